// Plain stand-in for the widget library class com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter: row selection callbacks that do nothing until overridden.
package com.fenvozo.client.widgets.grid.event;

import com.fenvozo.client.data.Record;
import com.fenvozo.client.widgets.grid.RowSelectionModel;

public class RowSelectionListenerAdapter {

    /**
     * Called before a row is selected; returning false keeps it from being selected.
     */
    public boolean doBeforeRowSelect(RowSelectionModel sm, int rowIndex, boolean keepExisting, Record record) {
        return true;
    }

    public void onRowSelect(RowSelectionModel sm, int rowIndex, Record record) {
    }

    public void onSelectionChange(RowSelectionModel sm) {
    }
}
