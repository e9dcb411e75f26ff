package com.qualabex.solutions.common.server.mapping;

/**
 * Converts a string to its Long representation.
 */
public class LongConverter implements Converter<Long> {

    LongConverter() {
    }

    /**
     * Throws NumberFormatException on malformed text or on values outside the long range.
     */
    public Long convert(String value) {
        return Long.valueOf(value);
    }
}
