// Plain stand-in for the widget library class com.fenvozo.client.widgets.grid.RowSelectionModel: the selected records of a grid.
package com.fenvozo.client.widgets.grid;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.event.StoreListenerAdapter;
import com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RowSelectionModel extends BaseGWTJavaScriptObject {

    private final boolean singleSelect;
    private final List<Record> selections = new ArrayList<Record>();
    private final List<RowSelectionListenerAdapter> listeners = new ArrayList<RowSelectionListenerAdapter>();
    private GridPanel grid;

    public RowSelectionModel() {
        this(false);
    }

    public RowSelectionModel(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public void addListener(RowSelectionListenerAdapter listener) {
        listeners.add(listener);
    }

    /**
     * Ties the model to a grid.
     */
    void init(GridPanel grid) {
        this.grid = grid;
        onStoreChange();
    }

    /**
     * Follows the grid's store: records it loads anew, removes or clears are no longer selected.
     */
    void onStoreChange() {
        clearSelections();
        final Store store = grid.getStore();
        if (store != null) {
            store.addStoreListener(new StoreListenerAdapter() {
                public void onLoad(Store s, Record[] records) {
                    dropMissing(s);
                }

                public void onRemove(Store s, Record record, int index) {
                    dropMissing(s);
                }

                public void onClear(Store s) {
                    dropMissing(s);
                }
            });
        }
    }

    private void dropMissing(Store store) {
        if (grid == null || store != grid.getStore()) {
            return;
        }
        boolean changed = false;
        for (Record record : getSelections()) {
            if (store.indexOf(record) < 0) {
                selections.remove(record);
                changed = true;
            }
        }
        if (changed) {
            fireSelectionChange();
        }
    }

    private Store getStore() {
        return grid == null ? null : grid.getStore();
    }

    public int getCount() {
        return selections.size();
    }

    public boolean hasSelection() {
        return !selections.isEmpty();
    }

    /**
     * The first selected record, or null.
     */
    public Record getSelected() {
        return selections.isEmpty() ? null : selections.get(0);
    }

    public Record[] getSelections() {
        return selections.toArray(new Record[selections.size()]);
    }

    public boolean isSelected(int index) {
        Store store = getStore();
        Record record = store == null ? null : store.getAt(index);
        return record != null && selections.contains(record);
    }

    /**
     * Selects only this row.
     */
    public void selectRow(int index) {
        selectRow(index, false);
    }

    /**
     * Selects the row, adding it to the selection when keepExisting is set (and the model allows more
     * than one row); listeners may refuse it.
     */
    void selectRow(int index, boolean keepExisting) {
        Store store = getStore();
        Record record = store == null ? null : store.getAt(index);
        if (record == null || keepExisting && selections.contains(record)) {
            return;
        }
        for (RowSelectionListenerAdapter listener : new ArrayList<RowSelectionListenerAdapter>(listeners)) {
            if (!listener.doBeforeRowSelect(this, index, keepExisting, record)) {
                return;
            }
        }
        if (!keepExisting || singleSelect) {
            selections.clear();
        }
        selections.add(record);
        for (RowSelectionListenerAdapter listener : new ArrayList<RowSelectionListenerAdapter>(listeners)) {
            listener.onRowSelect(this, index, record);
        }
        fireSelectionChange();
    }

    public void selectLastRow() {
        Store store = getStore();
        if (store != null) {
            selectRow(store.getCount() - 1);
        }
    }

    /**
     * Selects exactly those of the records the grid's store holds.
     */
    public void selectRecords(Record[] records) {
        clearSelections();
        Store store = getStore();
        for (Record record : records) {
            int index = store == null ? -1 : store.indexOf(record);
            if (index >= 0) {
                selectRow(index, true);
            }
        }
    }

    public void clearSelections() {
        if (!selections.isEmpty()) {
            selections.clear();
            fireSelectionChange();
        }
    }

    private void fireSelectionChange() {
        for (RowSelectionListenerAdapter listener : new ArrayList<RowSelectionListenerAdapter>(listeners)) {
            listener.onSelectionChange(this);
        }
    }
}
