// Plain stand-in for the widget library class com.fenvozo.client.widgets.ToolbarSeparator.
package com.fenvozo.client.widgets;

public class ToolbarSeparator extends ToolbarItem {

    public ToolbarSeparator() {
    }
}
