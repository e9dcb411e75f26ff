// Plain stand-in for the widget library class com.fenvozo.client.widgets.layout.CardLayout.
package com.fenvozo.client.widgets.layout;

public class CardLayout extends FitLayout {

    private final boolean deferredRender;

    public CardLayout() {
        this(false);
    }

    public CardLayout(boolean deferredRender) {
        this.deferredRender = deferredRender;
    }
}
