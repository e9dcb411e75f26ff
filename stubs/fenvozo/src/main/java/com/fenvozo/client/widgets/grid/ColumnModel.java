// Plain stand-in for the widget library class com.fenvozo.client.widgets.grid.ColumnModel: the columns of a grid, by position or id.
package com.fenvozo.client.widgets.grid;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;

public class ColumnModel extends BaseGWTJavaScriptObject {

    private final BaseColumnConfig[] columns;
    private UserCustomCellEditor userCustomCellEditor;

    public ColumnModel(BaseColumnConfig[] columns) {
        this.columns = columns;
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String getColumnHeader(int index) {
        return columns[index].header;
    }

    public String getDataIndex(int index) {
        return columns[index].dataIndex;
    }

    public int getColumnWidth(int index) {
        return columns[index].width;
    }

    public int getColumnWidth(String id) {
        return columns[getIndexById(id)].width;
    }

    public void setColumnWidth(String id, int width) {
        columns[getIndexById(id)].width = width;
    }

    public boolean isHidden(int index) {
        return columns[index].hidden;
    }

    void setHidden(String id, boolean hidden) {
        int index = getIndexById(id);
        if (index >= 0) {
            columns[index].hidden = hidden;
        }
    }

    /**
     * The position of the column with the id (or, without one, the data index), or -1.
     */
    int getIndexById(String id) {
        for (int i = 0; i < columns.length; i++) {
            if (id != null && id.equals(columns[i].getColumnId())) {
                return i;
            }
        }
        return -1;
    }

    public void setUserCustomCellEditor(UserCustomCellEditor userCustomCellEditor) {
        this.userCustomCellEditor = userCustomCellEditor;
    }

    /**
     * The editor for a cell: the custom editor's choice if it makes one, else the column's own.
     */
    GridEditor getCellEditor(int colIndex, int rowIndex) {
        GridEditor editor = userCustomCellEditor == null ? null
                : userCustomCellEditor.getCellEditor(colIndex, rowIndex);
        return editor != null ? editor : columns[colIndex].getEditor();
    }
}
