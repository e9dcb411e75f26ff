// Plain stand-in for the widget library class com.fenvozo.client.widgets.grid.CheckboxSelectionModel: a row selection shown as check boxes.
package com.fenvozo.client.widgets.grid;

public class CheckboxSelectionModel extends RowSelectionModel {

    public CheckboxSelectionModel() {
        super(false);
    }
}
