package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.sdq.client.events.ClassManagerEventChannel;
import com.qualabex.solutions.sdq.client.reports.UserReportDescriptor;
import com.qualabex.solutions.sdq.client.service.ReportService;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class is responsible for running a user report and displaying the results.
 */
public class UserReportServicePanel extends ReportServicePanel {


   /**
    * Creates a new UserReportServicePanel.
    * @param descriptor The user report that will be run.
    * @param macros The input macros for the report.
    * @param anEventChannel The event channel for sending messages to the ClassManager.
    * @param currentUser The current user generating the report.
    */
   public UserReportServicePanel(UserReportDescriptor descriptor, Map<String, String> macros,
      ClassManagerEventChannel anEventChannel, User currentUser) {
      super(descriptor, macros, anEventChannel, currentUser);
   }


   @Override
   protected void afterRender() {
      // Deferred so that masking and the request start only after rendering has finished.
      DeferredCommand.addCommand(new Command() {
         public void execute() {
            ExtUIUtils.maskPanel(UserReportServicePanel.this, LOCAL_CONSTANTS.openingReport());
            updateStatusBar(LOCAL_CONSTANTS.openingReport(), null, 0);

            ReportService.Util.getInstance().getUserReportInputMacros((UserReportDescriptor) reportDescriptor,
               new CallbackHandler<Set<String>>() {
                  @Override protected void handleSuccess(Set<String> result) {
                     // Keep only the macros that are expected by the report.
                     Map<String, String> newMacros = new HashMap<String, String>();
                     for (String key : result) {
                        newMacros.put(key, macros.get(key));
                     }

                     // Replaced before runReport so the report receives only its declared macros.
                     macros = newMacros;

                     runReport();
                  }


                  @Override protected void handleFailure(Throwable caught) {
                     super.handleFailure(caught, "Error occurred loading the user report input macros: ");
                  }
               });

            // Runs right after the request is sent, not when the response arrives.
            fixBottomToolbarAfterRender();
         }
      });
   }
}
