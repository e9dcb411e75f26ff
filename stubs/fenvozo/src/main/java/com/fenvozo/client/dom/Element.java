// Plain stand-in for the widget library class com.fenvozo.client.dom.Element.
package com.fenvozo.client.dom;

import com.google.gwt.core.client.JavaScriptObject;

public class Element extends JavaScriptObject {

    protected Element() {
    }
}
