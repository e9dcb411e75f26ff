/*
 * Base servlet for the GWT RPC services that ties each call to a TimeoutCounter kept in the HTTP
 * session. Before every request is decoded, the counter is updated; the default update is a reset,
 * and subclasses can change it. getUser rejects a timed-out session before it hands authentication
 * to SessionHelper.
 */
package com.qualabex.solutions.sdq.server;

import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.server.SessionHelper;
import com.qualabex.solutions.gwt.server.util.TimeoutCounter;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class MDCRemoteServiceServlet extends RemoteServiceServlet {
    private static final long serialVersionUID = 2900366336445004123L;

    /**
     * Session attribute key for the counter; when the session or the attribute is absent, no
     * timeout is enforced.
     */
    protected static final String FIELD_TIMEOUT_COUNTER = "TIMEOUT_COUNTER";

    /**
     * Runs before the RPC payload is decoded, so the counter moves even when the call later fails
     * authentication.
     */
    @Override
    protected void onBeforeRequestDeserialized(String serializedRequest) {
        TimeoutCounter timeoutCounter = getTimeoutCounter(getThreadLocalRequest());
        if (timeoutCounter != null) {
            updateTimeoutCounter(timeoutCounter);
        }
    }

    protected void updateTimeoutCounter(TimeoutCounter counter) {
        counter.reset();
    }

    /**
     * Uses getSession(false), so a request without a session yields null instead of creating one.
     */
    protected static TimeoutCounter getTimeoutCounter(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        return session != null ? (TimeoutCounter) session.getAttribute(FIELD_TIMEOUT_COUNTER) : null;
    }

    protected User getUser() throws NotLoggedInException {
        TimeoutCounter timeoutCounter = getTimeoutCounter(getThreadLocalRequest());
        if (timeoutCounter != null && timeoutCounter.isTimedOut()) {
            throw new NotLoggedInException("Session timed out");
        }
        return SessionHelper.checkAuthentication(getThreadLocalRequest());
    }
}
