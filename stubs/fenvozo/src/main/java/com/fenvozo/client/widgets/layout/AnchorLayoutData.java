// Plain stand-in for the widget library class com.fenvozo.client.widgets.layout.AnchorLayoutData.
package com.fenvozo.client.widgets.layout;

public class AnchorLayoutData extends LayoutData {

    private final String anchor;

    public AnchorLayoutData(String anchor) {
        this.anchor = anchor;
    }
}
