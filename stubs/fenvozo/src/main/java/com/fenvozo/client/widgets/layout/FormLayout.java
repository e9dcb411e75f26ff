// Plain stand-in for the widget library class com.fenvozo.client.widgets.layout.FormLayout.
package com.fenvozo.client.widgets.layout;

public class FormLayout extends AnchorLayout {

    private int labelPad;
    private int labelWidth;

    public FormLayout() {
    }

    public void setLabelPad(int labelPad) {
        this.labelPad = labelPad;
    }

    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }
}
