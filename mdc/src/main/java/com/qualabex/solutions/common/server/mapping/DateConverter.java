/*
 * Parses timestamp strings into Dates using the shared format held in MappingConstants.
 */
package com.qualabex.solutions.common.server.mapping;

import java.text.ParseException;
import java.util.Date;

/**
 * Helper class to convert strings to Dates
 */
public class DateConverter implements Converter<Date> {

    DateConverter() {
    }


    public Date convert(String value) {
        // An empty string gives null instead of a parse error, while a null value fails here on
        // length().
        if (value.length() == 0) {
            return null;
        }

        try {
            // SimpleDateFormat keeps internal state during parsing, so every parse locks the one
            // shared instance.
            synchronized (MappingConstants.DATE_FORMAT) {
                return MappingConstants.DATE_FORMAT.parse(value);
            }
        } catch (ParseException e) {
            // Wraps the checked ParseException so callers get an unchecked failure.
            throw new RuntimeException(e);
        }
    }
}
