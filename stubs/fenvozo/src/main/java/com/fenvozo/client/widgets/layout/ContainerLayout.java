// Plain stand-in for the widget library class com.fenvozo.client.widgets.layout.ContainerLayout.
package com.fenvozo.client.widgets.layout;

import com.google.gwt.core.client.JavaScriptObject;
import com.fenvozo.client.core.BaseGWTJavaScriptObject;

/** How a panel arranges its children; kept as settings only. */
public class ContainerLayout extends BaseGWTJavaScriptObject {

    protected ContainerLayout() {
    }

    /** Builds the layout's script object from its configuration; nothing calls it here. */
    protected JavaScriptObject create(JavaScriptObject config) {
        return config;
    }
}
