package com.qualabex.solutions.gwt.client.util;

/**
 * File name helpers for client code (GWT-translatable).
 */
public final class FilenameUtils {

    private FilenameUtils() {
        // Intentionally left blank to hide the public constructor.
    }

    /**
     * Returns the text after the last '/' or '\', so both browser paths such as
     * "C:\fakepath\x.csv" and server paths give "x.csv". Null gives null.
     */
    public static String getName(String fileName) {
        if (fileName == null) {
            return null;
        }
        // lastIndexOf returns -1 when neither separator occurs, so index + 1 is 0 and the whole
        // name is returned. A trailing separator yields an empty string.
        int index = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        return fileName.substring(index + 1);
    }
}
