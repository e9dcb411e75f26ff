package com.qualabex.solutions.common.server.mapping;

/**
 * Converts a string of comma separated values to a string array of values.
 */
public class CSVStringArrayConverter implements Converter<String[]> {

    CSVStringArrayConverter() {
    }

    /**
     * Null or empty input gives an empty array rather than one empty element. Values are not
     * trimmed, and String.split drops trailing empty parts, so "a,,b," gives [a, , b].
     */
    public String[] convert(String value) {
        if (value != null && value.length() != 0) {
            return value.split(",");
        } else {
            return new String[0];
        }
    }
}
