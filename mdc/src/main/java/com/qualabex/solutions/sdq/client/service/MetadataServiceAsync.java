/*
 * Callback-based calls that read mart descriptors, one mart's metadata for a given user, and CRL
 * metadata; each reply reaches the supplied AsyncCallback.
 */
package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.sdq.client.model.CRLMetadata;
import com.qualabex.solutions.sdq.client.model.DataMartDescriptor;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.google.gwt.user.client.rpc.AsyncCallback;

public interface MetadataServiceAsync
{
	public void getDataMartDescriptors(AsyncCallback<DataMartDescriptor[]> callback);

	public void getDataMartMetadata(String dataMartName, String userId, AsyncCallback<DataMartMetadata> callback);

	public void getCRLMetadata(AsyncCallback<CRLMetadata[]> callback);
}
