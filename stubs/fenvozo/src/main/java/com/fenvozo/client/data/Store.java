// Plain stand-in for the widget library class com.fenvozo.client.data.Store: holds records loaded from a proxy through a reader, sorts, finds and tracks their changes.
package com.fenvozo.client.data;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;
import com.fenvozo.client.core.SortDir;
import com.fenvozo.client.data.event.StoreListenerAdapter;
import com.google.gwt.core.client.JavaScriptObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Store extends BaseGWTJavaScriptObject {

    private final RecordDef recordDef;
    private DataProxy proxy;
    private final Reader reader;
    private final List<Record> records = new ArrayList<Record>();
    /** Records edited since their last commit, in the order of their first edit. */
    private final List<Record> modified = new ArrayList<Record>();
    private final List<StoreListenerAdapter> listeners = new ArrayList<StoreListenerAdapter>();
    private SortState sortState;
    private int totalCount;

    /**
     * A store filled only through add and insert.
     */
    public Store(RecordDef recordDef) {
        this.recordDef = recordDef;
        this.reader = null;
    }

    public Store(DataProxy proxy, Reader reader) {
        this.proxy = proxy;
        this.reader = reader;
        this.recordDef = reader.getRecordDef();
    }

    /**
     * Hook through which the toolkit builds its native store from a configuration. This stand-in keeps the
     * records in Java and does not call it; it is here for subclasses that override it.
     */
    JavaScriptObject create(JavaScriptObject config) {
        return config;
    }

    public void addStoreListener(StoreListenerAdapter listener) {
        listeners.add(listener);
    }

    public void setDataProxy(DataProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Replaces the records with those the reader makes of the proxy's rows, sorted by the sort state if one
     * is set. Listeners may cancel it beforehand. Pending changes are dropped.
     */
    public void load() {
        for (StoreListenerAdapter listener : new ArrayList<StoreListenerAdapter>(listeners)) {
            if (!listener.doBeforeLoad(this)) {
                return;
            }
        }
        Record[] read = proxy == null || reader == null ? new Record[0] : reader.read(proxy.getRows());
        dropRecords();
        for (Record record : read) {
            record.store = this;
            records.add(record);
        }
        totalCount = read.length;
        applySort();
        Record[] loaded = getRecords();
        for (StoreListenerAdapter listener : new ArrayList<StoreListenerAdapter>(listeners)) {
            listener.onLoad(this, loaded);
        }
    }

    public void reload() {
        load();
    }

    /**
     * The number of records the last load read.
     */
    public int getTotalCount() {
        return totalCount;
    }

    public int getCount() {
        return records.size();
    }

    public Record getAt(int index) {
        return index >= 0 && index < records.size() ? records.get(index) : null;
    }

    public Record[] getRecords() {
        return records.toArray(new Record[records.size()]);
    }

    /**
     * The position of a record in the store, or -1.
     */
    public int indexOf(Record record) {
        return records.indexOf(record);
    }

    public String[] getFields() {
        return recordDef.getFieldNames();
    }

    public void add(Record record) {
        add(new Record[]{record});
    }

    public void add(Record[] added) {
        insert(records.size(), added);
    }

    public void insert(int index, Record record) {
        insert(index, new Record[]{record});
    }

    private void insert(int index, Record[] added) {
        for (int i = 0; i < added.length; i++) {
            added[i].store = this;
            records.add(index + i, added[i]);
        }
        for (StoreListenerAdapter listener : new ArrayList<StoreListenerAdapter>(listeners)) {
            listener.onAdd(this, added, index);
        }
    }

    /**
     * Takes the record out of the store; an edit it still carries stays among the modified records until
     * it is committed or rejected.
     */
    public void remove(Record record) {
        int index = records.indexOf(record);
        if (index < 0) {
            return;
        }
        records.remove(index);
        record.store = null;
        for (StoreListenerAdapter listener : new ArrayList<StoreListenerAdapter>(listeners)) {
            listener.onRemove(this, record, index);
        }
    }

    public void removeAll() {
        dropRecords();
        for (StoreListenerAdapter listener : new ArrayList<StoreListenerAdapter>(listeners)) {
            listener.onClear(this);
        }
    }

    /**
     * Lets go of all records and their pending changes.
     */
    private void dropRecords() {
        for (Record record : records) {
            record.store = null;
        }
        records.clear();
        modified.clear();
    }

    public Record[] getModifiedRecords() {
        return modified.toArray(new Record[modified.size()]);
    }

    public void commitChanges() {
        for (Record record : getModifiedRecords()) {
            record.commit();
        }
        modified.clear();
    }

    void afterEdit(Record record) {
        if (!modified.contains(record)) {
            modified.add(record);
        }
        fireUpdate(record, Record.EDIT);
    }

    void afterCommit(Record record) {
        modified.remove(record);
        fireUpdate(record, Record.COMMIT);
    }

    void afterReject(Record record) {
        modified.remove(record);
        fireUpdate(record, Record.REJECT);
    }

    private void fireUpdate(Record record, Record.Operation operation) {
        for (StoreListenerAdapter listener : new ArrayList<StoreListenerAdapter>(listeners)) {
            listener.onUpdate(this, record, operation);
        }
    }

    /**
     * The sort state later loads apply.
     */
    public void setSortInfo(SortState sortState) {
        this.sortState = sortState;
    }

    public void setInitialSortState(SortState sortState) {
        this.sortState = sortState;
    }

    public SortState getSortState() {
        return sortState;
    }

    /**
     * Sorts the records now and keeps the order for later loads.
     */
    public void sort(String field, SortDir direction) {
        sortState = new SortState(field, direction);
        applySort();
    }

    void applySort() {
        if (sortState != null && sortState.getField() != null) {
            final String field = sortState.getField();
            final int sign = sortState.getDirection() == SortDir.DESC ? -1 : 1;
            Collections.sort(records, new Comparator<Record>() {
                public int compare(Record a, Record b) {
                    return sign * Record.compareValues(a.get(field), b.get(field));
                }
            });
        }
    }

    void reorder(List<Record> sorted) {
        records.clear();
        records.addAll(sorted);
    }

    /**
     * The index of the first record from startIndex on whose field value begins with (or, with anyMatch,
     * contains) the value; -1 if none.
     */
    public int find(String field, String value, int startIndex, boolean anyMatch, boolean caseSensitive) {
        for (int i = Math.max(startIndex, 0); i < records.size(); i++) {
            if (matches(records.get(i), field, value, anyMatch, caseSensitive)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The records whose field value begins with the value, ignoring case; all records for an empty value.
     */
    public Record[] query(String field, String value) {
        List<Record> found = new ArrayList<Record>();
        for (Record record : records) {
            if (matches(record, field, value, false, false)) {
                found.add(record);
            }
        }
        return found.toArray(new Record[found.size()]);
    }

    private static boolean matches(Record record, String field, String value, boolean anyMatch,
                                   boolean caseSensitive) {
        if (value == null || value.length() == 0) {
            return true;
        }
        String text = record.getAsString(field);
        if (text == null) {
            return false;
        }
        if (!caseSensitive) {
            text = text.toLowerCase();
            value = value.toLowerCase();
        }
        return anyMatch ? text.indexOf(value) >= 0 : text.startsWith(value);
    }
}
