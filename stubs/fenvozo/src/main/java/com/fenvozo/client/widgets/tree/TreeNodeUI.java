// Plain stand-in for the widget library class com.fenvozo.client.widgets.tree.TreeNodeUI: the page elements of a tree node.
package com.fenvozo.client.widgets.tree;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;

public class TreeNodeUI extends BaseGWTJavaScriptObject {

    private Element iconEl;

    TreeNodeUI() {
    }

    public Element getIconEl() {
        if (iconEl == null) {
            iconEl = DOM.createSpan();
        }
        return iconEl;
    }
}
