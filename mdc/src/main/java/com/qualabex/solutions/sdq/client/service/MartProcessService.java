/*
 * Declares the synchronous GWT RPC contract for mart processes: launching load and match runs,
 * terminating a run by id, reading a mart's history, promoting or restoring matches, and failing
 * idle processes. Client code calls the asynchronous proxy that the nested Util builds through
 * GWT.create and binds to the service endpoint. A SerializableException declared by any method
 * here is delivered to the caller's onFailure.
 */
package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.qualabex.solutions.sdq.client.model.MartProcessHistoryBean;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

import java.util.Map;

public interface MartProcessService extends RemoteService
{
	public void launchLoadProcess(String martName, boolean isFullLoad, Map<String, String> contextParams) throws SerializableException;

	public void launchMatchProcess(String martName, Map<String, String> contextParams) throws SerializableException;

	public void terminateMartProcess(String processId) throws SerializableException;

	public MartProcessHistoryBean getMartProcessHistory(String martName) throws SerializableException;

	public void promoteMatches(String[] codeIds, Map<String, String> contextParams) throws SerializableException;

	public void restoreMatches(Map<String, String> contextParams) throws SerializableException;

	public void failIdleProcesses(String martName) throws SerializableException;

	public static class Util
	{
		/**
		 * Cached proxy that stays null until the first getInstance call and is then returned to
		 * every later caller.
		 */
		private static MartProcessServiceAsync instance;

		public static MartProcessServiceAsync getInstance()
		{
			if (instance == null)
			{
				instance = (MartProcessServiceAsync)GWT.create(MartProcessService.class);
				ServiceDefTarget target = (ServiceDefTarget)instance;
				// Set before the proxy is returned, so every caller gets a proxy already bound to
				// the URL built from this key.
				target.setServiceEntryPoint(UIUtils.getServiceEntryPointURL("martproc_svc"));
			}

			return instance;
		}
	}
}
