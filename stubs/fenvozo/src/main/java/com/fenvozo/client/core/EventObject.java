// Plain stand-in for the widget library class com.fenvozo.client.core.EventObject.
package com.fenvozo.client.core;

import com.google.gwt.core.client.JavaScriptObject;

/** Wraps the browser event that led to a callback; null when the code itself caused it. */
public class EventObject {

    public static final int BACKSPACE = 8;
    public static final int ENTER = 13;
    public static final int DELETE = 46;

    private final JavaScriptObject event;

    public EventObject(JavaScriptObject event) {
        this.event = event;
    }

    public JavaScriptObject getJsObj() {
        return event;
    }

    public int[] getXY() {
        return event == null ? new int[] {0, 0} : new int[] {clientX(event), clientY(event)};
    }

    public int getKey() {
        return event == null ? 0 : keyCode(event);
    }

    public void stopEvent() {
        if (event != null) {
            stop(event);
        }
    }

    private static native int clientX(JavaScriptObject e) /*-{
        return e.clientX || 0;
    }-*/;

    private static native int clientY(JavaScriptObject e) /*-{
        return e.clientY || 0;
    }-*/;

    private static native int keyCode(JavaScriptObject e) /*-{
        return e.keyCode || e.which || 0;
    }-*/;

    private static native void stop(JavaScriptObject e) /*-{
        if (e.stopPropagation) e.stopPropagation();
        if (e.preventDefault) e.preventDefault();
    }-*/;
}
