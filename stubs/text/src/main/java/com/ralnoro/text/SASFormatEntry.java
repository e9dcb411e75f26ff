// Stand-in for the vendor class com.ralnoro.text.SASFormatEntry (not available): a table entry
// holding the width ranges of a format, each with its pattern.
package com.ralnoro.text;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public abstract class SASFormatEntry extends TableEntry {
    /** One width range and its pattern. */
    static class Range {
        final int min;
        final int max;
        final String pattern;

        Range(int min, int max, String pattern) {
            this.min = min;
            this.max = max;
            this.pattern = pattern;
        }
    }

    final List<Range> ranges = new ArrayList<Range>();
    String currencySymbol = "";
    private Range defaultRange;

    protected SASFormatEntry(String name, String className) {
        super(name, className);
    }

    /** Entries named "...w.d" take a decimal count. */
    public boolean isDecimalWidthSupported() {
        return getName().endsWith("w.d");
    }

    public FormatDescription[] getFormatDescription() {
        return new FormatDescription[] { this };
    }

    public void addPattern(int min, int max, String pattern) {
        addPattern(min, max, pattern, false);
    }

    /** @param isDefault the range whose lowest width is the default width */
    public void addPattern(int min, int max, String pattern, boolean isDefault) {
        add(new Range(min, max, pattern), isDefault);
    }

    public void addResourceString(int min, int max, String key) {
        addResourceString(min, max, key, false);
    }

    /** The texts of these resources are not here, so such a range has no pattern. */
    public void addResourceString(int min, int max, String key, boolean isDefault) {
        add(new Range(min, max, null), isDefault);
    }

    /**
     * A money pattern over all widths, led by the currency's symbol in the entry's locale
     * (local) or by its code (international).
     */
    public void setCurrencyPatterns(String currencyCode, boolean local) {
        Currency currency = Currency.getInstance(currencyCode);
        Locale locale = getFormatLocale() != null ? getFormatLocale() : Locale.getDefault();
        currencySymbol = local ? currency.getSymbol(locale) : currencyCode;
        StringBuffer fraction = new StringBuffer();
        for (int i = 0; i < currency.getDefaultFractionDigits(); i++)
            fraction.append(i == 0 ? ".0" : "0");
        String sign = "'" + currencySymbol + "'";
        addPattern(1, 32, sign + "#,##0" + fraction + ";-" + sign + "#,##0" + fraction, true);
    }

    private void add(Range range, boolean isDefault) {
        ranges.add(range);
        if (isDefault || defaultRange == null)
            defaultRange = range;
    }

    /** The range holding the width; the first one added wins where ranges overlap. */
    Range rangeFor(int width) {
        for (Range r : ranges)
            if (width >= r.min && width <= r.max)
                return r;
        return null;
    }

    public int getDefaultWidth() {
        return defaultRange == null ? 0 : defaultRange.min;
    }

    public int getMinWidth() {
        int min = Integer.MAX_VALUE;
        for (Range r : ranges)
            min = Math.min(min, r.min);
        return ranges.isEmpty() ? 0 : min;
    }

    public int getMaxWidth() {
        int max = 0;
        for (Range r : ranges)
            max = Math.max(max, r.max);
        return max;
    }
}
