/*
 * Synchronous GWT RPC contract for rule maintenance. It covers business rules and their
 * conditions, value lists and their values, lookup tables, buzz words and match rules. The four
 * paged reads share one parameter shape and answer with a ResultsPage: a category with a
 * filterByCategory switch, a filter, an order field, a starting index and a page size. Every
 * method except getImportedValueData takes a contextParams map. The nested Util hands out one
 * lazily created asynchronous proxy.
 */
package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.gwt.client.rpc.ResultsPage;
import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.qualabex.solutions.sdq.client.model.ConfirmMatchRuleExistsResult;
import com.qualabex.solutions.sdq.client.model.MatchRule;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRule;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleCondition;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleConditionEditorBean;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleDescriptor;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRulePickerData;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleValueList;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RuleService extends RemoteService
{
	/**
	 * Rules are found by the integer id of a value list and come back as BizRuleDescriptor entries
	 * rather than BizRule objects.
	 */
	public BizRuleDescriptor[] getBizRulesForValueList(int valueListId, Map<String, String> contextParams) throws SerializableException;

	public BizRuleCondition[] getBizRuleConditions(int bizRuleId, Map<String, String> contextParams) throws SerializableException;

	public BizRuleConditionEditorBean getBizRuleConditionEditorBean(int bizRuleId, Map<String, String> contextParams) throws SerializableException;

	public BizRuleValueList[] getBizRuleValueLists(Map<String, String> contextParams) throws SerializableException;

	/**
	 * Delete, update and create each return a BizRuleValueList array instead of nothing, so the
	 * caller gets a set of lists back in the same round trip.
	 */
	public BizRuleValueList[] deleteBizRuleValueList(BizRuleValueList valueList, Map<String, String> contextParams) throws SerializableException;

	/**
	 * The new case-sensitivity flag and the new values array are sent together with the list being
	 * changed.
	 */
	public BizRuleValueList[] updateBizRuleValueList(BizRuleValueList valueList, boolean newValueListValueCaseSensitivity, String[] newValueListValues, Map<String, String> contextParams) throws SerializableException;

	public BizRuleValueList[] createBizRuleValueList(String name, String[] values, Map<String, String> contextParams) throws SerializableException;

	public String[] getBizRuleValueListValues(int valueListId, Map<String, String> contextParams) throws SerializableException;

	/**
	 * The only method here that takes no parameters at all, not even contextParams.
	 */
	public List<String[]> getImportedValueData() throws SerializableException;

	/**
	 * Declared void, so the only outcome a caller can observe is success or a thrown
	 * SerializableException.
	 */
	public void checkForLinkedBizRules(List<BizRule> bizRules, Set<Integer> deletedBizRuleIds, Map<String, String> contextParams) throws SerializableException;

	/**
	 * Uses the same paging parameters as the next three methods and the picker: category with
	 * filterByCategory, filter, orderByField, startingIndex and resultsPerPage. Lookup rows come
	 * back as String arrays.
	 */
	public ResultsPage<String[]> getLookupTable(String lookupTableName, String category, boolean filterByCategory, String filter, String orderByField, int startingIndex, int resultsPerPage, Map<String, String> contextParams) throws SerializableException;

	public ResultsPage<String> getBuzzWords(String category, boolean filterByCategory, String filter, String orderByField, int startingIndex, int resultsPerPage, Map<String, String> contextParams) throws SerializableException;

	public ResultsPage<MatchRule> getMatchRules(String category, boolean filterByCategory, String filter, String orderByField, int startingIndex, int resultsPerPage, Map<String, String> contextParams) throws SerializableException;

	public ResultsPage<BizRule> getBizRules(String category, boolean filterByCategory, String filter, String orderByField, int startingIndex, int resultsPerPage, Map<String, String> contextParams) throws SerializableException;

	/**
	 * Adds maxMilliseconds and a set of excluded rule ids to the shared paging parameters, and
	 * returns BizRulePickerData instead of a ResultsPage.
	 */
	public BizRulePickerData getBizRulesForPicker(int maxMilliseconds, Set<Integer> excludedBizRuleIds, String category, boolean filterByCategory, String filter, String orderByField, int startingIndex, int resultsPerPage, Map<String, String> contextParams) throws SerializableException;

	/**
	 * Returns a String produced on the server from the rule name, expression and category.
	 */
	public String cleanseMatchRuleText(String matchRuleName, String matchRuleExpression, String category, Map<String, String> contextParams) throws SerializableException;

	/**
	 * Sends both the original and the updated key-to-description maps, so the server receives the
	 * before and after state in one call.
	 */
	public void updateLookupTable(String lookupTableName, Map<String, String> originalKeyToDescriptionMappings, Map<String, String> updatedKeyToDescriptionMappings, Map<String, String> contextParams) throws SerializableException;

	public void updateBuzzWords(List<String> originalBuzzWords, Map<String, String> updatedKeyToDescriptionMappings, Map<String, String> contextParams) throws SerializableException;

	public void updateMatchRules(List<MatchRule> updatedMatchRules, Map<String, String> updatedKeyToDescriptionMappings, Map<String, String> contextParams) throws SerializableException;

	/**
	 * Per-rule actions and condition lists are keyed by integer rule id, in two separate maps sent
	 * alongside the updated rules list.
	 */
	public void updateBizRules(List<BizRule> updatedBizRules, Map<Integer, String> bizRuleIdActionMappings, Map<Integer, List<BizRuleCondition>> bizRuleIdConditionMappings, Map<String, String> contextParams) throws SerializableException;

	public ConfirmMatchRuleExistsResult confirmMatchRuleExists(MatchRule matchRule, String userName, Map<String, String> contextParams) throws SerializableException;

	public static class Util
	{
		/**
		 * Shared proxy that stays null until the first getInstance call.
		 */
		private static RuleServiceAsync instance;

		public static RuleServiceAsync getInstance()
		{
			if (instance == null)
			{
				instance = (RuleServiceAsync)GWT.create(RuleService.class);
				ServiceDefTarget target = (ServiceDefTarget)instance;
				target.setServiceEntryPoint(UIUtils.getServiceEntryPointURL("rule_svc"));
			}

			return instance;
		}
	}
}
