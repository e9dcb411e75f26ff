// Plain stand-in for the widget library class com.fenvozo.client.util.JavaScriptObjectHelper.
package com.fenvozo.client.util;

import com.google.gwt.core.client.JavaScriptObject;

public class JavaScriptObjectHelper {

    private JavaScriptObjectHelper() {
    }

    public static native void setAttribute(JavaScriptObject jsObj, String name, String value) /*-{
        jsObj[name] = value;
    }-*/;

    public static native String getAttribute(JavaScriptObject jsObj, String name) /*-{
        var value = jsObj[name];
        return value == null ? null : String(value);
    }-*/;

    /** A new, empty JavaScript object. */
    public static native JavaScriptObject createObject() /*-{
        return {};
    }-*/;
}
