// Plain stand-in for the widget library class com.fenvozo.client.widgets.grid.RowNumberingColumnConfig: a column numbering the rows.
package com.fenvozo.client.widgets.grid;

public class RowNumberingColumnConfig extends BaseColumnConfig {

    public RowNumberingColumnConfig() {
        super("", null, 23);
        this.id = "numberer";
    }
}
