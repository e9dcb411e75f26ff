// Plain stand-in for the widget library interface com.fenvozo.client.core.EventCallback.
package com.fenvozo.client.core;

public interface EventCallback {
    void execute(EventObject e);
}
