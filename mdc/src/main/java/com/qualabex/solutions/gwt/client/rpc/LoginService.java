/*
 * Defines the login RPC contract (log in with a locale, log out, fetch the current user, check
 * credentials without logging in) and a Util holder that lazily builds one shared async proxy for
 * it. The proxy is bound to the URL that UIUtils derives from the "login" key.
 */
package com.qualabex.solutions.gwt.client.rpc;

import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

public interface LoginService extends RemoteService
{	
	public String login(String username, String password, GWTLocale locale) throws SerializableException;
	
	public String logout();
	
	public User getUser() throws NotLoggedInException;
	
	public User testCredentials(String username, String password) throws SerializableException;
	
	public static class Util
	{
		/**
		 * Shared by every caller of getInstance; stays null until the first call.
		 */
		private static LoginServiceAsync instance;
		
		public static LoginServiceAsync getInstance()
		{
			// Only the first call creates and binds the proxy; later calls return the same object.
			if (instance == null)
			{
				instance = (LoginServiceAsync) GWT.create(LoginService.class);
				((ServiceDefTarget)instance).setServiceEntryPoint(UIUtils.getServiceEntryPointURL("login"));
			}
			return instance;
		}
	}
}
