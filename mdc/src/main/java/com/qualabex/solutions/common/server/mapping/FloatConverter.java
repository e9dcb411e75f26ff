package com.qualabex.solutions.common.server.mapping;

/**
 * Converts a string to its Float representation.
 */
public class FloatConverter implements Converter<Float> {

    FloatConverter() {
    }

    /**
     * Throws NumberFormatException on malformed text; values beyond float range become infinity.
     */
    public Float convert(String value) {
        return Float.valueOf(value);
    }
}
