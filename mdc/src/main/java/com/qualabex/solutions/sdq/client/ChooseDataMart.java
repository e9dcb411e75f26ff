/*
 * On module load, masks the main panel and asks LoginService for the current user. On success, it
 * opens the data mart chooser and unmasks the panel. On failure, it reports the error and treats
 * the user as not logged in. The chooser's callbacks navigate the browser either to the
 * classification manager or to the data mart editor, with the mart, language and GWT locale in the
 * query string.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.rpc.LoginService;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.google.gwt.core.client.GWT;

/**
 * This is the entry point for the data quality GWT client.  Handles
 * eventing and listening to the dialogs for choosing a data mart and
 * editing a data mart.
 *
 */
public class ChooseDataMart extends com.qualabex.solutions.gwt.client.srm.ChooseDataMart {
  /**
   * Callback to ensure the user is logged in and invoke
   * {@link #openChooseDataMartDialog(User)}.
   */
  private final CallbackHandler<User> getUserCallback = new CallbackHandler<User>() {
    @Override
    protected void handleSuccess(User user) {
      openChooseDataMartDialog(user);
      ExtUIUtils.unmaskPanel(mainPanel);
    }
    @Override
    protected void handleFailure(Throwable caught) {
      super.handleFailure(caught, "Error retrieving logged in user: ");
      // Any failure to get the user is handled as not logged in.
      handleNotLoggedIn("");
    }
  };

  protected void openChooseDataMartDialog(User user) {
    LoginChooseDataMartDialog chooseDataMartDialog = new LoginChooseDataMartDialog(new ChooseDataMartDialog.ChooseDataMartListener() {
      @Override
      public void onDataMartSelected(String mart, String locale) {
        // Example: mart M1 and language en give
        // ClassificationManager.html?mart=M1&language=en&locale= followed by the GWT locale.
        UIUtils.navigate(GWT.getModuleBaseURL() + "ClassificationManager.html"
            + "?mart=" + mart + "&language=" + locale + "&locale=" + COMMON_CONSTANTS.gwtLocaleWithCountry());
      }
      @Override
      public void onEditDataMart(String mart, String locale) {
        StringBuilder moduleBaseUrl = new StringBuilder(GWT.getModuleBaseURL());
        moduleBaseUrl.append("DataMartEditor.html");
        moduleBaseUrl.append("?locale=");
        moduleBaseUrl.append(COMMON_CONSTANTS.gwtLocaleWithCountry());
        // The mart and language are appended only when both are non-null; otherwise the editor
        // opens with the locale alone.
        if (mart != null && locale != null) {
          moduleBaseUrl.append("&mart=");
          moduleBaseUrl.append(mart);
          moduleBaseUrl.append("&language=");
          moduleBaseUrl.append(locale);
        }
        UIUtils.navigate(moduleBaseUrl.toString());
      }
    });
    chooseDataMartDialog.show();
  }

  @Override
  protected void afterModuleLoad() {
    ExtUIUtils.maskPanel(mainPanel, COMMON_CONSTANTS.loading());
    LoginService.Util.getInstance().getUser(getUserCallback);
  }
}
