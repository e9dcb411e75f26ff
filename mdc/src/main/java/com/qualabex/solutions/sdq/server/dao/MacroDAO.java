package com.qualabex.solutions.sdq.server.dao;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.sdq.client.service.Macro;
import com.qualabex.solutions.sdq.client.service.MissingRequiredTableException;
import com.qualabex.solutions.sdq.server.util.DataService;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.HashMap;
import java.util.Map;

/**
 * Data access object for logic related to field mapping macros.
 */
public class MacroDAO extends AbstractDAO {
    //Field Names
    private static final String FIELDNAME_MART_ID = "MART_ID";
    private static final String FIELDNAME_LANGUAGE = "LANGUAGE";
    //Field Definitions
    private static final FieldDefinition[] FIELDS_GET_MACROS = new FieldDefinition[]{
        new FieldDefinition(FIELDNAME_MART_ID, FieldType.INTEGER, 0),
        new FieldDefinition(FIELDNAME_LANGUAGE, FieldType.STRING, 2)
    };

    /**
     * Runs a DMS service that returns the initial set of field mapping macros
     * for a given mart.
     *
     * @param user User for which the macros should be loaded.
     * @param martId Mart associated with the active screen.
     * @param martName Name of the associated mart (for reporting purposes only).
     * @param isoLanguage Language code for the macros to load.
     * @return Map of macros.
     * @throws SerializableException Thrown in event of generic server exception.
     */
    public Map<String, String> getMacros(User user, String martId, String martName, String isoLanguage) throws SerializableException {
        // Values go in the order of FIELDS_GET_MACROS: mart id first, then language.
        DataRow[] dataRows = new DataRow[]{new DataRow(new String[]{martId, isoLanguage})};
        GetArchitectServiceResponseType response = runService(user, DataService.GET_MACROS, FIELDS_GET_MACROS, dataRows);
        Map<String, String> macros = new HashMap<String, String>();
        // A null response or no rows gives an empty map, which still gets the user id macro added
        // below.
        if (response != null && response.getDataRows() != null) {
            DataRow[] rows = response.getDataRows();
            for(int x=0; x<rows.length; x++) {
                // Column 0 is the macro name and column 1 its value; when a name repeats, the last
                // row wins.
                macros.put(rows[x].getValue(0), rows[x].getValue(1));
            }
        }
        String missingTableName = macros.get(Macro.MISSING_TABLE_NAME.getName());
        // A non-empty missing table name from the service stops loading, and no macros are
        // returned.
        if (missingTableName != null && !missingTableName.isEmpty()) {
            throw new MissingRequiredTableException(missingTableName, martName);
        }
        //The user id macro is supplied here rather than by the macros service.
        macros.put(Macro.MDC_USER_ID.getName(), user.getUsername());
        return macros;
    }
}
