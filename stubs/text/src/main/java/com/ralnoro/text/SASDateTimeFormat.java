// Stand-in for the vendor class com.ralnoro.text.SASDateTimeFormat (not available). None of the
// date and time format classes are here, so it registers no formats.
package com.ralnoro.text;

import java.util.Locale;

public final class SASDateTimeFormat {
    private SASDateTimeFormat() {
    }

    static Object[] getSupportedFormats(Locale locale) {
        return new Object[0];
    }
}
