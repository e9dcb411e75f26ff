// Plain stand-in for the widget library class com.fenvozo.client.widgets.menu.MenuItem.
package com.fenvozo.client.widgets.menu;

/** A menu item that opens a sub menu. */
public class MenuItem extends Item {

    private Menu menu;

    public MenuItem() {
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }
}
