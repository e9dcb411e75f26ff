// Plain stand-in for the widget library class com.fenvozo.client.widgets.grid.BaseColumnConfig: a column of a grid's column model.
package com.fenvozo.client.widgets.grid;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;

public abstract class BaseColumnConfig extends BaseGWTJavaScriptObject {

    String header;
    String dataIndex;
    String id;
    int width;
    boolean hidden;

    BaseColumnConfig(String header, String dataIndex, int width) {
        this.header = header;
        this.dataIndex = dataIndex;
        this.width = width;
    }

    /**
     * The id given to the column, else its data index.
     */
    String getColumnId() {
        return id != null ? id : dataIndex;
    }

    /**
     * The editor used for this column's cells, if any.
     */
    GridEditor getEditor() {
        return null;
    }
}
