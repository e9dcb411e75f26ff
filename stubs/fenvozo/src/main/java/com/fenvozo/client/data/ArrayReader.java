// Plain stand-in for the widget library class com.fenvozo.client.data.ArrayReader: reads rows given as arrays of values.
package com.fenvozo.client.data;

public class ArrayReader extends Reader {

    private final RecordDef recordDef;

    public ArrayReader(RecordDef recordDef) {
        this.recordDef = recordDef;
    }

    Record[] read(Object[][] rows) {
        Record[] records = new Record[rows == null ? 0 : rows.length];
        for (int i = 0; i < records.length; i++) {
            records[i] = recordDef.readRecord(rows[i]);
        }
        return records;
    }

    RecordDef getRecordDef() {
        return recordDef;
    }
}
