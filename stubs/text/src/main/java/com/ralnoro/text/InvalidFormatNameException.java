// Stand-in for the vendor class com.ralnoro.text.InvalidFormatNameException (not available).
package com.ralnoro.text;

public class InvalidFormatNameException extends InvalidFormatException {
    private static final long serialVersionUID = 1L;

    public InvalidFormatNameException(String message, String formatName) {
        super(message, formatName);
    }
}
