// Plain stand-in for the widget library class com.fenvozo.client.widgets.layout.AbsoluteLayout.
package com.fenvozo.client.widgets.layout;

public class AbsoluteLayout extends AnchorLayout {

    public AbsoluteLayout() {
    }
}
