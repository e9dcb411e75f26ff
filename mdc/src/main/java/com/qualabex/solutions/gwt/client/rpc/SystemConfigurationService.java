/*
 * Defines the RPC contract that returns system configuration as a string map, optionally requiring
 * authentication and optionally scoped to a domain. Util lazily builds one shared async proxy
 * bound to the URL UIUtils derives from "sys_config_svc".
 */
package com.qualabex.solutions.gwt.client.rpc;

import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

import java.util.Map;

/**
 * A service that allows the client to retrieve a map 
 * of system configuration keys and values.
 */
public interface SystemConfigurationService extends RemoteService
{
	public Map<String, String> getSystemConfiguration(boolean authenticate) throws SerializableException;
	
	/**
	 * Same lookup as the one-argument form with an added domain string.
	 */
	public Map<String, String> getSystemConfiguration(boolean authenticate, String domain) throws SerializableException;
	
	public static class Util
	{
		/**
		 * Shared proxy, null until the first getInstance call.
		 */
		private static SystemConfigurationServiceAsync instance;
		
		public static SystemConfigurationServiceAsync getInstance()
		{
			// Creates and binds the proxy once; every later call returns that object.
			if (instance == null)
			{
				instance = (SystemConfigurationServiceAsync) GWT.create(SystemConfigurationService.class);
				((ServiceDefTarget)instance).setServiceEntryPoint(UIUtils.getServiceEntryPointURL("sys_config_svc"));
			}
			return instance;
		}
	}
}
