// Plain stand-in for the widget library class com.fenvozo.client.widgets.ToolbarSpacer.
package com.fenvozo.client.widgets;

public class ToolbarSpacer extends ToolbarItem {

    public ToolbarSpacer() {
    }
}
