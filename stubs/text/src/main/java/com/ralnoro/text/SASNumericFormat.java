// Stand-in for the vendor class com.ralnoro.text.SASNumericFormat (not available): the base of
// the numeric formats D and Pattern, and the list of numeric formats the lookup table registers.
package com.ralnoro.text;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Locale;

public abstract class SASNumericFormat extends SASFormat {
    protected SASFormatInfo info;

    public abstract StringBuffer format(double value);

    public abstract double informat(String value);

    protected void init() {
        info = (SASFormatInfo) formatInfo;
    }

    /** Missing values as SASFormat writes them; numbers through format(double). */
    public StringBuffer format(Object value, StringBuffer sb, FieldPosition pos) {
        StringBuffer missing = super.format(value, sb, pos);
        if (missing != null)
            return missing;
        return sb.append(format(((Number) value).doubleValue()));
    }

    public Object parseObject(String text, ParsePosition pos) {
        double value = informat(text.substring(pos.getIndex()).trim());
        pos.setIndex(text.length());
        return new Double(value);
    }

    /** What a value too wide for the format shows: the width filled with '*'. */
    StringBuffer asteriskArray() {
        StringBuffer stars = new StringBuffer(info.getWidth());
        for (int i = 0; i < info.getWidth(); i++)
            stars.append('*');
        return stars;
    }

    static Object[] getSupportedFormats(Locale locale) {
        Object[] d = D.getDefinedFormats();
        Object[] patterns = Pattern.getDefinedFormats(locale);
        Object[] all = new Object[d.length + patterns.length];
        System.arraycopy(d, 0, all, 0, d.length);
        System.arraycopy(patterns, 0, all, d.length, patterns.length);
        return all;
    }
}
