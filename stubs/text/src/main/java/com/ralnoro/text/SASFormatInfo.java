// Stand-in for the vendor class com.ralnoro.text.SASFormatInfo (not available): the width,
// decimal count and pattern of one instance of a table format.
package com.ralnoro.text;

import java.util.Locale;

public class SASFormatInfo extends Info {
    private int dValue;

    /** @throws InvalidFormatWidthException when the width is outside the entry's ranges */
    public SASFormatInfo(SASFormatEntry entry, String baseFormat, int width, int decimalWidth)
            throws InvalidFormatException {
        super(entry, baseFormat, width);
        if (entry.rangeFor(getWidth()) == null)
            throw new InvalidFormatWidthException("Width specified for format " + baseFormat + " is invalid.",
                    baseFormat, entry.getMinWidth(), entry.getMaxWidth());
        dValue = decimalWidth;
    }

    public int getDValue() {
        return dValue;
    }

    public void setDValue(int dValue) {
        this.dValue = dValue;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isDecimalWidthSupported() {
        return ((SASFormatEntry) getEntry()).isDecimalWidthSupported();
    }

    /** False where the width range has no pattern of its own (none, or one kept as a resource). */
    public boolean isPattern() {
        return getPattern() != null;
    }

    public String getPattern() {
        SASFormatEntry.Range range = ((SASFormatEntry) getEntry()).rangeFor(getWidth());
        return range == null ? null : range.pattern;
    }

    /** The entry's locale, or the default locale for entries that name none. */
    public Locale getFormatLocale() {
        Locale locale = getEntry().getFormatLocale();
        return locale != null ? locale : Locale.getDefault();
    }
}
