// Stand-in for the vendor class com.ralnoro.rio.RIOException (not available).
package com.ralnoro.rio;

public class RIOException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public RIOException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
