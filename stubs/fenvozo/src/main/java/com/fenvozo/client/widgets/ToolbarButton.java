// Plain stand-in for the widget library class com.fenvozo.client.widgets.ToolbarButton.
package com.fenvozo.client.widgets;

import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.menu.Menu;

public class ToolbarButton extends Button {

    private String icon;

    public ToolbarButton() {
    }

    public ToolbarButton(String text) {
        super(text);
    }

    public ToolbarButton(String text, ButtonListenerAdapter listener) {
        super(text);
        addListener(listener);
    }

    public void hideMenu() {
        if (menu != null) {
            menu.hide();
        }
    }

    public boolean isEnableToggle() {
        return enableToggle;
    }

    public void setEnableToggle(boolean enableToggle) {
        this.enableToggle = enableToggle;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public void setToggleGroup(String toggleGroup) {
        setToggleGroupName(toggleGroup);
    }

    public void toggle() {
        setPressed(!isPressed());
    }

    public void toggle(boolean pressed) {
        setPressed(pressed);
    }
}
