package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.qualabex.solutions.sdq.client.model.CRLMetadata;
import com.qualabex.solutions.sdq.client.model.DataMartDescriptor;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

/**
 * RPC contract for the read-only data mart and CRL lookups; keep MetadataServiceAsync in step
 * with every signature change.
 */
public interface MetadataService extends RemoteService
{
	public DataMartDescriptor[] getDataMartDescriptors() throws SerializableException;

	public DataMartMetadata getDataMartMetadata(String martId, String language) throws SerializableException;

	public CRLMetadata[] getCRLMetadata() throws SerializableException;

	/**
	 * Caches a single proxy bound to the "metadata_svc" entry point on first use.
	 */
	public static class Util
	{
		/**
		 * The lazy check needs no lock because GWT client code runs on a single thread.
		 */
		private static MetadataServiceAsync instance;

		public static MetadataServiceAsync getInstance()
		{
			if (instance == null)
			{
				// GWT.create builds the async proxy for this interface, which is why the result
				// can be cast to both MetadataServiceAsync and ServiceDefTarget.
				instance = (MetadataServiceAsync)GWT.create(MetadataService.class);
				ServiceDefTarget target = (ServiceDefTarget)instance;
				// The entry point must be set before the first call goes out, so it is set here,
				// right after creation.
				target.setServiceEntryPoint(UIUtils.getServiceEntryPointURL("metadata_svc"));
			}

			return instance;
		}
	}
}
