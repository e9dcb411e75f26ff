// Plain stand-in for the widget library class com.fenvozo.client.widgets.layout.FitLayout.
package com.fenvozo.client.widgets.layout;

public class FitLayout extends ContainerLayout {

    public FitLayout() {
    }
}
