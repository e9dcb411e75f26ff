/*
 * Callback form of MatchService that the GWT-created proxy implements. Each method keeps its
 * synchronous argument order with an AsyncCallback appended. The declaration order differs from
 * MatchService, and GWT RPC pairs methods by name and signature rather than by position.
 */
package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.sdq.client.model.BizRuleMatchResult;
import com.qualabex.solutions.sdq.client.model.DataMartField;
import com.qualabex.solutions.sdq.client.model.DrillThroughResult;
import com.qualabex.solutions.sdq.client.model.FieldFilter;
import com.qualabex.solutions.sdq.client.model.MatchResult;
import com.qualabex.solutions.sdq.client.model.MatchResultsPage;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;
import java.util.Set;

public interface MatchServiceAsync
{
	public void quickCode(String codeType, String fieldValue, int maxResults, Map<String, String> contextParams, AsyncCallback<MatchResult[]> callback);

	/**
	 * The callback comes last, after contextParams, so this method matches the synchronous
	 * getMatches parameter for parameter.
	 */
	public void getMatches(
		DataMartField[] displayFields,
		String codeType,
		String dataMartName,
		Set<FieldFilter> filters,
		String sortField,
		boolean ascending,
		int pageIndex,
		int pageSize,
		Map<String, String> contextParams,
		AsyncCallback<MatchResultsPage> callback);

	/**
	 * Void on the server, so onSuccess receives null; the same holds for applyCode and unapply.
	 */
	public void applyCodes(Map<String, String> matchedTransactionCodes, Map<String, String> transactionLinks, String dataMartName, String userId, AsyncCallback<Object> callback);

	public void applyCode(String[] codeIds, String code, Map<String, String> contextParams, String codeType, String userId, AsyncCallback<Object> callback);

	public void unapply(String[] codeIds, Map<String, String> contextParams, AsyncCallback<Object> callback);

	public void bizRuleMatch(Map<DataMartField, String> inputData, Map<String, String> contextParams, AsyncCallback<BizRuleMatchResult[]> callback);

	public void matchTrace(String dataMartName, Map<String, String> contextParams, AsyncCallback<String> callback);

	public void drillThrough(String matchRuleName, boolean isAsc, Map<String, String> contextParams, AsyncCallback<DrillThroughResult[]> callback);
}
