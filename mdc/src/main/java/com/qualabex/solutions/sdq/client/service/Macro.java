package com.qualabex.solutions.sdq.client.service;

import java.util.HashMap;
import java.util.Map;

/**
 * Common macro name constants.
 */
public enum Macro {
	// Global
	MDC_LANGUAGE("MDC_LANGUAGE"),
	LOCALE("LOCALE"),
	MDC_LOCALE("MDC_LOCALE"),
	MDC_CRL_ID("MDC_CRL_ID"),
	MDC_CRL_NAME("MDC_CRL_NAME"),
	MDC_CRL_DSN("MDC_CRL_DSN"),
	MDC_CRL_SCHEMA("MDC_CRL_SCHEMA"),
	MDC_CRL_SCHEMA_PREFIX("MDC_CRL_SCHEMA_PREFIX"),
	MDC_COMBINE_SPLIT("MDC_COMBINE_SPLIT"),
	MDC_ABBREVIATIONS("MDC_ABBREVIATIONS"),
	MDC_BRAND_NAMES("MDC_BRAND_NAMES"),
	MDC_SYNONYMS("MDC_SYNONYMS"),
	MDC_ROOT_WORDS("MDC_ROOT_WORDS"),
	MDC_MART_ID("MDC_MART_ID"),
	MDC_ACTIVE_ONLY("MDC_ACTIVE_ONLY"),

	// Grid settings
	MDC_TABLE("MDC_TABLE"),
	MDC_SORT_FIELD("MDC_SORT_FIELD"),
	MDC_SORT_ASCENDING("MDC_SORT_ASCENDING"),
	MDC_PAGE_NUMBER("MDC_PAGE_NUMBER"),
	MDC_PAGE_SIZE("MDC_PAGE_SIZE"),
	MDC_FILTERS_DELIMITER("MDC_FILTERS_DELIMITER"),

	// Custom Rule
	MDC_TEST_EXPRESSION("MDC_TEST_EXPRESSION"),
	MDC_MART("MDC_MART"),
	MDC_MART_DESC("MDC_MART_DESC"),
	MDC_FILE_NAME("MDC_FILE_NAME"),
	MDC_MATCH_COUNT("MDC_MATCH_COUNT"),

	// User
	MDC_DIS_USER_NAME("DIS_USER_NAME"),

	// Mart Status
	MDC_MART_FILE("MDC_MART_FILE"),
	MDC_MATCH_VIEW("MDC_MATCH_VIEW"),
	MDC_MATCH_STATUS("MDC_MATCH_STATUS"),
	MDC_MATCH_STATUS_EXPR("MDC_MATCH_STATUS_EXPR"),
	MDC_ITEM_FILTER_EXPR("MDC_ITEM_FILTER_EXPR"),
	MDC_FILTERS("MDC_FILTERS"),

	// Review
	MDC_SCHEME("MDC_SCHEME"),
	MDC_USER_ID("MDC_USER_ID"),

	// Batch
	MDC_ACTIVE_CRL("MDC_ACTIVE_CRL"),
	MDC_BIZRULE_TEST("MDC_BIZRULE_TEST"),
	MDC_PUBLIC_DSN("MDC_PUBLIC_DSN"),
	MDC_DMS_BATCHJOB_PATH("MDC_DMS_BATCHJOB_PATH"),

	// Query Builder
	MDC_EXPORT_QUERY("MDC_EXPORT_QUERY"),
	SQL_CODE_VAR1("SQL_CODE_VAR1"),
	SQL_CODE_VAR2("SQL_CODE_VAR2"),

	// Vendor
	MDC_DEFAULT_LANGUAGE("MDC_DEFAULT_LANGUAGE"),

	// Word Suggestions
	MDC_KEEP_RECORDS("MDC_KEEP_RECORDS"), MDC_THRESHOLD("MDC_THRESHOLD"),

	// Translation Table
	MDC_USECODE_TABLE("MDC_USECODE_TABLE"),

	/* Count Column used to filter reports. */
	confirmedCount("confirmedCount"),
	itemCount("itemCount"),
	pageCount("pageCount"),
	pageNumber("pageNumber"),
	unconfirmedCount("unconfirmedCount"),

	/*
	 * The total # of items in the data file, before matching, imported when
	 * running a new mart.
	 */
	TOTAL_COUNT("TOTAL_COUNT"),

	// Query Builder
	MDC_PROCESS_FIELD("MDC_PROCESS_FIELD"),

	// MISC.
	MDC_CRL_DB("MDC_CRL_DB"),
	MISSING_TABLE_NAME("MISSING_TABLE_NAME"),
	MDC_TARGET_SCHEMA_PREFIX("MDC_TARGET_SCHEMA_PREFIX");

	/**
	 * Returns a map of the names of the given macros to their values in the
	 * given map.
	 */
	public static Map<String, String> reduceToRequiredMacros(Map<String, String> map, Macro... macros) {
		// Raw type, so nothing checks the element types put into this map.
		Map map1 = new HashMap<String, String>();
		for (Macro macro : macros) {
			map1.put(macro.getName(), map.get(macro.getName()));
		}
		return map1;
	}

	private String	name;

	private Macro(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the macro name so the constant can be used directly in string building. For
	 * MDC_DIS_USER_NAME this gives "DIS_USER_NAME", not the constant's identifier.
	 */
	@Override
	public String toString() {
		return getName();
	}
}
