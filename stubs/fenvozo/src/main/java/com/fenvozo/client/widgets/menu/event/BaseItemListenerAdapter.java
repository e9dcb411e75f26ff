// Plain stand-in for the widget library class com.fenvozo.client.widgets.menu.event.BaseItemListenerAdapter.
package com.fenvozo.client.widgets.menu.event;

import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.menu.BaseItem;

public class BaseItemListenerAdapter {

    public void onClick(BaseItem item, EventObject e) {
    }
}
