// Plain stand-in for the widget library interface com.fenvozo.client.widgets.grid.Renderer: makes the HTML of a grid cell.
package com.fenvozo.client.widgets.grid;

import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.Store;

public interface Renderer {

    String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum, Store store);
}
