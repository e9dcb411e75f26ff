// Plain stand-in for the widget library class com.fenvozo.client.util.Format.
package com.fenvozo.client.util;

public class Format {

    private Format() {
    }

    /** Puts the value in place of each {0} in the format. */
    public static String format(String format, int value) {
        return format.replace("{0}", String.valueOf(value));
    }

    public static String htmlEncode(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace(">", "&gt;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
