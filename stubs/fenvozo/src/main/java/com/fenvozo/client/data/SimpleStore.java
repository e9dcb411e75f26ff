// Plain stand-in for the widget library class com.fenvozo.client.data.SimpleStore: a store over rows held in memory.
package com.fenvozo.client.data;

public class SimpleStore extends Store {

    public SimpleStore(String[] fields, Object[][] data) {
        this(-1, fields, data);
    }

    /**
     * idIndex: the row position of a record id; this stand-in tells records apart by identity and
     * does not use it.
     */
    public SimpleStore(int idIndex, String[] fields, Object[][] data) {
        this(idIndex, plainFields(fields), data);
    }

    public SimpleStore(int idIndex, FieldDef[] fields, Object[][] data) {
        super(new MemoryProxy(data), new ArrayReader(new RecordDef(fields)));
    }

    /**
     * A store of one field holding the given values, one record each.
     */
    public SimpleStore(String field, String[] values) {
        this(new String[]{field}, column(values));
    }

    /**
     * Fields that keep the row values as they are.
     */
    private static FieldDef[] plainFields(String[] names) {
        FieldDef[] fields = new FieldDef[names.length];
        for (int i = 0; i < names.length; i++) {
            fields[i] = new FieldDef(names[i], -1) {
            };
        }
        return fields;
    }

    private static Object[][] column(String[] values) {
        Object[][] rows = new Object[values.length][];
        for (int i = 0; i < values.length; i++) {
            rows[i] = new Object[]{values[i]};
        }
        return rows;
    }
}
