package com.qualabex.solutions.sdq.client.model;

/**
 * Escapes the date values for the where clause using standard SQL apostrophe quoting (ANSI); the range
 * expression puts the quotes around them.
 */
public class DateRangeFieldFilter extends RangeFieldFilter {

    public DateRangeFieldFilter() {
        /*
        * Empty server-side constructor.
        */
    }

    public DateRangeFieldFilter(String fieldName, String minValue, String maxValue) {
        super(fieldName, minValue, maxValue);
    }

    /**
     * Each embedded apostrophe is doubled, so O'Neil becomes O''Neil. A null minimum or maximum
     * value throws.
     */
    @Override
    public String getMinValueSQL() {
        return new StringBuilder()
                .append(getMinValue().replace("'", "''"))
                .toString();
    }

    @Override
    public String getMaxValueSQL() {
        return new StringBuilder()
                .append(getMaxValue().replace("'", "''"))
                .toString();
    }
}
