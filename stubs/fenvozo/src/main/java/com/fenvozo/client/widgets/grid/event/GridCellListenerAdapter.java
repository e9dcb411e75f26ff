// Plain stand-in for the widget library class com.fenvozo.client.widgets.grid.event.GridCellListenerAdapter: cell mouse callbacks that do nothing until overridden.
package com.fenvozo.client.widgets.grid.event;

import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.grid.GridPanel;

public class GridCellListenerAdapter {

    public void onCellClick(GridPanel grid, int rowIndex, int colIndex, EventObject e) {
    }

    public void onCellDblClick(GridPanel grid, int rowIndex, int colIndex, EventObject e) {
    }
}
