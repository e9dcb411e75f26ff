// Plain stand-in for the widget library class com.fenvozo.client.widgets.event.ButtonListenerAdapter.
package com.fenvozo.client.widgets.event;

import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.Button;

public class ButtonListenerAdapter {

    public void onClick(Button button, EventObject e) {
    }

    public void onToggle(Button button, boolean pressed) {
    }
}
