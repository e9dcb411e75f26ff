// Plain stand-in for the widget library class com.fenvozo.client.widgets.event.BoxComponentListenerAdapter.
package com.fenvozo.client.widgets.event;

import com.fenvozo.client.widgets.BoxComponent;

public class BoxComponentListenerAdapter extends ComponentListenerAdapter {

    public void onResize(BoxComponent component, int adjWidth, int adjHeight, int rawWidth, int rawHeight) {
    }
}
