package com.qualabex.solutions.common.server.mapping;

/**
 * Converts a string to its Byte representation.
 */
public class ByteConverter implements Converter<Byte> {

    ByteConverter() {
    }

    /**
     * Throws NumberFormatException on null, on non-numeric text, or on values outside -128..127.
     */
    public Byte convert(String value) {
        return Byte.valueOf(value);
    }
}
