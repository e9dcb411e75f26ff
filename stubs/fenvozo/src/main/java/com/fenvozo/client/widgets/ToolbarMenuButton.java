// Plain stand-in for the widget library class com.fenvozo.client.widgets.ToolbarMenuButton.
package com.fenvozo.client.widgets;

import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.menu.Menu;

public class ToolbarMenuButton extends ToolbarButton {

    public ToolbarMenuButton() {
    }

    public ToolbarMenuButton(String text) {
        super(text);
    }

    public ToolbarMenuButton(String text, Menu menu, ButtonListenerAdapter listener) {
        super(text, listener);
        setMenu(menu);
    }
}
