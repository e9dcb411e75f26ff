// Plain stand-in for the widget library class com.fenvozo.client.widgets.menu.Item.
package com.fenvozo.client.widgets.menu;

import com.google.gwt.core.client.JavaScriptObject;
import com.fenvozo.client.widgets.menu.event.BaseItemListenerAdapter;

public class Item extends BaseItem {

    public Item() {
    }

    public Item(String text) {
        setText(text);
    }

    public Item(String text, BaseItemListenerAdapter listener) {
        this(text);
        addListener(listener);
    }

    /** Wraps the script object of an existing item; both share its text and icon. */
    public Item(JavaScriptObject jsObj) {
        super(jsObj);
    }

    public void setIcon(String icon) {
        setConfigValue("icon", icon);
    }
}
