/*
 * Synchronous GWT RPC contract for taxonomy lookups. It offers searches by code or by description
 * from a starting index, the hierarchy for a child code, and the taxonomy metadata. Util lazily
 * creates one asynchronous proxy, binds it to the taxonomy service endpoint and returns it to
 * every caller.
 */
package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.qualabex.solutions.sdq.client.model.TaxonomyMetadata;
import com.qualabex.solutions.sdq.client.model.TaxonomySearchResult;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

import java.util.Map;

public interface TaxonomyService extends RemoteService
{
	/**
	 * Both searches take the same arguments and return a TaxonomySearchResult, as does
	 * getTaxonomyHierarchy.
	 */
	public TaxonomySearchResult searchTaxonomyByCode(String searchCriteria, int startingIndex, Map<String, String> contextParams) throws SerializableException;

	public TaxonomySearchResult searchTaxonomyByDescription(String searchCriteria, int startingIndex, Map<String, String> contextParams) throws SerializableException;

	public TaxonomySearchResult getTaxonomyHierarchy(String childTaxonomyCode, Map<String, String> contextParams) throws SerializableException;

	public TaxonomyMetadata getTaxonomyMetadata(Map<String, String> contextParams) throws SerializableException;

	public static class Util
	{
		/**
		 * Cached proxy that stays null until the first getInstance call.
		 */
		private static TaxonomyServiceAsync instance;

		public static TaxonomyServiceAsync getInstance()
		{
			if (instance == null)
			{
				instance = (TaxonomyServiceAsync)GWT.create(TaxonomyService.class);
				ServiceDefTarget target = (ServiceDefTarget)instance;
				target.setServiceEntryPoint(UIUtils.getServiceEntryPointURL("taxonomy_svc"));
			}

			return instance;
		}
	}
}
