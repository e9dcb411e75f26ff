/*
 * Callback form of RuleService that the GWT-created proxy implements. Each method keeps its
 * synchronous parameters in order and adds an AsyncCallback typed by the synchronous return value,
 * including the ResultsPage generics. Void operations take AsyncCallback<Object> and receive null
 * on success.
 */
package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.gwt.client.rpc.ResultsPage;
import com.qualabex.solutions.sdq.client.model.ConfirmMatchRuleExistsResult;
import com.qualabex.solutions.sdq.client.model.MatchRule;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRule;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleCondition;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleConditionEditorBean;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleDescriptor;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRulePickerData;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleValueList;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RuleServiceAsync
{
	public void getBizRulesForValueList(int valueListId, Map<String, String> contextParams, AsyncCallback<BizRuleDescriptor[]> callback);

	public void getBizRuleConditions(int bizRuleId, Map<String, String> contextParams, AsyncCallback<BizRuleCondition[]> callback);

	public void getBizRuleConditionEditorBean(int bizRuleId, Map<String, String> contextParams, AsyncCallback<BizRuleConditionEditorBean> callback);

	public void getBizRuleValueLists(Map<String, String> contextParams, AsyncCallback<BizRuleValueList[]> callback);

	/**
	 * All three value-list changes report back with a BizRuleValueList array, like their
	 * synchronous twins.
	 */
	public void deleteBizRuleValueList(BizRuleValueList valueList, Map<String, String> contextParams, AsyncCallback<BizRuleValueList[]> callback);

	public void updateBizRuleValueList(BizRuleValueList valueList, boolean newValueListValueCaseSensitivity, String[] newValueListValues, Map<String, String> contextParams, AsyncCallback<BizRuleValueList[]> callback);

	public void createBizRuleValueList(String name, String[] values, Map<String, String> contextParams, AsyncCallback<BizRuleValueList[]> callback);

	public void getBizRuleValueListValues(int valueListId, Map<String, String> contextParams, AsyncCallback<String[]> callback);

	/**
	 * Takes nothing but the callback, matching the synchronous method that has no arguments.
	 */
	public void getImportedValueData(AsyncCallback<List<String[]>> callback);

	/**
	 * Void on the server, so onSuccess gets null, and a thrown SerializableException reaches
	 * onFailure.
	 */
	public void checkForLinkedBizRules(List<BizRule> bizRules, Set<Integer> deletedBizRuleIds, Map<String, String> contextParams, AsyncCallback<Object> callback);

	/**
	 * The callback type ResultsPage<String[]> matches the synchronous return type; the next three
	 * paged reads follow the same pattern with String, MatchRule and BizRule.
	 */
	public void getLookupTable(String lookupTableName, String category, boolean filterByCategory, String filter, String orderByField, int startingIndex, int resultsPerPage, Map<String, String> contextParams, AsyncCallback<ResultsPage<String[]>> callback);

	public void getBuzzWords(String category, boolean filterByCategory, String filter, String orderByField, int startingIndex, int resultsPerPage, Map<String, String> contextParams, AsyncCallback<ResultsPage<String>> callback);

	public void getMatchRules(String category, boolean filterByCategory, String filter, String orderByField, int startingIndex, int resultsPerPage, Map<String, String> contextParams, AsyncCallback<ResultsPage<MatchRule>> callback);

	public void getBizRules(String category, boolean filterByCategory, String filter, String orderByField, int startingIndex, int resultsPerPage, Map<String, String> contextParams, AsyncCallback<ResultsPage<BizRule>> callback);

	/**
	 * Nine parameters come before the callback, in the synchronous order: maxMilliseconds, the
	 * excluded ids, then the shared paging parameters.
	 */
	public void getBizRulesForPicker(int maxMilliseconds, Set<Integer> excludedBizRuleIds, String category, boolean filterByCategory, String filter, String orderByField, int startingIndex, int resultsPerPage, Map<String, String> contextParams, AsyncCallback<BizRulePickerData> callback);

	public void cleanseMatchRuleText(String matchRuleName, String matchRuleExpression, String category, Map<String, String> contextParams, AsyncCallback<String> callback);

	/**
	 * Any change to a synchronous signature must be mirrored here, or the GWT compiler rejects the
	 * interface pair.
	 */
	public void updateLookupTable(String lookupTableName, Map<String, String> originalKeyToDescriptionMappings, Map<String, String> updatedKeyToDescriptionMappings, Map<String, String> contextParams, AsyncCallback<Object> callback);

	public void updateBuzzWords(List<String> originalBuzzWords, Map<String, String> updatedKeyToDescriptionMappings, Map<String, String> contextParams, AsyncCallback<Object> callback);

	public void updateMatchRules(List<MatchRule> updatedMatchRules, Map<String, String> updatedKeyToDescriptionMappings, Map<String, String> contextParams, AsyncCallback<Object> callback);

	/**
	 * The nested Map<Integer, List<BizRuleCondition>> is serialized as a whole, so every condition
	 * type in it must be GWT-serializable.
	 */
	public void updateBizRules(List<BizRule> updatedBizRules, Map<Integer, String> bizRuleIdActionMappings, Map<Integer, List<BizRuleCondition>> bizRuleIdConditionMappings, Map<String, String> contextParams, AsyncCallback<Object> callback);

	public void confirmMatchRuleExists(MatchRule matchRule, String userName, Map<String, String> contextParams, AsyncCallback<ConfirmMatchRuleExistsResult> callback);
}
