// Plain stand-in for the widget library class com.fenvozo.client.widgets.form.event.ComboBoxListenerAdapter.
package com.fenvozo.client.widgets.form.event;

public class ComboBoxListenerAdapter extends TextFieldListenerAdapter {
}
