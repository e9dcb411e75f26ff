/*
 * Callback form of TaxonomyService implemented by the GWT proxy; three calls deliver a
 * TaxonomySearchResult and one delivers TaxonomyMetadata, each through the trailing AsyncCallback.
 */
package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.sdq.client.model.TaxonomyMetadata;
import com.qualabex.solutions.sdq.client.model.TaxonomySearchResult;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

public interface TaxonomyServiceAsync
{
	public void searchTaxonomyByCode(String searchCriteria, int startingIndex, Map<String, String> contextParams, AsyncCallback<TaxonomySearchResult> callback);

	public void searchTaxonomyByDescription(String searchCriteria, int startingIndex, Map<String, String> contextParams, AsyncCallback<TaxonomySearchResult> callback);

	/**
	 * Uses the same result type as the two searches, so one callback type can serve all three.
	 */
	public void getTaxonomyHierarchy(String childTaxonomyCode, Map<String, String> contextParams, AsyncCallback<TaxonomySearchResult> callback);

	public void getTaxonomyMetadata(Map<String, String> contextParams, AsyncCallback<TaxonomyMetadata> callback);
}
