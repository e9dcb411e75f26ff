// Plain stand-in for the widget library class com.fenvozo.client.widgets.layout.ColumnLayoutData.
package com.fenvozo.client.widgets.layout;

public class ColumnLayoutData extends LayoutData {

    private final double columnWidth;

    public ColumnLayoutData(double columnWidth) {
        this.columnWidth = columnWidth;
    }
}
