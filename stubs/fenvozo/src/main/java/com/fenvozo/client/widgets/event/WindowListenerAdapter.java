// Plain stand-in for the widget library class com.fenvozo.client.widgets.event.WindowListenerAdapter.
package com.fenvozo.client.widgets.event;

import com.fenvozo.client.widgets.Panel;

public class WindowListenerAdapter extends PanelListenerAdapter {

    /** Return false to keep the window open. */
    public boolean doBeforeClose(Panel panel) {
        return true;
    }
}
