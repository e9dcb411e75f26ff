// Plain stand-in for the widget library class com.fenvozo.client.widgets.grid.GridEditor: the field that edits a grid cell.
package com.fenvozo.client.widgets.grid;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;
import com.fenvozo.client.widgets.form.Field;
import com.fenvozo.client.widgets.form.TextField;

public class GridEditor extends BaseGWTJavaScriptObject {

    private final Field field;

    public GridEditor(Field field) {
        this.field = field;
    }

    /**
     * Puts the cell's value into the field.
     */
    void startEdit(String value) {
        if (field instanceof TextField) {
            ((TextField) field).setValue(value);
        }
    }

    /**
     * The value the field holds now.
     */
    String getValue() {
        return field instanceof TextField ? ((TextField) field).getValueAsString() : null;
    }
}
