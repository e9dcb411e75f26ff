// Plain stand-in for the widget library class com.fenvozo.client.widgets.grid.GridView: the view settings of a grid; nothing is drawn.
package com.fenvozo.client.widgets.grid;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.Store;

public class GridView extends BaseGWTJavaScriptObject {

    private boolean forceFit;
    private boolean autoFill;
    private String emptyText;

    public GridView() {
    }

    /**
     * The extra CSS class of a row; none by default.
     */
    public String getRowClass(Record record, int index, RowParams rowParams, Store store) {
        return "";
    }

    /**
     * Redraws the rows; nothing is drawn here.
     */
    public void refresh() {
    }

    public void setForceFit(boolean forceFit) {
        this.forceFit = forceFit;
    }

    public void setAutoFill(boolean autoFill) {
        this.autoFill = autoFill;
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }
}
