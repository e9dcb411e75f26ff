// Stand-in for the vendor class com.ralnoro.util.SasPasswordEncodingException (not available).
package com.ralnoro.util;

public class SasPasswordEncodingException extends Exception {
    private static final long serialVersionUID = 1L;

    public SasPasswordEncodingException(String message) {
        super(message);
    }
}
