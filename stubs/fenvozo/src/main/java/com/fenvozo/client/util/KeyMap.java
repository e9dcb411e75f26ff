// Plain stand-in for the widget library class com.fenvozo.client.util.KeyMap.
package com.fenvozo.client.util;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Element;
import com.fenvozo.client.core.EventObject;

/** Calls the configured listener when the configured key goes down in the element, while enabled. */
public class KeyMap {

    private final KeyMapConfig config;
    private boolean enabled = true;

    public KeyMap(Element element, KeyMapConfig config) {
        this.config = config;
        listen(element);
    }

    private native void listen(Element element) /*-{
        var self = this;
        element.addEventListener("keydown", function(e) {
            self.@com.fenvozo.client.util.KeyMap::onKeyDown(Lcom/google/gwt/core/client/JavaScriptObject;)(e);
        }, false);
    }-*/;

    private void onKeyDown(JavaScriptObject event) {
        EventObject e = new EventObject(event);
        if (enabled && e.getKey() == config.getKey() && config.getKeyListener() != null) {
            config.getKeyListener().onKey(e.getKey(), e);
        }
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }
}
