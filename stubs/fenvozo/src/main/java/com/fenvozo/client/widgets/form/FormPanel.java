// Plain stand-in for the widget library class com.fenvozo.client.widgets.form.FormPanel.
package com.fenvozo.client.widgets.form;

import com.fenvozo.client.core.Position;
import com.fenvozo.client.widgets.Component;
import com.fenvozo.client.widgets.Panel;

/** A panel of fields with their labels on one side. */
public class FormPanel extends Panel {

    private Position labelAlign = Position.LEFT;
    private int labelWidth;

    public FormPanel() {
    }

    public FormPanel(Position labelAlign) {
        this.labelAlign = labelAlign;
    }

    /** The index-th component this form holds. */
    public Component getComponent(int index) {
        return getComponentList().get(index);
    }

    public void setLabelAlign(Position labelAlign) {
        this.labelAlign = labelAlign;
    }

    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }
}
