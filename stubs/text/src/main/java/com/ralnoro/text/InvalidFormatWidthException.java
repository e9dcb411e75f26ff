// Stand-in for the vendor class com.ralnoro.text.InvalidFormatWidthException (not available).
package com.ralnoro.text;

public class InvalidFormatWidthException extends InvalidFormatException {
    private static final long serialVersionUID = 1L;

    private final int minWidth;
    private final int maxWidth;

    public InvalidFormatWidthException(String message, String formatName, int minWidth, int maxWidth) {
        super(message, formatName);
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getMaxWidth() {
        return maxWidth;
    }
}
