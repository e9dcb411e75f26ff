/*
 * Static helpers for the client: password encoding and decoding through SasPasswordString,
 * null-to-empty string normalization, and extracting a domain from a principal name. The encode
 * and decode methods log any SasPasswordEncodingException and rethrow it wrapped in
 * DfxAuthException, so callers handle only the client's own exception type.
 */
package com.qualabex.das.client;

import com.qualabex.das.client.exception.DfxAuthException;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;

import org.apache.log4j.Logger;

public class DfxAuthClientUtils {
    /**
     * Decodes an encoded password with {@code SasPasswordString.decode}.
     * 
     * @throws DfxAuthException
     */
    public static String decodePassword(String encodedPassword) throws DfxAuthException {
        try {
            // The library's encoding exception is logged with its stack trace before wrapping, so
            // the original cause stays visible in the log.
            return SasPasswordString.decode(encodedPassword);
        } catch (SasPasswordEncodingException e) {
            Logger log = Logger.getLogger(DfxAuthClientUtils.class);
            log.error("DfxAuthClientUtil.decodePassword", e);
            throw new DfxAuthException(e);
        }
    }

    /**
     * Encodes a password with {@code SasPasswordString.encode} using the
     * sas002 encoding.
     */
    public static String encodePassword(String password) throws DfxAuthException {
        try {
            return SasPasswordString.encode("sas002", password);
        } catch (SasPasswordEncodingException e) {
            Logger log = Logger.getLogger(DfxAuthClientUtils.class);
            log.error("DfxAuthClientUtil.encodePassword", e);
            throw new DfxAuthException(e);
        }
    }

    public static String normalizeString(String s) {
        // Null becomes "" so callers can concatenate or compare without null checks.
        return s != null ? s : "";
    }

    public static String getDomainFromPrincipal(String principal) {
        // user@domain
        // domain\\user

        int i = principal.lastIndexOf('\\');
        if (i > -1) {
            return principal.substring(0, i);
        }

        i = principal.indexOf('@');
        // The '@' must not be the last character: "user@" yields no domain, while "user@corp"
        // yields "corp". A null principal fails with NullPointerException above.
        if ((i > -1) && (i < (principal.length() - 1))) {
            return principal.substring(i + 1, principal.length());
        }

        return null;
    }
}
