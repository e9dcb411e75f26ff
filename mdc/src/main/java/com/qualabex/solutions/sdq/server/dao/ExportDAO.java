package com.qualabex.solutions.sdq.server.dao;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.gwt.server.util.FieldTypeUtil;
import com.qualabex.solutions.sdq.client.model.ExportType;
import com.qualabex.solutions.sdq.server.export.CSVExporter;
import com.qualabex.solutions.sdq.server.export.ExcelExporter;
import com.qualabex.solutions.sdq.server.export.ExportColumn;
import com.qualabex.solutions.sdq.server.export.PDFExporter;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * Data access object for queries to export components.
 */
public class ExportDAO extends AbstractDAO {

    /**
     * Queries for data to export, in accordance with the passed parameters,
     * and returns the result of the matching exporter.
     *
     * @param user User running the query.
     * @param dataServiceName Data service to be invoked for source data.
     * @param filename Report title or sheet name of the generated file.
     * @param columns Column names to write to generated file.
     * @param type Type of file to generate (PDF, Excel or CSV).
     * @param context Servlet context passed to the exporter.
     * @param macros Field mapping macros to be supplied to the data service.
     * @return Result of the exporter, or null if there are no rows to export.
     * @throws SerializableException Thrown in event of generic server exception.
     */
    public String export(User user, String dataServiceName, String filename, String[] columns, ExportType type, ServletContext context, Map<String, String> macros) throws SerializableException {
        // The service is run with no input fields or rows, so the macros alone select the data to
        // export.
        GetArchitectServiceResponseType response = runService(user, dataServiceName, new FieldDefinition[0], new DataRow[0], macros);
        if(ArrayUtil.isEmpty(response.getDataRows())) {
            //No rows to export.
            return null;
        }
        // Column types are taken by position, so columns[x] must match the x-th field definition
        // of the response; more names than fields throws ArrayIndexOutOfBoundsException.
        ExportColumn[] exportColumns = new ExportColumn[columns.length];
        for (int x=0; x<columns.length; x++) {
            exportColumns[x] = new ExportColumn(columns[x], FieldTypeUtil.toClientFieldType(response.getFieldDefinitions()[x].getFieldType()));
        }
        if (ExportType.PDF == type) {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("reportTitle", filename);
            parameters.put("xslFilePath", "/WEB-INF/export/MDCViewerExport.xsl");
            // The PDF exporter gets the header as a data row, so the array grows by one: 10 result
            // rows become 11, with old[0] moved to index 1.
            DataRow[] old = response.getDataRows();
            DataRow[] dataRows = new DataRow[old.length + 1];
            //Prepend a row with the column headers.
            dataRows[0] = new DataRow();
            // The header row holds the column names from the export columns, in the same order as
            // the data values.
            dataRows[0].setValue(ExportColumn.toStringArray(exportColumns));
            for (int x=1; x<dataRows.length; x++) {
                dataRows[x] = old[x-1];
            }
            return new PDFExporter().export(exportColumns, dataRows, context, parameters);
        } else if (ExportType.EXCEL == type){
            Map<String, String> parameters = new HashMap<String, String>();
            // Both stripe colours are white, so rows are not visibly striped.
            parameters.put("autoStripColorDefault", "FFFFFF");
            parameters.put("autoStripeColorDefault2", "FFFFFF");
            parameters.put("headerRowColor", "D3D3D3");
            parameters.put("headerFontColor", "000000");
            parameters.put("rowFontColor", "000000");
            parameters.put("rowFontColor2", "000000");
            // Passed as the string "true", since the parameter map holds only strings.
            parameters.put("isHeaderRowLocked", Boolean.TRUE.toString());
            parameters.put("sheetName", filename);
            return new ExcelExporter().export(exportColumns, response.getDataRows(), context, parameters);
        } else {
            // Any type other than PDF or EXCEL, including null, falls through to CSV, which gets
            // no parameters.
            return new CSVExporter().export(exportColumns, response.getDataRows(), context, null);
        }
    }
}
