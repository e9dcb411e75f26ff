// Plain stand-in for the widget library class com.fenvozo.client.widgets.form.event.CheckboxListenerAdapter.
package com.fenvozo.client.widgets.form.event;

import com.fenvozo.client.widgets.form.Checkbox;

public class CheckboxListenerAdapter extends FieldListenerAdapter {

    public void onCheck(Checkbox field, boolean checked) {
    }
}
