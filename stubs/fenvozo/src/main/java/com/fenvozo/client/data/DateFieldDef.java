// Plain stand-in for the widget library class com.fenvozo.client.data.DateFieldDef: a date field read with a pattern such as "Y-m-d H:i:s".
package com.fenvozo.client.data;

import java.util.Date;

public class DateFieldDef extends FieldDef {

    /** Pattern letters: Y year, m month, d day, H hour, i minute, s second; any other character is literal. */
    private final String format;

    public DateFieldDef(String name, String format) {
        this(name, -1, format);
    }

    public DateFieldDef(String name, int mapping, String format) {
        super(name, mapping);
        this.format = format;
    }

    Object convert(Object value) {
        if (value instanceof Date) {
            return value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        return isBlank(value) ? null : parse(value.toString().trim());
    }

    /**
     * Reads the text by the pattern; null when it does not fit.
     */
    @SuppressWarnings("deprecation")
    private Date parse(String text) {
        int[] parts = {1970, 1, 1, 0, 0, 0};
        String letters = "YmdHis";
        int pos = 0;
        for (int f = 0; f < format.length(); f++) {
            char c = format.charAt(f);
            int part = letters.indexOf(c);
            if (part < 0) {
                if (pos >= text.length() || text.charAt(pos) != c) {
                    return null;
                }
                pos++;
                continue;
            }
            int end = pos;
            int max = pos + (c == 'Y' ? 4 : 2);
            while (end < text.length() && end < max && Character.isDigit(text.charAt(end))) {
                end++;
            }
            if (end == pos) {
                return null;
            }
            parts[part] = Integer.parseInt(text.substring(pos, end));
            pos = end;
        }
        return new Date(parts[0] - 1900, parts[1] - 1, parts[2], parts[3], parts[4], parts[5]);
    }
}
