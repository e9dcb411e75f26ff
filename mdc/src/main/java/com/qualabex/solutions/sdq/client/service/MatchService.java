/*
 * Synchronous GWT RPC contract for matching and coding. It covers quick code lookups with a result
 * limit, business-rule matches over field values, paged match listings, applying or removing
 * codes, a match trace and a rule drill-through. Client code reaches it only through Util, which
 * lazily creates one asynchronous proxy and binds it to the match service endpoint.
 */
package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.qualabex.solutions.sdq.client.model.BizRuleMatchResult;
import com.qualabex.solutions.sdq.client.model.DataMartField;
import com.qualabex.solutions.sdq.client.model.DrillThroughResult;
import com.qualabex.solutions.sdq.client.model.FieldFilter;
import com.qualabex.solutions.sdq.client.model.MatchResult;
import com.qualabex.solutions.sdq.client.model.MatchResultsPage;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

import java.util.Map;
import java.util.Set;

public interface MatchService extends RemoteService
{
	public MatchResult[] quickCode(String codeType, String fieldValue, int maxResults, Map<String, String> contextParams) throws SerializableException;

	/**
	 * Input values are keyed by DataMartField objects rather than by field name strings, so the
	 * key type must be GWT-serializable.
	 */
	public BizRuleMatchResult[] bizRuleMatch(Map<DataMartField, String> inputData, Map<String, String> contextParams) throws SerializableException;

	/**
	 * Returns a single MatchResultsPage. pageIndex and pageSize select the page, while sortField
	 * and the ascending flag set the order.
	 */
	public MatchResultsPage getMatches(
		DataMartField[] displayFields,
		String codeType,
		String dataMartName,
		Set<FieldFilter> filters,
		String sortField,
		boolean ascending,
		int pageIndex,
		int pageSize,
		Map<String, String> contextParams) throws SerializableException;

	/**
	 * Unlike applyCode, this method takes no contextParams map; it names the mart by dataMartName
	 * and the user by userId.
	 */
	public void applyCodes(Map<String, String> matchedTransactionCodes, Map<String, String> transactionLinks, String dataMartName, String userId) throws SerializableException;

	/**
	 * One code string is sent together with the whole codeIds array, so a single request covers
	 * many ids.
	 */
	public void applyCode(String[] codeIds, String code, Map<String, String> contextParams, String codeType, String userId) throws SerializableException;

	public void unapply(String[] codeIds, Map<String, String> contextParams) throws SerializableException;

	public String matchTrace(String dataMartName, Map<String, String> contextParams) throws SerializableException;

	public DrillThroughResult[] drillThrough(String matchRuleName, boolean isAsc, Map<String, String> contextParams) throws SerializableException;

	public static class Util
	{
		/**
		 * Shared proxy, created on the first getInstance call and reused after that.
		 */
		private static MatchServiceAsync instance;

		public static MatchServiceAsync getInstance()
		{
			if (instance == null)
			{
				instance = (MatchServiceAsync)GWT.create(MatchService.class);
				ServiceDefTarget target = (ServiceDefTarget)instance;
				target.setServiceEntryPoint(UIUtils.getServiceEntryPointURL("match_svc"));
			}

			return instance;
		}
	}
}
