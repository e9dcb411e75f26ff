/*
 * Extends the data mart descriptor with the full field list, macros, source file name, match count
 * and a flag for whether matching has run. Both field lookups walk the array in order.
 * getPrimaryField returns the first field flagged primary, or null. hasBizRuleFields returns true
 * as soon as any field names a business rule.
 */
package com.qualabex.solutions.sdq.client.model;

import com.qualabex.solutions.gwt.client.util.ArrayUtil;

import java.util.HashMap;
import java.util.Map;

public class DataMartMetadata extends DataMartDescriptor {
    /**
     * Starts as an empty map, so callers can read it before any macros are set.
     */
    private Map<String, String> macros = new HashMap<String, String>();
    /**
     * Starts as an empty array, so the field scans below find nothing rather than failing before
     * setFields is called.
     */
    private DataMartField[] fields = new DataMartField[0];
    private String fileName;
    /**
     * Held as text, as received, not as a number.
     */
    private String matchCount;
    private boolean hasMatchProcessHistory;

    public Map<String, String> getMacros() {
        return macros;
    }

    public void setMacros(Map<String, String> macros) {
        this.macros = macros;
    }

    public DataMartField[] getFields() {
        return fields;
    }

    public void setFields(DataMartField[] fields) {
        this.fields = fields;
    }

    public DataMartField getPrimaryField() {
        // ArrayUtil guards the scan; with no primary field flagged, the result is null.
        if (ArrayUtil.isNotEmpty(fields)) {
            for (DataMartField field : fields) {
                if (field.isPrimary()) {
                    return field;
                }
            }
        }
        return null;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(String matchCount) {
        this.matchCount = matchCount;
    }
    
    public boolean hasMatchProcessHistory() {
        return hasMatchProcessHistory;
    }

    public void setHasMatchProcessHistory(boolean hasMatchProcessHistory) {
        this.hasMatchProcessHistory = hasMatchProcessHistory;
    }

    public boolean hasBizRuleFields() {
        for (DataMartField field : fields) {
            if (field.isBizRuleField()) {
                return true;
            }
        }
        return false;
    }
}
