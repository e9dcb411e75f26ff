// Plain stand-in for the widget library class com.fenvozo.client.widgets.menu.CheckItem.
package com.fenvozo.client.widgets.menu;

import java.util.ArrayList;
import java.util.List;

import com.fenvozo.client.widgets.menu.event.BaseItemListenerAdapter;
import com.fenvozo.client.widgets.menu.event.CheckItemListenerAdapter;

/** A menu item with a check mark that a click turns on and off. */
public class CheckItem extends Item {

    private boolean checked;
    private final List<CheckItemListenerAdapter> checkListeners = new ArrayList<CheckItemListenerAdapter>();

    public CheckItem(String text) {
        super(text);
    }

    public void addListener(CheckItemListenerAdapter listener) {
        super.addListener((BaseItemListenerAdapter) listener);
        checkListeners.add(listener);
    }

    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        for (CheckItemListenerAdapter listener : listenersToCall(checkListeners)) {
            listener.onCheckChange(this, checked);
        }
    }

    protected void onClick() {
        setChecked(!checked);
    }
}
