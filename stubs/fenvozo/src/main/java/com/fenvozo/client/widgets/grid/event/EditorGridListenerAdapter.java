// Plain stand-in for the widget library class com.fenvozo.client.widgets.grid.event.EditorGridListenerAdapter: cell editing callbacks that do nothing until overridden.
package com.fenvozo.client.widgets.grid.event;

import com.fenvozo.client.data.Record;
import com.fenvozo.client.widgets.grid.GridPanel;

public class EditorGridListenerAdapter {

    /**
     * Called before a cell's editor opens; returning false keeps it closed.
     */
    public boolean doBeforeEdit(GridPanel grid, Record record, String field, Object value, int rowIndex,
                                int colIndex) {
        return true;
    }

    /**
     * Called before an edited value is stored; returning false drops it.
     */
    public boolean doValidateEdit(GridPanel grid, Record record, String field, Object value, Object originalValue,
                                  int rowIndex, int colIndex) {
        return true;
    }

    public void onAfterEdit(GridPanel grid, Record record, String field, Object newValue, Object oldValue,
                            int rowIndex, int colIndex) {
    }
}
