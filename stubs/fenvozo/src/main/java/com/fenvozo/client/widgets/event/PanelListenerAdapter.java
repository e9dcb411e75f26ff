// Plain stand-in for the widget library class com.fenvozo.client.widgets.event.PanelListenerAdapter.
package com.fenvozo.client.widgets.event;

import com.fenvozo.client.widgets.Panel;

public class PanelListenerAdapter extends ContainerListenerAdapter {

    public void onCollapse(Panel panel) {
    }

    public void onExpand(Panel panel) {
    }
}
