// Plain stand-in for the widget library class com.fenvozo.client.widgets.form.ComboBox.
package com.fenvozo.client.widgets.form;

import com.google.gwt.core.client.JavaScriptObject;
import com.fenvozo.client.core.Template;

/**
 * A text field with a list to choose from. The value is the chosen entry's value field, the text
 * its display field.
 */
public class ComboBox extends TextField {

    public static final String LOCAL = "local";

    private String displayField;
    private String valueField;
    private String mode;
    private boolean editable = true;
    private boolean forceSelection;
    private Template tpl;
    private boolean expanded;

    public ComboBox() {
    }

    public ComboBox(String fieldLabel) {
        super(fieldLabel);
    }

    public ComboBox(String fieldLabel, String name) {
        super(fieldLabel, name);
    }

    public ComboBox(String fieldLabel, String name, int width) {
        super(fieldLabel, name, width);
    }

    public ComboBox(JavaScriptObject config) {
        super(config);
    }

    public String getValue() {
        String value = getValueAsString();
        return value.length() == 0 ? null : value;
    }

    public void collapse() {
        expanded = false;
    }

    public void expand() {
        expanded = true;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public String getDisplayField() {
        return displayField;
    }

    public void setDisplayField(String displayField) {
        this.displayField = displayField;
    }

    public String getValueField() {
        return valueField;
    }

    public void setValueField(String valueField) {
        this.valueField = valueField;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setForceSelection(boolean forceSelection) {
        this.forceSelection = forceSelection;
    }

    public void setTpl(Template tpl) {
        this.tpl = tpl;
    }

    public void setTypeAhead(boolean typeAhead) {
        setConfigValue("typeAhead", typeAhead);
    }

    public void setResizable(boolean resizable) {
        setConfigValue("resizable", resizable);
    }

    public void setMinHeight(int minHeight) {
        setConfigValue("minHeight", minHeight);
    }

    public void setMaxHeight(int maxHeight) {
        setConfigValue("maxHeight", maxHeight);
    }
}
