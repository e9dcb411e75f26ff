// Plain stand-in for the widget library class com.fenvozo.client.widgets.Viewport.
package com.fenvozo.client.widgets;

import com.google.gwt.user.client.ui.RootPanel;

/** The whole page: it holds one panel and is put on the page, and so rendered, at once. */
public class Viewport extends Container {

    private final Panel panel;

    public Viewport(Panel panel) {
        this.panel = panel;
        panel.ownerCt = this;
        RootPanel.get().add(this);
    }

    protected void renderChildren() {
        panel.render();
    }
}
