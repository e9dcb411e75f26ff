/*
 * Asynchronous twin of MartProcessService that the GWT-created proxy implements; each method takes
 * the same arguments plus a callback and returns nothing itself.
 */
package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.sdq.client.model.MartProcessHistoryBean;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

public interface MartProcessServiceAsync
{
	/**
	 * Operations that are void on the server use AsyncCallback<Object>, and its success value is
	 * then null.
	 */
	public void launchLoadProcess(String martName, boolean isFullLoad, Map<String, String> contextParams, AsyncCallback<Object> callback);

	public void launchMatchProcess(String martName, Map<String, String> contextParams, AsyncCallback<Object> callback);

	public void terminateMartProcess(String processId, AsyncCallback<Object> callback);

	public void getMartProcessHistory(String martName, AsyncCallback<MartProcessHistoryBean> callback);

	public void promoteMatches(String[] codeIds, Map<String, String> contextParams, AsyncCallback<Object> callback);

	public void restoreMatches(Map<String, String> contextParams, AsyncCallback<Object> callback);

	public void failIdleProcesses(String martName, AsyncCallback<Object> callback);
}
