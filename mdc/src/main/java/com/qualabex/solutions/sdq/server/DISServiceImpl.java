package com.qualabex.solutions.sdq.server;

import com.qualabex.solutions.gwt.server.util.TimeoutCounter;

/**
 * This class implements the RPC service declared in the //
 * '/com<br>
 * /qualabex<br>
 * /solutions<br>
 * /sdq<br>
 * /client<br>
 * /service<br>
 * /DISService' JS file.
 * 
 * 
 */
public class DISServiceImpl
    extends com.qualabex.solutions.gwt.server.DISServiceImpl {
    
    private static final long serialVersionUID = -8612237214311182764L;
    
    /**
     * Resets the session timeout counter before each request.
     */
    @Override
    protected void onBeforeRequestDeserialized(String request) {
        // The counter exists only if login stored one; a session without a positive timeout has
        // none, so null is skipped.
        TimeoutCounter tc = MDCRemoteServiceServlet
                                .getTimeoutCounter(getThreadLocalRequest());
        if (tc != null) {
            tc.reset();
        }
    }
}
