package com.qualabex.solutions.gwt.client.util;

import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.rpc.LoginService;
import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * Provides an {@link AsyncCallback} implementation that checks if the user is logged in and logs out if not.
 * Additional implementations can override {@link #handleSuccess(Object)} and {@link #handleFailure(Throwable)}.
 * 
 * @param <T> The type of the return object from the invoked RPC
 */
public class CallbackHandler<T> implements AsyncCallback<T> {
	
	/**
	 * Shared by every handler on the page, so only the first expired-session response alerts and
	 * navigates.
	 */
	private static boolean loggedOut = false;
	
	private static final AsyncCallback<String> logoutCallback = new AsyncCallback<String>() {
		// Logout failures are ignored and leave loggedOut false, so a later failure can try again.
		@Override
		public void onFailure(Throwable caught) {
		}
		@Override
		public void onSuccess(String result) {
			// Several RPCs failing at once each trigger a logout; this guard keeps the alert and
			// redirect to one.
			if (!loggedOut) {
				loggedOut = true;
				Window.alert(Constants.Util.getInstance().sessionTimedOut());
				// The logout result is taken as a path relative to the module base URL.
				UIUtils.navigate(GWT.getModuleBaseURL() + result);
			}
		}
	};

	public static boolean isLoggedOut() {
		return loggedOut;
	}
	
	@Override
	public void onFailure(Throwable caught) {
		handleFailure(caught);
	}

	@Override
	public void onSuccess(T result) {
		handleSuccess(result);
	}
	
	/**
	 * Used by subclasses to perform additional work upon a successful RPC invocation
	 * 
	 * @param result The object returned from a successful RPC invocation
	 */
	protected void handleSuccess(T result) {
				
	}
	
	/**
	 * Handles a failed RPC invocation; a {@link NotLoggedInException} logs the user out.
	 * Subclasses may override to handle additional failure types.
	 * 
	 * @param caught The thrown exception from a failed RPC invocation
	 */
	protected void handleFailure(Throwable caught) {		
		// Any other failure is dropped silently by this overload.
		if (caught instanceof NotLoggedInException) {
			handleNotLoggedIn(caught.getMessage());
		}
	}
	
	/**
	 * Handles a failed RPC invocation; a {@link NotLoggedInException} logs the user out,
	 * any other failure is alerted with the given prefix.
	 * 
	 * @param caught  The thrown exception from a failed RPC invocation
	 * @param prefix The text shown before the exception message
	 */
	protected void handleFailure(Throwable caught, String prefix) {
		if (caught instanceof NotLoggedInException) {
			handleNotLoggedIn(caught.getMessage());
		} else {
			Window.alert(prefix+ caught.getMessage());
		}
	}
	
	/**
	 * Handles the exception resulting from an expired session by logging the user out. Can be overridden by 
	 * applications that have different needs.
	 * 
	 * @param message The message passed in the exception from the server
	 */
	protected void handleNotLoggedIn(String message) {
		// Every handler shares the static logoutCallback, which keeps the single-logout rule.
		LoginService.Util.getInstance().logout(logoutCallback );
	}
}
