package com.qualabex.solutions.sdq.client.model;

/**
 * Quotes the date values for the where clause using standard SQL apostrophe quoting (ANSI).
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
     * Each embedded apostrophe is doubled, so O'Neil becomes 'O''Neil'. A null minimum or maximum
     * value throws.
     */
    @Override
    public String getMinValueSQL() {
        return new StringBuilder()
                .append("'")
                .append(getMinValue().replace("'", "''"))
                .append("'")
                .toString();
    }

    @Override
    public String getMaxValueSQL() {
        return new StringBuilder()
                .append("'")
                .append(getMaxValue().replace("'", "''"))
                .append("'")
                .toString();
    }
}
