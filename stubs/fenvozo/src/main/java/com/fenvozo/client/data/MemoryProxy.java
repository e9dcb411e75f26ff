// Plain stand-in for the widget library class com.fenvozo.client.data.MemoryProxy: rows held in memory.
package com.fenvozo.client.data;

public class MemoryProxy extends DataProxy {

    private final Object[][] rows;

    public MemoryProxy(Object[][] rows) {
        this.rows = rows;
    }

    Object[][] getRows() {
        return rows;
    }
}
