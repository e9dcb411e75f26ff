// Plain stand-in for the widget library class com.fenvozo.client.data.FieldDef: one named field of a record definition.
package com.fenvozo.client.data;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;

public abstract class FieldDef extends BaseGWTJavaScriptObject {

    private final String name;
    /** Position of the field's value in a data row, or -1 for its position in the record definition. */
    private final int mapping;

    FieldDef(String name, int mapping) {
        this.name = name;
        this.mapping = mapping;
    }

    public String getName() {
        return name;
    }

    int getMapping() {
        return mapping;
    }

    /**
     * Turns a value read from a data row into this field's type; values are kept as they are by default.
     */
    Object convert(Object value) {
        return value;
    }

    static boolean isBlank(Object value) {
        return value == null || value.toString().trim().length() == 0;
    }
}
