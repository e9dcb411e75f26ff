// Plain stand-in for the widget library class com.fenvozo.client.widgets.event.ComponentListenerAdapter.
package com.fenvozo.client.widgets.event;

import com.fenvozo.client.widgets.Component;

public class ComponentListenerAdapter {

    public void onRender(Component component) {
    }

    public void onShow(Component component) {
    }
}
