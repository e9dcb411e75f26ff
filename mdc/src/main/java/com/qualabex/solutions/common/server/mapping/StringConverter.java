package com.qualabex.solutions.common.server.mapping;

/**
 * Returns the string representation of a string
 */
public class StringConverter implements Converter<String> {

    StringConverter() {
    }

    /**
     * Identity conversion; null stays null.
     */
    public String convert(String value) {
        return value;
    }
}
