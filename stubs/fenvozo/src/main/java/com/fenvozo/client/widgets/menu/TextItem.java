// Plain stand-in for the widget library class com.fenvozo.client.widgets.menu.TextItem.
package com.fenvozo.client.widgets.menu;

/** A line of text in a menu. */
public class TextItem extends BaseItem {

    public TextItem() {
    }

    public TextItem(String text) {
        setText(text);
    }
}
