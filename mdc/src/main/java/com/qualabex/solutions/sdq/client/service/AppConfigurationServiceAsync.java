package com.qualabex.solutions.sdq.client.service;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

/**
 * The asynchronous (client-side) counterpart to the
 * AppConfigurationService.
 */
public interface AppConfigurationServiceAsync {

	/**
	 * Loads the application configuration data.
	 * 
	 * @see AppConfigurationService#getAppConfiguration()
	 */
	public void getAppConfiguration(AsyncCallback<Map<String, String>> callback);
}
