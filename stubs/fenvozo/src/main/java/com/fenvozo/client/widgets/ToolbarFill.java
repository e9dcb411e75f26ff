// Plain stand-in for the widget library class com.fenvozo.client.widgets.ToolbarFill.
package com.fenvozo.client.widgets;

public class ToolbarFill extends ToolbarItem {

    public ToolbarFill() {
    }
}
