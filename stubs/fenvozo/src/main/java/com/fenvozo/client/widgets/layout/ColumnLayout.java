// Plain stand-in for the widget library class com.fenvozo.client.widgets.layout.ColumnLayout.
package com.fenvozo.client.widgets.layout;

public class ColumnLayout extends ContainerLayout {

    public ColumnLayout() {
    }
}
