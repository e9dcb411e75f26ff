// Plain stand-in for the widget library interface com.fenvozo.client.widgets.event.KeyListener.
package com.fenvozo.client.widgets.event;

import com.fenvozo.client.core.EventObject;

public interface KeyListener {
    void onKey(int key, EventObject e);
}
