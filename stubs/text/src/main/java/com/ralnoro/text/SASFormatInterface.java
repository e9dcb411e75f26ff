// Stand-in for the vendor interface com.ralnoro.text.SASFormatInterface (not available): what
// names a format instance.
package com.ralnoro.text;

import java.util.Locale;

public interface SASFormatInterface {
    String getBaseFormatName();

    int getWidth();

    int getDecimalWidth();

    Locale getLocale();
}
