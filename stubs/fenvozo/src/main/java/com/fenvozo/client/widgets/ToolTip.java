// Plain stand-in for the widget library class com.fenvozo.client.widgets.ToolTip.
package com.fenvozo.client.widgets;

import com.google.gwt.user.client.Element;

/** A tip for an element: its text is kept and the element it applies to remembered. */
public class ToolTip extends Component {

    private String html;
    private Element target;
    private int dismissDelay;
    private int hideDelay;

    public ToolTip() {
    }

    public ToolTip(String html) {
        this.html = html;
    }

    public void applyTo(ToolbarButton button) {
        applyTo(button.getElement());
    }

    public void applyTo(Element target) {
        this.target = target;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setDismissDelay(int dismissDelay) {
        this.dismissDelay = dismissDelay;
    }

    public void setHideDelay(int hideDelay) {
        this.hideDelay = hideDelay;
    }
}
