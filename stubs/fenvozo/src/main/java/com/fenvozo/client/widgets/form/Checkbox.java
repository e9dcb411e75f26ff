// Plain stand-in for the widget library class com.fenvozo.client.widgets.form.Checkbox.
package com.fenvozo.client.widgets.form;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.fenvozo.client.widgets.event.ComponentListenerAdapter;
import com.fenvozo.client.widgets.form.event.CheckboxListenerAdapter;

/** A check box: a click on its element or setChecked changes it and calls onCheck. */
public class Checkbox extends Field {

    private String boxLabel;
    private boolean checked;

    public Checkbox() {
        addDomHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                if (!isDisabled()) {
                    onBoxClick();
                }
            }
        }, ClickEvent.getType());
    }

    public Checkbox(String boxLabel) {
        this();
        this.boxLabel = boxLabel;
    }

    /** What a click on the box does. */
    protected void onBoxClick() {
        setChecked(!checked);
    }

    public boolean getValue() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        for (ComponentListenerAdapter listener : getComponentListeners()) {
            if (listener instanceof CheckboxListenerAdapter) {
                ((CheckboxListenerAdapter) listener).onCheck(this, checked);
            }
        }
    }
}
