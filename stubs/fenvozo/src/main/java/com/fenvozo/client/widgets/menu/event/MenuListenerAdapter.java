// Plain stand-in for the widget library class com.fenvozo.client.widgets.menu.event.MenuListenerAdapter.
package com.fenvozo.client.widgets.menu.event;

import com.fenvozo.client.widgets.menu.Menu;

public class MenuListenerAdapter {

    public void doBeforeShow(Menu menu) {
    }
}
