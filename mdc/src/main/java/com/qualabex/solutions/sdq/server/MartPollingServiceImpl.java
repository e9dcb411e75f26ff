/*
 * RPC service that the client polls for the state of a mart's active process. Polling requests
 * advance the session timeout counter instead of resetting it, so repeated status checks do not
 * count like other activity. resetSessionTimeoutCounter is the explicit way to reset it. A JNDI
 * flag, read once at class load, is returned with every status.
 */
package com.qualabex.solutions.sdq.server;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.server.util.TimeoutCounter;
import com.qualabex.solutions.sdq.client.model.MartProcessStatusPollingBean;
import com.qualabex.solutions.sdq.client.service.MartPollingService;
import com.qualabex.solutions.sdq.server.dao.MartProcessHistoryDAO;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class MartPollingServiceImpl extends MDCRemoteServiceServlet implements MartPollingService {
    private static final long serialVersionUID = -7782112487924619476L;

    private static final String DISABLE_MART_POLLING_KEY = "java:comp/env/disableMartPolling";
    private static final boolean DISABLE_MART_POLLING;

    static {
        // Defaults to false; a missing entry (NamingException) or a value that is neither Boolean
        // nor String leaves it false. Strings go through Boolean.valueOf, so only "true" in any
        // letter case enables it.
        boolean _disableMartPolling = false;
        try {
            Context initCtx = new InitialContext();
            Object dataObj = initCtx.lookup(DISABLE_MART_POLLING_KEY);
            if (dataObj instanceof Boolean) {
                _disableMartPolling = (Boolean) dataObj;
            } else if (dataObj instanceof String) {
                _disableMartPolling = Boolean.valueOf(dataObj.toString());
            }
        } catch (NamingException ex) {
        }
        DISABLE_MART_POLLING = _disableMartPolling;
    }

    private final MartProcessHistoryDAO martProcessHistoryDAO;

    public MartPollingServiceImpl() {
        this.martProcessHistoryDAO = new MartProcessHistoryDAO();
    }

    /**
     * Polling requests increment the counter here, before getUser checks it for timeout.
     */
    @Override
    protected void updateTimeoutCounter(TimeoutCounter counter) {
        counter.increment();
    }

    @Override
    public MartProcessStatusPollingBean getMartProcessStatus(String martId) throws SerializableException {
        User user = getUser();
        return new MartProcessStatusPollingBean(DISABLE_MART_POLLING, martProcessHistoryDAO.getActiveMartProcess(user, martId));
    }

    @Override
    public void resetSessionTimeoutCounter() throws SerializableException {
        // Runs first, so a timed-out or unauthenticated session cannot reset its own counter; the
        // pre-request hook has already incremented the counter by this point.
        getUser();
        TimeoutCounter timeoutCounter = getTimeoutCounter(getThreadLocalRequest());
        if (timeoutCounter != null) {
            timeoutCounter.reset();
        }
    }
}
