// Plain stand-in for the widget library class com.fenvozo.client.data.FloatFieldDef: a decimal field, optionally passed through a Converter.
package com.fenvozo.client.data;

public class FloatFieldDef extends FieldDef {

    private final Converter converter;

    public FloatFieldDef(String name) {
        this(name, -1, null);
    }

    public FloatFieldDef(String name, int mapping) {
        this(name, mapping, null);
    }

    /**
     * The mapping is a row position given as text; null means the field's position in the record definition.
     */
    public FloatFieldDef(String name, String mapping, Converter converter) {
        this(name, mapping == null ? -1 : Integer.parseInt(mapping), converter);
    }

    public FloatFieldDef(String name, int mapping, Converter converter) {
        super(name, mapping);
        this.converter = converter;
    }

    Object convert(Object value) {
        if (converter != null) {
            return converter.format(value == null ? null : Record.toText(value));
        }
        if (value instanceof Number) {
            return Double.valueOf(((Number) value).doubleValue());
        }
        if (isBlank(value)) {
            return null;
        }
        try {
            return Double.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
