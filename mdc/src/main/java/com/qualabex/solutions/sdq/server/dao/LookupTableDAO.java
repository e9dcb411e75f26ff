package com.qualabex.solutions.sdq.server.dao;

import com.qualabex.solutions.gwt.client.rpc.ResultsPage;
import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.ServiceUnloadFailedException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.sdq.client.model.bizrule.EditAction;
import com.qualabex.solutions.sdq.client.service.Macro;
import com.qualabex.solutions.sdq.server.util.DataService;
import com.qualabex.solutions.sdq.server.util.ProcessService;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.Map;

/**
 * Data access object for tables under lookup table management.
 */
public class LookupTableDAO extends AbstractDAO {
    /**
     * Joins the filter field to its value inside one macro, so it must not occur in either one;
     * the same value is sent as the delimiter macro so the service can split on it.
     */
    private static final String FILTER_DELIMITER = "[~1701`||38";
    //Fields
    private static final String FIELDNAME_DATA = "DATA";
    private static final String FIELDNAME_STANDARD = "STANDARD";
    private static final String FIELDNAME_EDIT_ACTION = "EDIT_ACTION";
    private static final String FIELDNAME_USER = "USER";
    //Field Definitions
    private static final FieldDefinition[] FIELDS_UPDATE_LOOKUP_TABLE = new FieldDefinition[]{
        new FieldDefinition(FIELDNAME_DATA, FieldType.STRING, 256),
        new FieldDefinition(FIELDNAME_STANDARD, FieldType.STRING, 256),
        new FieldDefinition(FIELDNAME_EDIT_ACTION, FieldType.STRING, 1),
        new FieldDefinition(FIELDNAME_USER, FieldType.STRING, 513)
    };

    /**
     * Queries for the contents of the passed lookup table.
     *
     * @param user User making the request.
     * @param table Name of the lookup table.
     * @param sortField Name of field to sort on, if any.
     * @param asc True if sorting ascending, false for descending.
     * @param filterField Name of field to filter on, if any. Can be null or empty string.
     * @param filterValue String contained in filter field.  Ignored if filterValue is null or empty string.
     * @param pageNumber Page number to display.
     * @param pageSize Number of records to display per page.
     * @param macros Field mapping macros.
     * @return Page of results for the specified parameters.
     * @throws SerializableException Thrown in event of generic server exception.
     */
    public ResultsPage<String[]> query(User user, String table, String sortField, boolean asc,
                                       String filterField, String filterValue, int pageNumber,
                                       int pageSize, Map<String, String> macros) throws SerializableException {

        // These puts change the caller's map, so the table, sort, page and filter macros are still
        // set once the call returns.
        macros.put(Macro.MDC_TABLE.getName(), table);
        // A null sort field is stored as a null macro value.
        macros.put(Macro.MDC_SORT_FIELD.getName(), sortField);
        macros.put(Macro.MDC_SORT_ASCENDING.getName(), String.valueOf(asc));
        macros.put(Macro.MDC_PAGE_NUMBER.getName(), String.valueOf(pageNumber));
        macros.put(Macro.MDC_PAGE_SIZE.getName(), String.valueOf(pageSize));
        macros.put(Macro.MDC_FILTERS_DELIMITER.getName(), FILTER_DELIMITER);
        // A filter is sent only when both field and value have text besides whitespace; the
        // untrimmed strings are sent as they are.
        if (filterField != null && filterField.trim().length()>0 && filterValue != null && filterValue.trim().length()>0) {
            macros.put(Macro.MDC_FILTERS.getName(), filterField + FILTER_DELIMITER + filterValue);
        } else {
            // An empty filters macro is set rather than leaving the key out, so a filter left in a
            // reused macro map is cleared.
            macros.put(Macro.MDC_FILTERS.getName(), "");
        }
        GetArchitectServiceResponseType response = runService(user, DataService.GET_LOOKUP_TABLE, new FieldDefinition[0], new DataRow[0], macros);
        // At least one row is always expected, since the last row carries the paging values even
        // when no data matches.
        if(ArrayUtil.isEmpty(response.getDataRows())) {
            throw new SerializableException("Lookup table service response is empty.");
        }
        //All rows but the last hold table data.
        DataRow[] dataRows = response.getDataRows();
        // With 4 rows, 3 are data and row 3 holds the counts; a single row gives an empty data
        // array.
        String[][] data = new String[dataRows.length-1][];
        for (int x=0; x<dataRows.length-1; x++) {
            data[x] = dataRows[x].getValue();
        }
        //Paging values appear in the last row.
        String[] pageRow = dataRows[dataRows.length-1].getValue();
        // Column 0 is the total result count and column 1 the page count; a value that is not
        // numeric throws NumberFormatException.
        int resultCount = Integer.parseInt(pageRow[0]);
        int pageCount = Integer.parseInt(pageRow[1]);
        return new ResultsPage<String[]>(resultCount, pageCount, data);
    }

    /**
     * Adds and/or deletes records to the specified lookup table.
     *
     * @param user User making the request.
     * @param table Name of the lookup table.
     * @param add Map of records to add, keyed by data with the standard as value.
     * @param delete Map of records to delete, keyed by data.
     * @param macros Field mapping macros.
     * @throws SerializableException Thrown in event of generic server exception.
     */
    public void update(User user, String table, Map<String, String> add, Map<String, String> delete, Map<String, String> macros) throws SerializableException {
        // The caller's macro map is changed here as well.
        macros.put(Macro.MDC_TABLE.getName(), table);
        macros.put(Macro.MDC_SCHEME.getName(), convertTableToScheme(table));
        // One row per add entry and per delete entry; a key found in both maps gives one ADD row
        // and one DELETE row.
        DataRow[] dataRows = new DataRow[add.size()+delete.size()];
        int x = 0;
        for(String data : add.keySet()) {
            String standard = add.get(data);
            dataRows[x++] = new DataRow(new String[]{data, standard, EditAction.ADD.getValue(), user.getUsername()}, 0);
        }
        for(String data : delete.keySet()) {
            // Delete rows have a null standard, because only the data key picks the record.
            dataRows[x++] = new DataRow(new String[]{data, null, EditAction.DELETE.getValue(), user.getUsername()}, 0);
        }
        // Field order here must match FIELDS_UPDATE_LOOKUP_TABLE: data, standard, edit action,
        // user.
        runService(user, DataService.UPDATE_LOOKUP_TABLE, FIELDS_UPDATE_LOOKUP_TABLE, dataRows, macros);

        //Update the scheme file for the changed table.
        Map<String, String> reducedMacros = Macro.reduceToRequiredMacros(macros, Macro.MDC_SCHEME, Macro.MDC_LANGUAGE);
        // The scheme update takes the active CRL as its CRL id; if no active CRL macro is set, the
        // value put is null.
        reducedMacros.put(Macro.MDC_CRL_ID.getName(), macros.get(Macro.MDC_ACTIVE_CRL.getName()));
        // Runs only after the table update, so the scheme file is built from the changed table.
        runProcessService(user, ProcessService.UPDATE_SCHEME_FILE.getPath(), reducedMacros);

        try {
            // The quick code service is unloaded after the scheme update; a failure leaves the
            // table and scheme changes in place.
            unloadService(user, DataService.QUICK_CODE.getPath());
        } catch (ServiceUnloadFailedException ex) {
            //Unload failure is ignored.
        }
    }

    /**
     * Converts a table name to the scheme file name.
     *
     * @param table Table to be converted.
     * @return Name of scheme associated with the passed table.
     */
    private String convertTableToScheme(String table) {
        // Drops the first 4 characters, then capitalises each word: "ABC_my table" becomes
        // "My_Table". Spaces and underscores both become '_', and names of 4 characters or fewer
        // give an empty string.
        StringBuilder sb = new StringBuilder();
        boolean uppercaseNext = true;
        for(int x=4; x<table.length(); x++) { //The first 4 characters are discarded.
            char c = table.charAt(x);
            if(c == '_' || Character.isSpaceChar(c)) {
                uppercaseNext = true;
                sb.append("_");
            } else {
                if(uppercaseNext) {
                    sb.append(Character.toUpperCase(c));
                    uppercaseNext = false;
                } else {
                    sb.append(Character.toLowerCase(c));
                }
            }
        }
        return sb.toString();
    }
}
