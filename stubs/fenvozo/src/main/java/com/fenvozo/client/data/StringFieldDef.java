// Plain stand-in for the widget library class com.fenvozo.client.data.StringFieldDef: a text field; a missing value reads as "".
package com.fenvozo.client.data;

public class StringFieldDef extends FieldDef {

    public StringFieldDef(String name) {
        this(name, -1);
    }

    public StringFieldDef(String name, int mapping) {
        super(name, mapping);
    }

    Object convert(Object value) {
        return value == null ? "" : Record.toText(value);
    }
}
