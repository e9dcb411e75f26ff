// Plain stand-in for the widget library class com.fenvozo.client.widgets.form.event.FieldListenerAdapter.
package com.fenvozo.client.widgets.form.event;

import com.fenvozo.client.widgets.event.BoxComponentListenerAdapter;
import com.fenvozo.client.widgets.form.Field;

public class FieldListenerAdapter extends BoxComponentListenerAdapter {

    public void onInvalid(Field field, String msg) {
    }

    public void onValid(Field field) {
    }
}
