package com.qualabex.solutions.sdq.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A mart row reached by drilling through from a term.
 */
public class DrillThroughResult implements IsSerializable {
    /**
     * Stays 0 until setRowId is called.
     */
    private int rowId;
    private String description;

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
