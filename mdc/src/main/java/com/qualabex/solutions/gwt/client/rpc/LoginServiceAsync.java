/*
 * Callback form of LoginService: each method mirrors one there, and the result or thrown exception
 * reaches the AsyncCallback instead of returning.
 */
package com.qualabex.solutions.gwt.client.rpc;

import com.google.gwt.user.client.rpc.AsyncCallback;

public interface LoginServiceAsync 
{	
	public void login(String username, String password, GWTLocale locale, AsyncCallback<String> callback);
	
	public void logout(AsyncCallback<String> callback);
	
	public void getUser(AsyncCallback<User> callback);
	
	public void testCredentials(String username, String password, AsyncCallback<User> callback);
}
