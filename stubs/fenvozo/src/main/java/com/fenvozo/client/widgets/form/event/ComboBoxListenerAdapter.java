// Plain stand-in for the widget library class com.fenvozo.client.widgets.form.event.ComboBoxListenerAdapter.
package com.fenvozo.client.widgets.form.event;

import com.fenvozo.client.data.Record;
import com.fenvozo.client.widgets.form.ComboBox;

public class ComboBoxListenerAdapter extends TextFieldListenerAdapter {

    /** Return false to refuse the choice. */
    public boolean doBeforeSelect(ComboBox comboBox, Record record, int index) {
        return true;
    }

    public void onSelect(ComboBox comboBox, Record record, int index) {
    }
}
