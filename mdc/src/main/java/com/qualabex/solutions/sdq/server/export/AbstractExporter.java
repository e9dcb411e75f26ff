/*
 * Base for exporters that write data into a file and return an ID from generateExportId that names
 * that file. Subclasses supply export, which takes the column headers, the data, the servlet
 * context and macro values.
 */
package com.qualabex.solutions.sdq.server.export;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.server.util.IdGenerator;

import java.util.Map;

import javax.servlet.ServletContext;

/**
 * Base class for an exporter to export a datastructure into a CSV file.
 */
public abstract class AbstractExporter<T> {

    public abstract String export(ExportColumn[] columns, T data, ServletContext servletContext,
            Map<String, String> macroValues) throws SerializableException;

    public String generateExportId() {
        return IdGenerator.generateID(40);
    }
    
    /**
     * Returns true for a null or zero-length array, or when every element is null or the text
     * "null" in any case. The first other element stops the scan and gives false, so a blank
     * element still counts as present.
     */
    protected boolean isStringArrayEmpty(String[] strArray) {
        if (strArray == null || strArray.length == 0) {
            return true;
        }
        boolean isEmpty = true;
        for (int i = 0; i < strArray.length; i++) {
            if (strArray[i] == null || strArray[i].trim() == null || strArray[i].equalsIgnoreCase("null")) {
                isEmpty = true;
            }
            else {
                isEmpty = false;
                break;
            }
        }
        return isEmpty;
    }
}
