// Plain stand-in for the widget library class com.fenvozo.client.widgets.form.Field.
package com.fenvozo.client.widgets.form;

import com.google.gwt.core.client.JavaScriptObject;
import com.fenvozo.client.widgets.BoxComponent;

/** A form field with a label and a name. */
public class Field extends BoxComponent {

    private String fieldLabel;
    private String name;

    protected Field() {
    }

    protected Field(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    protected Field(String fieldLabel, String name) {
        this(fieldLabel);
        this.name = name;
    }

    protected Field(JavaScriptObject config) {
        super(config);
    }

    public JavaScriptObject getConfig() {
        return config;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void focus(boolean selectText) {
        focus();
    }
}
