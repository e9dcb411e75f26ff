/*
 * Client-side asynchronous calls that fetch a mart process's status by id and reset the session
 * timeout counter, with each reply arriving through a callback.
 */
package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.sdq.client.model.MartProcessStatusPollingBean;
import com.google.gwt.user.client.rpc.AsyncCallback;

public interface MartPollingServiceAsync
{
	public void getMartProcessStatus(String processId, AsyncCallback<MartProcessStatusPollingBean> callback);

	public void resetSessionTimeoutCounter(AsyncCallback<Object> callback);
}
