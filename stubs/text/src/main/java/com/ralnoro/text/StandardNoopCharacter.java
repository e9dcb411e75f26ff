// Stand-in for the vendor class com.ralnoro.text.StandardNoopCharacter (not available): the
// character formats "$." and "$F." that write a value's text unchanged.
package com.ralnoro.text;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Locale;

public class StandardNoopCharacter extends SASFormat {
    private static final long serialVersionUID = 1L;

    public StandardNoopCharacter(String name, Locale locale) {
        this.locale = locale;
        formatInfo = new Info(new SingleEntry(name, getClass().getName()), name.substring(0, name.length() - 1), 0);
    }

    public StringBuffer format(Object value, StringBuffer sb, FieldPosition pos) {
        return sb.append(value == null ? "" : value.toString());
    }

    public Object parseObject(String text, ParsePosition pos) {
        String value = text.substring(pos.getIndex());
        pos.setIndex(text.length());
        return value;
    }

    protected void init() {
    }
}
