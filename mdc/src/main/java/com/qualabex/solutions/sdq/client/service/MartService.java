/*
 * Synchronous GWT RPC contract for data marts: adding, editing and deleting a mart, suggesting
 * fields from text, and changing a mart's data file name. The nested Util lazily builds one
 * asynchronous proxy, binds it to the mart service endpoint and hands the same instance to every
 * caller.
 */
package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.model.SuggestedField;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

public interface MartService extends RemoteService
{
	/**
	 * Add, edit and updateDataFileName each return a DataMartMetadata, so a caller can replace its
	 * local copy with the server's reply.
	 */
	public DataMartMetadata addDataMart(DataMartMetadata metadata) throws SerializableException;

	public DataMartMetadata editDataMart(DataMartMetadata metadata) throws SerializableException;

	public void deleteDataMart(DataMartMetadata metadata) throws SerializableException;

	public SuggestedField[] suggestFields(String text) throws SerializableException;

	public DataMartMetadata updateDataFileName(DataMartMetadata dataMart, String dataFileName) throws SerializableException;

	public static class Util
	{
		/**
		 * Shared proxy that stays null until the first getInstance call.
		 */
		private static MartServiceAsync instance;

		public static MartServiceAsync getInstance()
		{
			if (instance == null)
			{
				instance = (MartServiceAsync)GWT.create(MartService.class);
				ServiceDefTarget target = (ServiceDefTarget)instance;
				target.setServiceEntryPoint(UIUtils.getServiceEntryPointURL("mart_svc"));
			}

			return instance;
		}
	}
}
