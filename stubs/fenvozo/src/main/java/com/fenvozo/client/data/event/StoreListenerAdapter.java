// Plain stand-in for the widget library class com.fenvozo.client.data.event.StoreListenerAdapter: store callbacks that do nothing until overridden.
package com.fenvozo.client.data.event;

import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.Store;

public class StoreListenerAdapter {

    /**
     * Called before a load; returning false cancels it.
     */
    public boolean doBeforeLoad(Store store) {
        return true;
    }

    /**
     * Called after a load replaced the store's records.
     */
    public void onLoad(Store store, Record[] records) {
    }

    public void onAdd(Store store, Record[] records, int index) {
    }

    public void onRemove(Store store, Record record, int index) {
    }

    /**
     * Called after removeAll.
     */
    public void onClear(Store store) {
    }

    public void onUpdate(Store store, Record record, Record.Operation operation) {
    }
}
