// Plain stand-in for the widget library class com.fenvozo.client.widgets.grid.event.GridRowListenerAdapter: row mouse callbacks that do nothing until overridden.
package com.fenvozo.client.widgets.grid.event;

import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.grid.GridPanel;

public class GridRowListenerAdapter {

    public void onRowContextMenu(GridPanel grid, int rowIndex, EventObject e) {
    }

    public void onRowDblClick(GridPanel grid, int rowIndex, EventObject e) {
    }
}
