/*
 * Callback form of SystemConfigurationService; each overload delivers the configuration map or the
 * error to the AsyncCallback.
 */
package com.qualabex.solutions.gwt.client.rpc;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

public interface SystemConfigurationServiceAsync
{
	public void getSystemConfiguration(boolean authenticate, AsyncCallback<Map<String,String>> callback);
	
	public void getSystemConfiguration(boolean authenticate, String domain, AsyncCallback<Map<String,String>> callback);
}
