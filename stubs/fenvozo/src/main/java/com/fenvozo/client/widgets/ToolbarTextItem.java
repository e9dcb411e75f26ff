// Plain stand-in for the widget library class com.fenvozo.client.widgets.ToolbarTextItem.
package com.fenvozo.client.widgets;

public class ToolbarTextItem extends ToolbarItem {

    public ToolbarTextItem(String text) {
        setText(text);
    }

    public String getText() {
        return getElement().getInnerText();
    }

    public void setText(String text) {
        getElement().setInnerText(text == null ? "" : text);
    }

    public void addStyleName(String style) {
        getElement().addClassName(style);
    }

    public void setTitle(String title) {
        getElement().setTitle(title);
    }
}
