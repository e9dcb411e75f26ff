// Plain stand-in for the widget library class com.fenvozo.client.widgets.Container.
package com.fenvozo.client.widgets;

import com.google.gwt.core.client.JavaScriptObject;

public class Container extends BoxComponent {

    public Container() {
    }

    public Container(JavaScriptObject config) {
        super(config);
    }
}
