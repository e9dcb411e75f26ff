package com.qualabex.solutions.common.server.mapping;

/**
 * Helper class to convert Strings to booleans
 */
public class BooleanConverter implements Converter<Boolean> {

    BooleanConverter() {
    }

    /**
     * "1" and "Y" count as true. Anything else goes to Boolean.valueOf, which is true only for
     * "true" in any case, so null, "" and "N" all give false.
     */
    public Boolean convert(String value) {
        return MappingConstants.ONE.equals(value) || MappingConstants.YES.equals(value) ? Boolean.TRUE : Boolean.valueOf(value);
    }
}
