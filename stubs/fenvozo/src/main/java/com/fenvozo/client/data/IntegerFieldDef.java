// Plain stand-in for the widget library class com.fenvozo.client.data.IntegerFieldDef: a whole-number field.
package com.fenvozo.client.data;

public class IntegerFieldDef extends FieldDef {

    public IntegerFieldDef(String name) {
        this(name, -1);
    }

    public IntegerFieldDef(String name, int mapping) {
        super(name, mapping);
    }

    Object convert(Object value) {
        if (value instanceof Number) {
            return Integer.valueOf(((Number) value).intValue());
        }
        if (isBlank(value)) {
            return null;
        }
        try {
            return Integer.valueOf((int) Double.parseDouble(value.toString().trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
