package com.qualabex.solutions.sdq.server;

import com.qualabex.solutions.gwt.server.util.TimeoutCounter;

/**
 * This class implements the RPC service declared in the // '/com<br>
 * /qualabex<br>
 * /solutions<br>
 * /sdq<br>
 * /client<br>
 * /service<br>
 * /ImportService' JS file.
 * 
 * 
 */
public class ImportServiceImpl
    extends com.qualabex.solutions.gwt.server.ImportServiceImpl {
    
    private static final long serialVersionUID = -8612237214311182764L;
    
    /**
     * Resets the session timeout counter before each request.
     */
    @Override
    protected void onBeforeRequestDeserialized(String request) {
        // Same reset as in DISServiceImpl: any import RPC counts as activity for the session.
        TimeoutCounter tc = MDCRemoteServiceServlet
                                .getTimeoutCounter(getThreadLocalRequest());
        if (tc != null) {
            tc.reset();
        }
    }
}
