package com.qualabex.solutions.common.server.mapping;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Loads and gets implementation of converters used to transform strings
 * to their corresponding types.
 */
public class ConverterFactory {

    /**
     * One shared instance per target type, so getConverter never allocates. The converters hold no
     * state of their own.
     */
    public static final Converter<Boolean> BOOLEAN = new BooleanConverter();

    public static final Converter<BigDecimal> BIG_DECIMAL = new BigDecimalConverter();

    public static final Converter<String[]> CSV_STRING_ARRAY = new CSVStringArrayConverter();

    public static final Converter<Date> DATE = new DateConverter();

    public static final Converter<Double> DOUBLE = new DoubleConverter();

    public static final Converter<Float> FLOAT = new FloatConverter();

    public static final Converter<Long> LONG = new LongConverter();

    public static final Converter<Integer> INTEGER = new IntegerConverter();

    public static final Converter<String> STRING = new StringConverter();

    /**
     * Gets a converter from the cache for the given type
     * @param type the type something needs to be converted to
     * @return the corresponding converter
     */
    public static Converter<?> getConverter(Class<?> type) {
        // The order of the checks does not matter because each branch tests exact class identity.
        // Subclasses of Date or BigDecimal do not match.
        if (type == Integer.class || type == Integer.TYPE) {
            return INTEGER;
        } else if (type == Double.class || type == Double.TYPE) {
            return DOUBLE;
        } else if (type == Float.class || type == Float.TYPE) {
            return FLOAT;
        } else if (type == Long.class || type == Long.TYPE) {
            return LONG;
        } else if (type == Boolean.class || type == Boolean.TYPE) {
            return BOOLEAN;
        } else if (type == BigDecimal.class) {
            return BIG_DECIMAL;
        } else if (type == Date.class) {
            return DATE;
        } else if (type == String[].class) {
            return CSV_STRING_ARRAY;
        } else {
            return STRING;
        }
    }

    /**
     * Only static members; not meant to be instantiated.
     */
    private ConverterFactory() {
    }
}
