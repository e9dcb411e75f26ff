// Stand-in for the vendor class com.ralnoro.text.SASUserDefinedFormat (not available): the
// catalogue of user-defined formats. Nothing here defines one, so no name is found.
package com.ralnoro.text;

public final class SASUserDefinedFormat {
    private SASUserDefinedFormat() {
    }

    static TableEntry getUserDefinedFormat(String name) {
        return null;
    }
}
