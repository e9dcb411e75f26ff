// Stand-in for the vendor class com.ralnoro.text.SwapSeparators (not available). The formats it
// defines are not here, so it adds none to the table.
package com.ralnoro.text;

class SwapSeparators {
    static Object[] getDefinedFormats() {
        return new Object[0];
    }
}
