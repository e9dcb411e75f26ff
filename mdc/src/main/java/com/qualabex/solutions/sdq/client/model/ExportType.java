package com.qualabex.solutions.sdq.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Maintains maximum row count allowed for exported data for the export types in the system.
 */
public enum ExportType implements IsSerializable {
    /**
     * CSV and Excel allow up to 25000 rows, but PDF stops at 1000.
     */
    CSV(25000, "CSV"),
    EXCEL(25000, "Excel"),
    PDF(1000, "PDF");

    private int maxRowsForExport;
    private String prettyName;

    ExportType(int maxRowsForExport, String prettyName) {
        this.maxRowsForExport = maxRowsForExport;
        this.prettyName = prettyName;
    }

    public int getMaxRowsForExport() {
        return maxRowsForExport;
    }

    public String getPrettyName() {
        return prettyName;
    }
}
