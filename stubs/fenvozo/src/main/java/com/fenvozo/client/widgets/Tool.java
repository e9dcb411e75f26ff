// Plain stand-in for the widget library class com.fenvozo.client.widgets.Tool.
package com.fenvozo.client.widgets;

import com.fenvozo.client.core.Function;

/** A tool in a panel's header: its type, the function its click calls, and its tip. */
public class Tool {

    public static final Object REFRESH = "refresh";

    private final Object type;
    private final Function handler;
    private final String qtip;

    public Tool(Object type, Function handler, String qtip) {
        this.type = type;
        this.handler = handler;
        this.qtip = qtip;
    }

    public void click() {
        handler.execute();
    }
}
