// Plain stand-in for the widget library class com.fenvozo.client.data.Record: one row of field values; tracks its edits until commit or reject.
package com.fenvozo.client.data;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Record extends BaseGWTJavaScriptObject {

    public static final Operation EDIT = new Operation("edit");
    public static final Operation REJECT = new Operation("reject");
    public static final Operation COMMIT = new Operation("commit");

    private final String[] fields;
    private final Map<String, Object> data = new HashMap<String, Object>();
    /** Values the edited fields had before their first change; null while the record is clean. */
    private Map<String, Object> modified;
    /** The store holding this record, told of its edits. */
    Store store;
    private static int lastId;
    /** Numbered in the order the records are made. */
    private final String id = String.valueOf(++lastId);

    Record(String[] fields, Object[] values) {
        this.fields = fields;
        for (int i = 0; i < fields.length; i++) {
            data.put(fields[i], values != null && i < values.length ? values[i] : null);
        }
    }

    public String getId() {
        return id;
    }

    public String[] getFields() {
        return fields;
    }

    /**
     * The stored value of a field as it is (String, Integer, Double, Boolean, Date or null).
     */
    Object get(String field) {
        return data.get(field);
    }

    public String getAsString(String field) {
        Object value = data.get(field);
        return value == null ? null : toText(value);
    }

    public int getAsInteger(String field) {
        Object value = data.get(field);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        try {
            return value == null ? 0 : (int) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getAsBoolean(String field) {
        return toBoolean(data.get(field));
    }

    public void set(String field, String value) {
        setValue(field, value);
    }

    public void set(String field, boolean value) {
        setValue(field, Boolean.valueOf(value));
    }

    public void set(String field, int value) {
        setValue(field, Integer.valueOf(value));
    }

    /**
     * A value equal (as text) to the current one changes nothing. Otherwise the first change of a field
     * keeps its old value for reject() and the store is told of the edit.
     */
    private void setValue(String field, Object value) {
        Object old = data.get(field);
        if (old == null ? value == null : value != null && toText(old).equals(toText(value))) {
            return;
        }
        if (modified == null) {
            modified = new HashMap<String, Object>();
        }
        if (!modified.containsKey(field)) {
            modified.put(field, old);
        }
        data.put(field, value);
        if (store != null) {
            store.afterEdit(this);
        }
    }

    public boolean isDirty() {
        return modified != null;
    }

    /**
     * Keeps the current values as the clean state.
     */
    public void commit() {
        modified = null;
        if (store != null) {
            store.afterCommit(this);
        }
    }

    /**
     * Puts back the values the edited fields had before their first change.
     */
    public void reject() {
        if (modified != null) {
            data.putAll(modified);
        }
        modified = null;
        if (store != null) {
            store.afterReject(this);
        }
    }

    /**
     * Text of a value as the toolkit shows it: whole decimals without a fraction.
     */
    static String toText(Object value) {
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
                return String.valueOf((long) d);
            }
        }
        return String.valueOf(value);
    }

    static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() == 1;
        }
        return value != null && ("true".equals(value.toString()) || "1".equals(value.toString()));
    }

    /**
     * Orders two field values for sorting: nulls first, then numbers, dates and booleans by value, text as text.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date && b instanceof Date || a instanceof Boolean && b instanceof Boolean) {
            return ((Comparable) a).compareTo(b);
        }
        return toText(a).compareTo(toText(b));
    }

    /**
     * The kind of change a store reports to its update listeners.
     */
    public static class Operation {
        private final String name;

        private Operation(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }
}
