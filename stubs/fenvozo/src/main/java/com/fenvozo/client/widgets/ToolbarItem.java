// Plain stand-in for the widget library class com.fenvozo.client.widgets.ToolbarItem.
package com.fenvozo.client.widgets;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.fenvozo.client.core.ExtElement;

/** An item of a toolbar that is not a button or field: an element that can be hidden. */
public class ToolbarItem {

    private final Element element;

    protected ToolbarItem() {
        element = DOM.createDiv();
    }

    public Element getElement() {
        return element;
    }

    public ExtElement getEl() {
        return new ExtElement(element);
    }

    public void hide() {
        element.getStyle().setProperty("display", "none");
    }

    public void show() {
        element.getStyle().clearProperty("display");
    }
}
