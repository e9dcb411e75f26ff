// Plain stand-in for the widget library class com.fenvozo.client.core.Ext.
package com.fenvozo.client.core;

import com.google.gwt.user.client.Window;

public class Ext {

    private static int nextId = 1;

    private Ext() {
    }

    public static String generateId() {
        return "ext-gen" + nextId++;
    }

    public static boolean isIE() {
        String agent = Window.Navigator.getUserAgent();
        return agent.contains("MSIE") || agent.contains("Trident/");
    }

    public static boolean isIE6() {
        return Window.Navigator.getUserAgent().contains("MSIE 6");
    }

    public static boolean isIE7() {
        return Window.Navigator.getUserAgent().contains("MSIE 7");
    }
}
