// Plain stand-in for the widget library class com.fenvozo.client.data.SortState: the field and direction a store is sorted by.
package com.fenvozo.client.data;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;
import com.fenvozo.client.core.SortDir;

public class SortState extends BaseGWTJavaScriptObject {

    private final String field;
    private final SortDir direction;

    public SortState(String field, SortDir direction) {
        this.field = field;
        this.direction = direction;
    }

    public String getField() {
        return field;
    }

    public SortDir getDirection() {
        return direction;
    }
}
