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

    /** A new plain JavaScript object that knows the Java object standing for it. */
    public static native JavaScriptObject createObject(Object peer) /*-{
        return {__peer: peer};
    }-*/;

    /** The Java object a JavaScript object made by createObject stands for, or null. */
    public static native Object getPeer(JavaScriptObject jsObj) /*-{
        return jsObj == null || jsObj.__peer === undefined ? null : jsObj.__peer;
    }-*/;
}
