package com.qualabex.solutions.sdq.client.util;

/**
 * Enumeration of the types of rules that can be created while editing data
 * standardization.
 */
public enum StandardizationType {
	/**
	 * Indicates that the rule types selected from the Domain Explorer when
	 * editing data standardization should be used.
	 */
    MATCH_RULE,
    
    /**
     * Indicates that only combine/split rules should be shown.
     */
    COMBINE_SPLIT,
    
    /**
     * Indicates that only rules for abbreviations should be shown.
     */
    ABBREVIATIONS,
    
    /**
     * Indicates that only rules for brand names should be shown.
     */
    BRAND_NAMES,
    
    /**
     * Indicates that only synonyms rules should be shown.
     */
    SYNONYMS,
    
    /**
     * Indicates that only buzz word rules should be shown.
     */
    BUZZ_WORDS,
    
    /**
     * Indicates that only business scripts should be executed.
     */
    BIZ_RULE,
}
