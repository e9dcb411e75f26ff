// Plain stand-in for the widget library class com.fenvozo.client.data.RecordDef: the fields of a record type.
package com.fenvozo.client.data;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;

public class RecordDef extends BaseGWTJavaScriptObject {

    private final FieldDef[] fields;

    public RecordDef(FieldDef[] fields) {
        this.fields = fields;
    }

    public FieldDef[] getFields() {
        return fields;
    }

    String[] getFieldNames() {
        String[] names = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            names[i] = fields[i].getName();
        }
        return names;
    }

    /**
     * A new record holding the given values, by field position, as they are.
     */
    public Record createRecord(Object[] values) {
        return new Record(getFieldNames(), values);
    }

    /**
     * A record read from a data row: each field takes the row value at its mapping (or its own position),
     * converted to the field's type.
     */
    Record readRecord(Object[] row) {
        Object[] values = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            int index = fields[i].getMapping() >= 0 ? fields[i].getMapping() : i;
            values[i] = fields[i].convert(row != null && index < row.length ? row[index] : null);
        }
        return new Record(getFieldNames(), values);
    }
}
