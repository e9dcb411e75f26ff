// Plain stand-in for the widget library class com.fenvozo.client.data.GroupingStore: a store whose records are kept together by a group field.
package com.fenvozo.client.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupingStore extends Store {

    private String groupField;

    public GroupingStore(DataProxy proxy, Reader reader) {
        super(proxy, reader);
    }

    public void setGroupField(String groupField) {
        this.groupField = groupField;
        applySort();
    }

    /**
     * Sorts by the sort state, then (keeping that order within each group) by the group field.
     */
    void applySort() {
        super.applySort();
        if (groupField != null) {
            List<Record> sorted = new ArrayList<Record>();
            Collections.addAll(sorted, getRecords());
            Collections.sort(sorted, new Comparator<Record>() {
                public int compare(Record a, Record b) {
                    return Record.compareValues(a.get(groupField), b.get(groupField));
                }
            });
            reorder(sorted);
        }
    }
}
