package com.qualabex.solutions.common.server.mapping;

import java.math.BigDecimal;

/**
 * Converts a string to its BigDecimal representation.
 */
public class BigDecimalConverter implements Converter<BigDecimal> {

    BigDecimalConverter() {
    }

    /**
     * Throws NumberFormatException on text that is not a decimal number, and NullPointerException
     * on null.
     */
    public BigDecimal convert(String value) {
        return new BigDecimal(value);
    }
}
