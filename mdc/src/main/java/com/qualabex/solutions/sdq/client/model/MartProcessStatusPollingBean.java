package com.qualabex.solutions.sdq.client.model;

/**
 * Bean that is returned in a polling scenario. This bean can return just processStatus update
 * and also an active MartProcessStatus in some scenarios that we believe client desesves and needs
 * to be notified about on the same polling cycle (s.a. started/stopped status).
 */
public class MartProcessStatusPollingBean extends PollingBean {
    private MartProcessStatus martProcessStatus;

    /**
     * GWT serialization requires a no-argument constructor.
     */
    public MartProcessStatusPollingBean() {
    }

    public MartProcessStatusPollingBean(boolean isPollingRequired, MartProcessStatus martProcessStatus) {
        super(isPollingRequired);
        this.martProcessStatus = martProcessStatus;
    }

    public MartProcessStatus getMartProcessStatus() {
        return martProcessStatus;
    }
}
