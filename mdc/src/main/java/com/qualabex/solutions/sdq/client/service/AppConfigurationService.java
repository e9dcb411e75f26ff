package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

import java.util.Map;

/**
 * Loads application configuration data.
 */
public interface AppConfigurationService extends RemoteService {

	/**
	 * Loads application configuration data.
	 * 
	 * @return the configuration entries by name.
	 * @throws SerializableException if an error occurs.
	 */
	public Map<String, String> getAppConfiguration() throws SerializableException;

	/**
	 * Utility/Convenience class. Use AppConfigurationService.Util.getInstance()
	 * to obtain an instance of the application configuration service and call methods.
	 */
	public static class Util {

		private static AppConfigurationServiceAsync	instance;

		/**
		 * Creates the RPC proxy lazily and keeps it for later calls. There is no locking, which is
		 * acceptable because GWT client code runs on a single thread.
		 */
		public static AppConfigurationServiceAsync getInstance() {
			if (instance == null) {
				instance = (AppConfigurationServiceAsync) GWT.create(AppConfigurationService.class);
				ServiceDefTarget target = (ServiceDefTarget) instance;
				// The entry point must be set before the first call, otherwise the proxy has no
				// URL to post to.
				target.setServiceEntryPoint(UIUtils.getServiceEntryPointURL("app_config_svc"));
			}
			return instance;
		}
	}
}
