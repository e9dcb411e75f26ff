package com.qualabex.solutions.sdq.server;

import com.qualabex.solutions.gwt.server.util.TimeoutCounter;
import com.qualabex.solutions.sdq.server.util.DataService;

/**
 * Extends the default SystemConfigurationServiceImpl in order to
 * reset the MDC timeout counter.
 *
 */
public class SystemConfigurationServiceImpl extends com.qualabex.solutions.gwt.server.SystemConfigurationServiceImpl {

   private static final long serialVersionUID = -974078927260587829L;

   /**
    * Runs before each request is deserialized, so every client call resets the timeout counter; a
    * request with no counter is skipped.
    */
   protected void onBeforeRequestDeserialized(String serializedRequest) {
      // Reset the timeout counter on each client call.
      final TimeoutCounter timeoutCounter = MDCRemoteServiceServlet.getTimeoutCounter(getThreadLocalRequest());
      if (timeoutCounter != null) {
         timeoutCounter.reset();
      }
   }

   @Override
   protected String getSystemConfigurationAuditService(boolean readRequest, String strongName) {
      return DataService.GET_SYSTEM_CONFIGURATION.getPath();
   }
}
