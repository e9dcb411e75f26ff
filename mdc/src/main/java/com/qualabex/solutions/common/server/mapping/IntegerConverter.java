package com.qualabex.solutions.common.server.mapping;

/**
 * Converts a string to its Integer representation.
 */
public class IntegerConverter implements Converter<Integer> {

    IntegerConverter() {
    }

    /**
     * Throws NumberFormatException on malformed text or on values outside the int range.
     */
    public Integer convert(String value) {
        return Integer.valueOf(value);
    }
}
