/*
 * Lists the server-side data services, each constant pairing a service file name with the macros
 * that service needs. getPath resolves the file name through ServiceLookupUtil, and toString
 * returns that same path, so concatenating a constant into a string yields the resolved path
 * rather than the constant's name. Before a service is invoked, the caller's full macro map is
 * filtered by reduceToRequiredMacros, which hands this constant's list to
 * Macro.reduceToRequiredMacros. Constants declared without macros hold a zero-length array.
 */
package com.qualabex.solutions.sdq.server.util;

import com.qualabex.solutions.gwt.server.util.ServiceLookupUtil;
import com.qualabex.solutions.sdq.client.service.Macro;

import java.util.Map;

/**
 * Helper class to provide easy access to data services.
 * <br/><b>Note:</b> It maintains a list of required macros for each service
 * so before each service invocation is necessary to reduce the list of macros
 * using Macro.reduceToRequiredMacros(Map<String, String>, Macro[]) method.  
 */
public enum DataService {
	GET_PROC_HISTORY("MDC_GetMartProcessHistory.ddf", 
			Macro.MDC_ACTIVE_CRL,
			Macro.MDC_ACTIVE_ONLY,
			Macro.MDC_MART_ID
	),
	/**
	 * No macros are listed here, so the constructor receives an empty varargs array; what
	 * Macro.reduceToRequiredMacros returns for an empty list is decided in Macro, not in this
	 * enum.
	 */
	UPDATE_PROC_HISTORY("MDC_UpdateMartProcessHistory.ddf"),
	RESTORE_MATCHES("MDC_RestoreMatchBackup.ddf",
			Macro.MDC_MART
	),
	PROMOTE_MATCHES("MDC_PromoteMatches.ddf",
			Macro.MDC_CRL_DSN,
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_MART
	),
	EXPORT_DATA("MDC_ExportMartData.ddf",
			Macro.MDC_EXPORT_QUERY,
			Macro.MDC_MART,
			Macro.SQL_CODE_VAR1,
			Macro.SQL_CODE_VAR2
	),
	TEST_FORMULA("MDC_CalcFieldTest.ddf",
			Macro.MDC_TEST_EXPRESSION
	),
	UPDATE_DATA_MART("MDC_UpdateDataMartRecord.ddf",
			Macro.MDC_CRL_ID,
			Macro.MDC_FILE_NAME,
			Macro.MDC_MART_DESC,
			Macro.MDC_MART_ID,
			Macro.MDC_MATCH_COUNT
	),
	DELETE_DATA_MART("MDC_DeleteDataMart.ddf",
			Macro.MDC_MART,
			Macro.MDC_MART_ID
	),
	UPDATE_DATA_MART_FIELDS("MDC_UpdateDataMartFieldLayout.ddf",
			Macro.MDC_MART
	),
	SUGGEST_FIELDS("MDC_SuggestDataMartFields.ddf",
			Macro.MDC_MART_FILE
	),
	FILE_EXIST("MDC_FileExist.ddf"),
	/**
	 * QUICK_CODE and MATCH_TRACE carry the same nine macros, and MATCH_TRACE adds MDC_MART as a
	 * tenth; the lists are separate literals, so editing one does not change the other.
	 */
	QUICK_CODE("MDC_QuickCode.ddf",
			Macro.MDC_CRL_SCHEMA_PREFIX,
			Macro.MDC_CRL_DSN,
			Macro.MDC_CRL_NAME,
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_DEFAULT_LANGUAGE,
			Macro.MDC_KEEP_RECORDS,
			Macro.MDC_LOCALE,
			Macro.MDC_THRESHOLD,
			Macro.MDC_USECODE_TABLE
	),
	REVIEW_MATCHES("MDC_GetReviewMatches.ddf",
			Macro.MDC_CRL_NAME,
			Macro.MDC_ITEM_FILTER_EXPR,
			Macro.MDC_LANGUAGE,
			Macro.MDC_MART,
			Macro.MDC_MATCH_STATUS,
			Macro.MDC_MATCH_STATUS_EXPR,
			Macro.MDC_MATCH_VIEW,
			Macro.MDC_PAGE_NUMBER,
			Macro.MDC_PAGE_SIZE,
			Macro.MDC_SORT_FIELD,
			Macro.MDC_SORT_ASCENDING,
			Macro.MDC_TARGET_SCHEMA_PREFIX
	),
	CONFIRM_MATCHES("MDC_ConfirmMatches.ddf",
			Macro.MDC_CRL_DSN,
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_MART
	),
	UNDO_CONFIRM("MDC_UndoConfirm.ddf", 
			Macro.MDC_MART
	),
	/**
	 * GET_BUZZ_WORDS and GET_MATCH_RULES list the same ten paging, sorting and filtering macros,
	 * and this entry adds MDC_TABLE as an eleventh; keep the shared macros aligned when changing
	 * any of the three.
	 */
	GET_LOOKUP_TABLE("MDC_GetLookupTable.ddf",
			Macro.MDC_CRL_DSN,
			Macro.MDC_FILTERS,
			Macro.MDC_FILTERS_DELIMITER,
			Macro.MDC_LANGUAGE,
			Macro.MDC_PAGE_NUMBER,
			Macro.MDC_PAGE_SIZE,
			Macro.MDC_SORT_ASCENDING,
			Macro.MDC_SORT_FIELD,
			Macro.MDC_TABLE,
			Macro.TOTAL_COUNT,
			Macro.MDC_CRL_SCHEMA_PREFIX
	),
	GET_BUZZ_WORDS("MDC_GetBuzzWords.ddf",
			Macro.MDC_CRL_DSN,
			Macro.MDC_CRL_SCHEMA_PREFIX,
			Macro.MDC_FILTERS,
			Macro.MDC_FILTERS_DELIMITER,
			Macro.MDC_LANGUAGE,
			Macro.MDC_PAGE_NUMBER,
			Macro.MDC_PAGE_SIZE,
			Macro.MDC_SORT_ASCENDING,
			Macro.MDC_SORT_FIELD,
			Macro.TOTAL_COUNT
	),
	GET_MATCH_RULES("MDC_GetMatchRules.ddf",
			Macro.MDC_CRL_DSN,
			Macro.MDC_CRL_SCHEMA_PREFIX,
			Macro.MDC_FILTERS,
			Macro.MDC_FILTERS_DELIMITER,
			Macro.MDC_LANGUAGE,
			Macro.MDC_PAGE_NUMBER,
			Macro.MDC_PAGE_SIZE,
			Macro.MDC_SORT_ASCENDING,
			Macro.MDC_SORT_FIELD,
			Macro.TOTAL_COUNT
	),
	UPDATE_LOOKUP_TABLE("MDC_UpdateLookupTable.ddf",
			Macro.MDC_CRL_DSN,
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_LANGUAGE,
			Macro.MDC_LOCALE,
			Macro.MDC_TABLE
	),
	UPDATE_BUZZ_WORDS("MDC_UpdateBuzzWords.ddf",
			Macro.MDC_CRL_DSN,
			Macro.MDC_CRL_NAME,
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_CRL_SCHEMA_PREFIX,
			Macro.MDC_LANGUAGE,
			Macro.MDC_LOCALE
	),
	UPDATE_MATCH_RULES("MDC_UpdateMatchRules.ddf",
			Macro.MDC_CRL_DSN,
			Macro.MDC_CRL_NAME,
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_CRL_SCHEMA_PREFIX,
			Macro.MDC_LANGUAGE,
			Macro.MDC_LOCALE
	),
	CLEANSE_MATCH_RULE("MDC_CleanseMatchRule.ddf",
			Macro.MDC_CRL_DSN,
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_LANGUAGE,
			Macro.MDC_LOCALE
	),
	GET_DATA_MARTS("MDC_GetDataMarts.ddf"),
	GET_MACROS("MDC_GetMacroList.ddf"),
	GET_MART_FIELDS("MDC_GetDataMartFields.ddf",
			Macro.MDC_MART
	),
	GET_CRLS("MDC_GetCRLs.ddf"),
	GET_TAXONOMY_INFO("MDC_GetTaxonomyInfo.ddf",
			Macro.MDC_CRL_DSN,
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_LANGUAGE
	),
	CLASS_SEARCH_BY_CLASS("MDC_ClassSearchByClass.ddf",
			Macro.MDC_CRL_DSN,
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_LANGUAGE
	),
	CLASS_SEARCH_BY_DESC("MDC_ClassSearchByDesc.ddf",
			Macro.MDC_CRL_DSN,
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_LANGUAGE
	),
	CLASS_HIERARCHY("MDC_ClassHierarchy.ddf",
			Macro.MDC_CRL_DSN,
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_LANGUAGE
	),
	CLEAR_MART_HISTORY("MDC_ClearMartHistory.ddf"),
	GET_BATCH_JOB_PATH("MDC_GetBatchJobPath.ddf"),
	MATCH_TRACE("MDC_MatchTrace.ddf",
			Macro.MDC_CRL_SCHEMA_PREFIX,
			Macro.MDC_CRL_DSN,
			Macro.MDC_CRL_NAME,
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_DEFAULT_LANGUAGE,
			Macro.MDC_KEEP_RECORDS,
			Macro.MDC_LOCALE,
			Macro.MDC_MART,
			Macro.MDC_THRESHOLD,
			Macro.MDC_USECODE_TABLE
	),
	GET_RESERVED_WORDS("MDC_GetReservedWords.ddf"),
	/**
	 * Differs from the other paged lists: it uses MDC_CRL_SCHEMA instead of MDC_CRL_SCHEMA_PREFIX
	 * and adds MDC_MART.
	 */
	GET_BIZ_RULE_LIST("MDC_GetBizRuleList.ddf",
			Macro.MDC_CRL_DSN,
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_FILTERS,
			Macro.MDC_FILTERS_DELIMITER,
			Macro.MDC_LANGUAGE,
			Macro.MDC_PAGE_NUMBER,
			Macro.MDC_PAGE_SIZE,
			Macro.MDC_SORT_ASCENDING,
			Macro.MDC_SORT_FIELD,
			Macro.TOTAL_COUNT,
			Macro.MDC_MART
	),
	GET_BIZ_RULE_CONDITIONS("MDC_GetBizRuleConditions.ddf",
			Macro.MDC_CRL_DSN,
			Macro.MDC_CRL_SCHEMA
	),
	UPDATE_BIZ_RULES("MDC_UpdateBizRules.ddf",
			Macro.MDC_CRL_DSN,
			Macro.MDC_CRL_SCHEMA
	),
	UPDATE_BIZ_RULE_CONDITIONS("MDC_UpdateBizRuleConditions.ddf",
			Macro.MDC_CRL_DSN,
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_MART
	),
	GET_BIZ_RULE_MATCHES("MDC_GetBizRuleMatches.ddf",
			Macro.MDC_BIZRULE_TEST,
			Macro.MDC_CRL_DSN,
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_CRL_NAME,
			Macro.MDC_LANGUAGE,
			Macro.MDC_MART,
			Macro.MDC_THRESHOLD
	),
	REPORT_REACH_THROUGH("MDC_ReportReachThrough.ddf",
			Macro.MDC_CRL_NAME,
			Macro.MDC_LOCALE,
			Macro.MDC_PROCESS_FIELD,
			Macro.MDC_MART
	),
	GET_APP_CONFIGURATION("MDC_GetAppConfiguration.ddf"),
	GET_SYSTEM_CONFIGURATION("MDC_GetSystemConfiguration.ddf"),
	GET_BIZ_RULE_LISTS("MDC_GetBizRuleLists.ddf",
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_CRL_DSN
	),
	GET_BIZ_RULE_LIST_VALUES("MDC_GetBizRuleListValues.ddf",
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_CRL_DSN
	),
	CREATE_BIZ_RULE_LIST("MDC_CreateBizRuleList.ddf",
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_CRL_DSN
	),
	DELETE_BIZ_RULE_LIST("MDC_DeleteBizRuleList.ddf",
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_CRL_DSN
	),
	SAVE_BIZ_RULE_LIST_VALUES("MDC_SaveBizRuleListValues.ddf",
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_CRL_DSN
	),
	GET_LIST_BIZ_RULES("MDC_GetListBizRules.ddf",
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_CRL_DSN
	),
	UPDATE_BIZ_RULE_LIST("MDC_UpdateBizRuleList.ddf",
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_CRL_DSN
	),
	GET_RULE_BIZ_RULES("MDC_GetRuleBizRules.ddf",
			Macro.MDC_CRL_SCHEMA,
			Macro.MDC_CRL_DSN
	),
	GET_DROPPED_CODE_RULES("MDC_GetDroppedCodeRules.ddf", 
			Macro.MDC_CRL_DSN,
			Macro.MDC_CRL_SCHEMA
	),
	CONFIRM_EXISTING_MATCH_RULE("MDC_ConfirmExistingMatchRule.ddf",
			Macro.MDC_CRL_DSN,
			Macro.MDC_CRL_SCHEMA
	);

	/**
	 * Holds only the bare file name, for example "MDC_GetDataMarts.ddf"; it is turned into a path
	 * only when getPath is called.
	 */
	private String serviceName;
	/**
	 * This is the array the constructor received, and getRequiredMacros hands out this same
	 * reference; because each constant exists once per class loader, writing into the returned
	 * array would alter the list for every later caller.
	 */
	private Macro[] requiredMacros;
	
	/**
	 * A constant declared with no macros gets a zero-length array here, never null, so code that
	 * iterates requiredMacros does not need a null check.
	 */
	private DataService(String serviceName, Macro... requiredMacros){
		this.serviceName = serviceName;
		this.requiredMacros = requiredMacros;
	}
	
	/**
	 * The path is resolved on every call and is not cached here, so its value follows whatever
	 * ServiceLookupUtil.getServicePath returns at that moment.
	 */
	public String getPath(){
		return ServiceLookupUtil.getServicePath(serviceName);
	}

	/**
	 * Returns the unresolved file name, for example "MDC_FileExist.ddf" for FILE_EXIST, whereas
	 * getPath and toString return the resolved path.
	 */
	public String getName(){
		return serviceName;
	}

	public Macro[] getRequiredMacros() {
		return requiredMacros;
	}

	/**
	 * Only this constant's list is passed on, so the filtering rule itself lives in Macro; for
	 * TEST_FORMULA the list holds just MDC_TEST_EXPRESSION.
	 */
	public Map<String, String> reduceToRequiredMacros(Map<String, String> macroValues) {
		return Macro.reduceToRequiredMacros(macroValues, this.requiredMacros);
	}

	/**
	 * Overriding toString means Enum.valueOf cannot parse this output back into a constant; use
	 * name() when the constant's identifier is needed.
	 */
	public String toString(){
		return getPath();
	}
}
