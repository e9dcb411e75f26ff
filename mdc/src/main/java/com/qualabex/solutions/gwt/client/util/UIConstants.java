package com.qualabex.solutions.gwt.client.util;

public class UIConstants {

    private UIConstants() {
        // Intentionally left blank to hide the public constructor.
    }

    /**
     * Format for all incoming GWT date-times.
     */
    public final static String GWT_INCOMING_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Format for all incoming Ext date-times.
     */
    public final static String EXT_INCOMING_DATE_FORMAT = "Y-m-d H:i:s";

}
