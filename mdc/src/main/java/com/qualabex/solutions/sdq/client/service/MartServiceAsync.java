/*
 * Callback form of MartService implemented by the GWT proxy; each method mirrors its synchronous
 * twin with an AsyncCallback appended, typed by the twin's return value.
 */
package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.model.SuggestedField;
import com.google.gwt.user.client.rpc.AsyncCallback;

public interface MartServiceAsync
{
	public void addDataMart(DataMartMetadata metadata, AsyncCallback<DataMartMetadata> callback);

	public void editDataMart(DataMartMetadata metadata, AsyncCallback<DataMartMetadata> callback);

	/**
	 * deleteDataMart is void on the server, so its callback receives null on success.
	 */
	public void deleteDataMart(DataMartMetadata metadata, AsyncCallback<Object> callback);

	public void suggestFields(String text, AsyncCallback<SuggestedField[]> callback);

	public void updateDataFileName(DataMartMetadata dataMart, String dataFileName, AsyncCallback<DataMartMetadata> callback);
}
