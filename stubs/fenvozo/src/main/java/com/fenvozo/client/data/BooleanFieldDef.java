// Plain stand-in for the widget library class com.fenvozo.client.data.BooleanFieldDef: a true/false field.
package com.fenvozo.client.data;

public class BooleanFieldDef extends FieldDef {

    public BooleanFieldDef(String name) {
        this(name, -1);
    }

    public BooleanFieldDef(String name, int mapping) {
        super(name, mapping);
    }

    Object convert(Object value) {
        return Boolean.valueOf(Record.toBoolean(value));
    }
}
