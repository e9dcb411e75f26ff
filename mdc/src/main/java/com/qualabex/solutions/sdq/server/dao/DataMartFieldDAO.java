package com.qualabex.solutions.sdq.server.dao;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.sdq.client.model.DataMartField;
import com.qualabex.solutions.sdq.server.util.DataService;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * DAO for the fields of a data mart, plus the reserved words and the formula test service used
 * when validating fields.
 */
public class DataMartFieldDAO extends AbstractDAO {

    // Column names used for binding data items when talking to the Architect server.
    private static final String FIELDNAME_NAME = "NAME";
    private static final String FIELDNAME_LABEL = "LABEL";
    private static final String FIELDNAME_INCOMING_NAME = "INCOMING_NAME";
    private static final String FIELDNAME_BIZRULE_NAME = "BIZRULE_NAME";
    private static final String FIELDNAME_PRIMARY_FLAG = "PRIMARY_FLAG";
    private static final String FIELDNAME_LANGUAGE_FLAG = "LANGUAGE_FLAG";
    private static final String FIELDNAME_REVIEWABLE_FLAG = "REVIEWABLE_FLAG";
    private static final String FIELDNAME_COMPUTABLE_FLAG = "COMPUTABLE_FLAG";
    private static final String FIELDNAME_FORMULA = "FORMULA";


    /**
     * Reserved words, loaded from Architect on first use and cached afterwards.
     */
    private Set<String> reservedWords = null;


    /**
     * Queries Architect for a data mart field, given the current user and the data mart to which
     * the field belongs.
     * @param user The current user to use when calling Architect.
     * @param metadata Map containing necessary information about the data mart and project.
     * @return The fields for the given data mart.
     * @throws SerializableException
     */
    public DataMartField[] query(User user, Map<String, String> metadata)
        throws SerializableException {

        GetArchitectServiceResponseType response = runService(user, DataService.GET_MART_FIELDS,
            new FieldDefinition[] {}, new DataRow[] {}, metadata);

        // A mart with no fields gives an empty array, never null.
        if (ArrayUtil.isEmpty(response.getDataRows())) {
            return new DataMartField[] {};
        }

        DataRow[] rows = response.getDataRows();
        FieldDefinition[] fieldDefs = response.getFieldDefinitions();

        Map<String, Integer> fieldMap = getFieldMap(fieldDefs);

        DataMartField[] fields = new DataMartField[rows.length];

        for (int i = 0; i < fields.length; i++) {

            fields[i] = new DataMartField();
            fields[i].setName(rows[i].getValue((fieldMap.get(FIELDNAME_NAME))));
            fields[i].setLabel(rows[i].getValue((fieldMap.get(FIELDNAME_LABEL))));
            fields[i].setIncomingName(rows[i].getValue((fieldMap.get(FIELDNAME_INCOMING_NAME))));
            fields[i].setBizRuleName(rows[i].getValue((fieldMap.get(FIELDNAME_BIZRULE_NAME))));
            // Flag columns are read through getBooleanValue, not getValue, so they arrive as
            // booleans.
            fields[i].setPrimary(getBooleanValue(rows[i], fieldMap.get(FIELDNAME_PRIMARY_FLAG)));
            fields[i].setLanguage(getBooleanValue(rows[i], fieldMap.get(FIELDNAME_LANGUAGE_FLAG)));
            fields[i]
                .setReviewable(getBooleanValue(rows[i], fieldMap.get(FIELDNAME_REVIEWABLE_FLAG)));
            fields[i]
                .setComputable(getBooleanValue(rows[i], fieldMap.get(FIELDNAME_COMPUTABLE_FLAG)));
            fields[i].setFormula(rows[i].getValue((fieldMap.get(FIELDNAME_FORMULA))));
        }

        return fields;
    }


    /**
     * Queries Architect for the reserved words, which may not be used as incoming field names.
     * The result is cached and compared case-insensitively.
     * @param user The current user on behalf of whom we call Architect.
     * @return The set of reserved words.
     * @throws SerializableException
     */
    public synchronized Set<String> getReservedWords(User user) throws SerializableException {

        // The first call loads and caches the set, even an empty one. Later calls never refresh it
        // for the life of this instance. synchronized keeps concurrent first calls from loading it
        // twice.
        if (this.reservedWords == null) {
            GetArchitectServiceResponseType response =
                runService(user, DataService.GET_RESERVED_WORDS, new FieldDefinition[] {},
                    new DataRow[] {});

            // The case-insensitive ordering makes contains ignore case. Only the first column of
            // each row is read.
            this.reservedWords = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

            if (!ArrayUtil.isEmpty(response.getDataRows())) {
                for (DataRow row : response.getDataRows()) {
                    this.reservedWords.add(row.getValue(0));
                }
            }
        }

        // The cached set itself is returned, so changes made by a caller would affect every later
        // caller.
        return this.reservedWords;
    }


    /**
     * The result is discarded. A failing formula is reported only through the
     * SerializableException thrown by runService.
     */
    public void testFormula(User user, Map<String, String> metadata) throws SerializableException {
        runService(user, DataService.TEST_FORMULA, new FieldDefinition[] {}, new DataRow[] {},
            metadata);
    }
}
