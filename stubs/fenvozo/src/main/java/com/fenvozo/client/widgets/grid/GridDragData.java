// Plain stand-in for the widget library class com.fenvozo.client.widgets.grid.GridDragData: the rows dragged from a grid.
package com.fenvozo.client.widgets.grid;

import com.fenvozo.client.data.Record;
import com.fenvozo.client.dd.DragData;

public class GridDragData extends DragData {

    private final Record[] selections;

    public GridDragData(Record[] selections) {
        this.selections = selections;
    }

    public Record[] getSelections() {
        return selections;
    }
}
