package com.qualabex.solutions.common.server.mapping;

/**
 * Converts a string to its double representation.
 */
public class DoubleConverter implements Converter<Double> {

    DoubleConverter() {
    }

    /**
     * Throws NumberFormatException on malformed text; "NaN" and "Infinity" are accepted.
     */
    public Double convert(String value) {
        return Double.valueOf(value);
    }
}
