// Plain stand-in for the widget library class com.fenvozo.client.widgets.layout.AnchorLayout.
package com.fenvozo.client.widgets.layout;

public class AnchorLayout extends ContainerLayout {

    public AnchorLayout() {
    }
}
