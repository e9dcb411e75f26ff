// Plain stand-in for the widget library class com.fenvozo.client.widgets.form.event.TextFieldListenerAdapter.
package com.fenvozo.client.widgets.form.event;

public class TextFieldListenerAdapter extends FieldListenerAdapter {
}
