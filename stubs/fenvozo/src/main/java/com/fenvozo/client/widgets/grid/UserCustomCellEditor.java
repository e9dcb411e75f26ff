// Plain stand-in for the widget library interface com.fenvozo.client.widgets.grid.UserCustomCellEditor: picks the editor of a cell.
package com.fenvozo.client.widgets.grid;

public interface UserCustomCellEditor {

    GridEditor getCellEditor(int colIndex, int rowIndex);
}
