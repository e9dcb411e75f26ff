/*
 * RPC service that starts, stops and inspects mart match and load processes by passing the
 * authenticated user to MartProcessDAO and MartProcessHistoryDAO. Launch and terminate calls hold
 * the request thread for TASK_DELAY after the DAO call returns. failIdleProcesses uses both DAOs:
 * it terminates the active process, then marks the remaining ones as failed.
 */
package com.qualabex.solutions.sdq.server;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.sdq.client.model.MartProcessHistoryBean;
import com.qualabex.solutions.sdq.client.model.MartProcessStatus;
import com.qualabex.solutions.sdq.client.service.MartProcessService;
import com.qualabex.solutions.sdq.server.dao.MartProcessDAO;
import com.qualabex.solutions.sdq.server.dao.MartProcessHistoryDAO;

import java.util.Map;

public class MartProcessServiceImpl extends MDCRemoteServiceServlet implements MartProcessService {
    private static final long serialVersionUID = 1L;
    /**
     * Wait in milliseconds (15 seconds) held after launching or terminating a process, before the
     * RPC returns.
     */
    private static final int TASK_DELAY = 15000;

    private final MartProcessHistoryDAO martProcessHistoryDAO;
    private final MartProcessDAO martProcessDAO;

    public MartProcessServiceImpl() {
        this.martProcessHistoryDAO = new MartProcessHistoryDAO();
        this.martProcessDAO = new MartProcessDAO();
    }

    @Override
    public MartProcessHistoryBean getMartProcessHistory(String martId) throws SerializableException {
        // getUser runs before the DAO, so a timed-out session raises NotLoggedInException before
        // any history is read.
        return martProcessHistoryDAO.getAllMartHistory(getUser(), martId);
    }

    @Override
    public void promoteMatches(String[] ids, Map<String, String> columnsMap) throws SerializableException {
        martProcessDAO.promoteMatches(getUser(), ids, columnsMap);
    }

    @Override
    public void launchMatchProcess(String martId, Map<String, String> columnsMap) throws SerializableException {
        martProcessDAO.launchMatchProcess(getUser(), martId, columnsMap);
        // An interrupt ends the wait early, and the method returns normally with the interruption
        // swallowed.
        try {
            Thread.sleep(TASK_DELAY);
        } catch (InterruptedException ignore) {
        }
    }

    @Override
    public void launchLoadProcess(String martId, boolean isReview, Map<String, String> columnsMap) throws SerializableException {
        martProcessDAO.launchLoadProcess(getUser(), martId, isReview, columnsMap);
        try {
            Thread.sleep(TASK_DELAY);
        } catch (InterruptedException ignore) {
        }
    }

    @Override
    public void terminateMartProcess(String jobId) throws SerializableException {
        martProcessDAO.terminateMartProcess(getUser(), jobId);
        try {
            Thread.sleep(TASK_DELAY);
        } catch (InterruptedException ignore) {
        }
    }

    @Override
    public void restoreMatches(Map<String, String> columnsMap) throws SerializableException {
        martProcessDAO.restoreMatches(getUser(), columnsMap);
    }

    @Override
    public void failIdleProcesses(String martId) throws SerializableException {
        User user = getUser();

        // Only the process reported as active is terminated, and it goes through
        // terminateMartProcess, so this path also waits TASK_DELAY; with no active process (null)
        // the method goes straight to failing the rest.
        MartProcessStatus activeMartProcess = martProcessHistoryDAO.getActiveMartProcess(user, martId);
        if (activeMartProcess != null) {
            terminateMartProcess(activeMartProcess.getJobId());
        }
        // fails the rest
        martProcessHistoryDAO.failIdleProcesses(getUser(), martId);
    }
}
