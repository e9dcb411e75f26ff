// Stand-in for the vendor class com.ralnoro.text.SASCharacterFormat (not available). None of the
// character format classes are here, so it registers no formats; "$." and "$F." are served by
// StandardNoopCharacter.
package com.ralnoro.text;

public final class SASCharacterFormat {
    private SASCharacterFormat() {
    }

    static Object[] getSupportedFormats() {
        return new Object[0];
    }
}
