/*
 * Holds the string tokens and timestamp pattern shared by the string-to-type converters.
 */
package com.qualabex.solutions.common.server.mapping;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Constants used by the mapping framework
 */
public class MappingConstants {

    /**
     * BooleanConverter reads "1" or "Y" as true, besides anything Boolean.valueOf accepts.
     */
    public static final String ONE = "1";
    public static final String YES = "Y";
    /**
     * Shared across threads, so callers must lock it while parsing.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private MappingConstants() {
    }
}
