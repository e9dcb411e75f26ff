/*
 * Pairs a mart's id with its list of process runs and the run currently in progress, for return
 * over GWT RPC. It only stores these values.
 */
package com.qualabex.solutions.sdq.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

public class MartProcessHistoryBean implements IsSerializable {

    private String martId;

    private MartProcessStatus[] martProcesses;

    /**
     * Kept apart from the list so the running process can be read without scanning the history.
     */
    private MartProcessStatus activeProcess;

    public String getMartId() {
        return martId;
    }

    public void setMartId(String martId) {
        this.martId = martId;
    }

    public MartProcessStatus[] getMartProcesses() {
        return martProcesses;
    }

    public void setMartProcesses(MartProcessStatus[] martProcesses) {
        this.martProcesses = martProcesses;
    }

    public MartProcessStatus getActiveProcess() {
        return activeProcess;
    }

    public void setActiveProcess(MartProcessStatus activeProcess) {
        this.activeProcess = activeProcess;
    }
}
