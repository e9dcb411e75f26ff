// Stand-in for the vendor class com.ralnoro.util.SasPasswordString (not available): how stored
// passwords are kept. This stand-in's own reversible form is "<encoding>:" followed by the Base64
// of the UTF-8 password; it is not the vendor's encoding.
package com.ralnoro.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class SasPasswordString {
    private static final String ENCODING = "sas002";

    private SasPasswordString() {
    }

    public static String encode(String encoding, String password) throws SasPasswordEncodingException {
        if (!ENCODING.equalsIgnoreCase(encoding))
            throw new SasPasswordEncodingException("Unsupported password encoding: " + encoding);
        return ENCODING + ":" + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
    }

    /** An encoded password is decoded; any other text is a plain password and is returned as is. */
    public static String decode(String password) throws SasPasswordEncodingException {
        if (password == null || !password.startsWith(ENCODING + ":"))
            return password;
        try {
            return new String(Base64.getDecoder().decode(password.substring(ENCODING.length() + 1)),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new SasPasswordEncodingException("Badly encoded password.");
        }
    }
}
