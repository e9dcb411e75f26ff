// Plain stand-in for the widget library class com.fenvozo.client.widgets.form.ComboBox.
package com.fenvozo.client.widgets.form;

import com.google.gwt.core.client.JavaScriptObject;
import com.fenvozo.client.core.Template;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.widgets.event.ComponentListenerAdapter;
import com.fenvozo.client.widgets.form.event.ComboBoxListenerAdapter;

/**
 * A text field with a list of records to choose from. The value is the chosen record's value
 * field (its display field when no value field is set), the text its display field.
 */
public class ComboBox extends TextField {

    public static final String LOCAL = "local";

    private Store store;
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

    /** The display text of the record holding the value, or the value itself. */
    public String getText() {
        Record record = findRecord(getValueAsString());
        return record == null || displayField == null ? getValueAsString() : record.getAsString(displayField);
    }

    private String valueOf(Record record) {
        return record.getAsString(valueField != null ? valueField : displayField);
    }

    private Record findRecord(String value) {
        if (store != null && (valueField != null || displayField != null)) {
            for (int i = 0; i < store.getCount(); i++) {
                if (value.equals(valueOf(store.getAt(i)))) {
                    return store.getAt(i);
                }
            }
        }
        return null;
    }

    /**
     * The choice of the index-th record: unless a listener's doBeforeSelect refuses it, the
     * record's value becomes the value and onSelect is called.
     */
    public void select(int index) {
        Record record = store.getAt(index);
        for (ComponentListenerAdapter listener : getComponentListeners()) {
            if (listener instanceof ComboBoxListenerAdapter
                    && !((ComboBoxListenerAdapter) listener).doBeforeSelect(this, record, index)) {
                return;
            }
        }
        setValue(valueOf(record));
        collapse();
        for (ComponentListenerAdapter listener : getComponentListeners()) {
            if (listener instanceof ComboBoxListenerAdapter) {
                ((ComboBoxListenerAdapter) listener).onSelect(this, record, index);
            }
        }
    }

    protected String getErrorText(String text) {
        String error = super.getErrorText(text);
        if (error == null && forceSelection && store != null && text.length() > 0 && findRecord(text) == null) {
            return getInvalidText();
        }
        return error;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public void collapse() {
        expanded = false;
    }

    public void setDisplayField(String displayField) {
        this.displayField = displayField;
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
