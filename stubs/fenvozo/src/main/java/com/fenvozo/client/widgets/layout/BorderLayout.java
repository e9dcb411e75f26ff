// Plain stand-in for the widget library class com.fenvozo.client.widgets.layout.BorderLayout.
package com.fenvozo.client.widgets.layout;

public class BorderLayout extends ContainerLayout {

    public BorderLayout() {
    }
}
