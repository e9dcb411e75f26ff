// Stand-in for the vendor class com.ralnoro.text.InvalidFormatException (not available).
package com.ralnoro.text;

public class InvalidFormatException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String formatName;

    public InvalidFormatException(String message, String formatName) {
        super(message);
        this.formatName = formatName;
    }

    public String getFormatName() {
        return formatName;
    }
}
