package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.rpc.LoginService;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.google.gwt.core.client.GWT;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.event.WindowListenerAdapter;

/**
 * Variant of ChooseDataMartDialog used from the Login page.
 * Prevents windows from closing when they are not supposed to.
 */
public class LoginChooseDataMartDialog extends ChooseDataMartDialog {
	
	/**
	 * Logging out from here leaves the login flow. On success the browser goes to the page path
	 * returned by the service, relative to the module base.
	 */
	private final CallbackHandler<String> logoutCallback = new CallbackHandler<String>() {
		@Override
		protected void handleFailure(Throwable error) {
			// if logout fails for some reason, log back in
			UIUtils.navigate(GWT.getModuleBaseURL());
		}
		@Override
		protected void handleSuccess(String result) {
			UIUtils.navigate(GWT.getModuleBaseURL() + result);
		}
	};
	
	/**
	 * True until close() is called from code. Only a close started by the user shows the exit
	 * confirmation.
	 */
	private boolean closeButtonClicked = true;
	
	/**
	 * This dialog cannot simply be dismissed. A user close asks for confirmation and then logs out
	 * instead of closing the window.
	 */
	public LoginChooseDataMartDialog(ChooseDataMartListener chooseDataMartListener) {
		super(chooseDataMartListener, false, true, true, false);
		this.addListener(new WindowListenerAdapter() {
			@Override
			public boolean doBeforeClose(Panel panel) {
				if (closeButtonClicked) {
					MessageBox.confirm(COMMON_CONSTANTS.confirmExitTitle(), COMMON_CONSTANTS.confirmExit(), new MessageBox.ConfirmCallback() {
						public void execute(String btn) {
							// Masks the dialog so nothing can be clicked while the logout request
							// is running.
							if ("yes".equals(btn)) {
								ExtUIUtils.maskPanel(LoginChooseDataMartDialog.this, COMMON_CONSTANTS.loading());
								LoginService.Util.getInstance().logout(logoutCallback);
							}
						}
					});
					// return false to prevent the dialog from being closed
					// (in case user picks "no")
					// if the user picks "yes", the logout callback navigates
					// away once logout is complete
					return false;
				}
				return true;
			}
		});
	}
	
	/**
	 * The flag is cleared before super.close() so that doBeforeClose lets the window close without
	 * asking.
	 */
	@Override
	public void close() {
		// a programmatic close skips the confirmation prompt
		closeButtonClicked = false;
		super.close();
	}
}
