// Plain stand-in for the widget library class com.fenvozo.client.widgets.grid.GridPanel: a panel showing a store's records in columns, with a row selection.
package com.fenvozo.client.widgets.grid;

import com.fenvozo.client.data.Store;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.grid.event.GridCellListenerAdapter;
import com.fenvozo.client.widgets.grid.event.GridRowListenerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GridPanel extends Panel {

    private Store store;
    private ColumnModel columnModel;
    private RowSelectionModel selectionModel;
    private GridView view;
    private final List<GridRowListenerAdapter> rowListeners = new ArrayList<GridRowListenerAdapter>();
    private final List<GridCellListenerAdapter> cellListeners = new ArrayList<GridCellListenerAdapter>();

    public GridPanel() {
    }

    public GridPanel(Store store, ColumnModel columnModel) {
        setStore(store);
        setColumnModel(columnModel);
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
        if (selectionModel != null) {
            selectionModel.onStoreChange();
        }
    }

    public ColumnModel getColumnModel() {
        return columnModel;
    }

    public void setColumnModel(ColumnModel columnModel) {
        this.columnModel = columnModel;
    }

    public void reconfigure(Store store, ColumnModel columnModel) {
        setColumnModel(columnModel);
        setStore(store);
        getView().refresh();
    }

    /**
     * The selection model; a RowSelectionModel unless another was set.
     */
    public RowSelectionModel getSelectionModel() {
        if (selectionModel == null) {
            setSelectionModel(new RowSelectionModel());
        }
        return selectionModel;
    }

    public void setSelectionModel(RowSelectionModel selectionModel) {
        this.selectionModel = selectionModel;
        selectionModel.init(this);
    }

    public GridView getView() {
        if (view == null) {
            view = new GridView();
        }
        return view;
    }

    public void setView(GridView view) {
        this.view = view;
    }

    public void hideColumn(String id) {
        columnModel.setHidden(id, true);
    }

    public void showColumn(String id) {
        columnModel.setHidden(id, false);
    }

    public void addGridRowListener(GridRowListenerAdapter listener) {
        rowListeners.add(listener);
    }

    public void addGridCellListener(GridCellListenerAdapter listener) {
        cellListeners.add(listener);
    }

    public void setAutoExpandColumn(String id) {
        setConfigValue("autoExpandColumn", id);
    }

    public void setDdGroup(String ddGroup) {
        setConfigValue("ddGroup", ddGroup);
    }

    public void setDragDropText(String text) {
        setConfigValue("ddText", text);
    }

    public void setEnableDragDrop(boolean enable) {
        setConfigValue("enableDragDrop", enable);
    }

    public void setEnableColumnHide(boolean enable) {
        setConfigValue("enableColumnHide", enable);
    }

    public void setEnableColumnMove(boolean enable) {
        setConfigValue("enableColumnMove", enable);
    }

    public void setEnableColumnResize(boolean enable) {
        setConfigValue("enableColumnResize", enable);
    }

    public void setEnableHdMenu(boolean enable) {
        setConfigValue("enableHdMenu", enable);
    }

    public void setStripeRows(boolean stripeRows) {
        setConfigValue("stripeRows", stripeRows);
    }

    public void setTrackMouseOver(boolean trackMouseOver) {
        setConfigValue("trackMouseOver", trackMouseOver);
    }
}
