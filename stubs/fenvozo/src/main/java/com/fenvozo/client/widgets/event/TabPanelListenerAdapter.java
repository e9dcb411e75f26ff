// Plain stand-in for the widget library class com.fenvozo.client.widgets.event.TabPanelListenerAdapter.
package com.fenvozo.client.widgets.event;

import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.TabPanel;

public class TabPanelListenerAdapter extends PanelListenerAdapter {

    public void onContextMenu(TabPanel source, Panel tab, EventObject e) {
    }

    public void onTabChange(TabPanel source, Panel tab) {
    }
}
