// Plain stand-in for the widget library class com.fenvozo.client.widgets.grid.CheckboxColumnConfig: the check-box column of a CheckboxSelectionModel.
package com.fenvozo.client.widgets.grid;

public class CheckboxColumnConfig extends BaseColumnConfig {

    private final CheckboxSelectionModel selectionModel;

    public CheckboxColumnConfig(CheckboxSelectionModel selectionModel) {
        super("", null, 20);
        this.selectionModel = selectionModel;
        this.id = "checker";
    }
}
