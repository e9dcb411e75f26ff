// Plain stand-in for the widget library class com.fenvozo.client.widgets.menu.event.CheckItemListenerAdapter.
package com.fenvozo.client.widgets.menu.event;

import com.fenvozo.client.widgets.menu.CheckItem;

public class CheckItemListenerAdapter extends BaseItemListenerAdapter {

    public void onCheckChange(CheckItem item, boolean checked) {
    }
}
