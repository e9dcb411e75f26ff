package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.sdq.client.model.InitClassManagerBean;
import com.qualabex.solutions.sdq.client.model.InitDataMartEditorBean;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * Asynchronous counterpart to InitializeService.
 */
public interface InitializeServiceAsync {

	/** @see InitializeService#initializeDataMartEditor(String, String) */
	public void initializeDataMartEditor(String martId, String token, AsyncCallback<InitDataMartEditorBean> callback);

	/** @see InitializeService#initializeClassificationManager(String, String) */
	public void initializeClassificationManager(String martId,String token, AsyncCallback<InitClassManagerBean> callback);	
}
