package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.sdq.client.model.ExportType;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

/**
 * Asynchronous counterpart to ExportService.
 */
public interface ExportServiceAsync {

	/** @see ExportService#export(String, String, String[], ExportType, Map) */
	public void export(String exportId, String reportHref, String[] refParams, ExportType exportType, Map<String, String> params, AsyncCallback<String> callback);
}
