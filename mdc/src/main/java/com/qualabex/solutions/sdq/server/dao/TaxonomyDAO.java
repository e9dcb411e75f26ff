/*
 * Reads taxonomy information and runs taxonomy searches through remote services.
 * getTaxonomyMetadata lists the available taxonomy names and the current one. The code search,
 * description search and hierarchy lookup each pack their arguments into one input row matching a
 * fixed field layout. All three share searchTaxonomy, which runs the service and reads each result
 * row by column position into a TaxonomySearchResult. The caller's macro values are passed
 * unchanged to every service call.
 */
package com.qualabex.solutions.sdq.server.dao;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.sdq.client.model.TaxonomyEntry;
import com.qualabex.solutions.sdq.client.model.TaxonomyMetadata;
import com.qualabex.solutions.sdq.client.model.TaxonomySearchResult;
import com.qualabex.solutions.sdq.server.util.DataService;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.Map;

public class TaxonomyDAO extends AbstractDAO {

    private static final String FIELDNAME_CLASS_SEARCH = "CLASS_SEARCH";
    private static final String FIELDNAME_MAX_ROWS = "MAX_ROWS";
    private static final String FIELDNAME_DESC_SEARCH = "DESC_SEARCH";
    private static final String FIELDNAME_CLASS = "CLASS";

    /**
     * Column order here must match the value order built in searchTaxonomyByCode: the search text
     * first, then the row limit.
     */
    private static final FieldDefinition[] FIELDS_CLASS_SEARCH_BY_CLASS = new FieldDefinition[] {
            new FieldDefinition(FIELDNAME_CLASS_SEARCH, FieldType.STRING, 128),
            new FieldDefinition(FIELDNAME_MAX_ROWS, FieldType.INTEGER, 0)};

    /**
     * Same layout as the code search, with the description text in place of the code.
     */
    private static final FieldDefinition[] FIELDS_CLASS_SEARCH_BY_DESC = new FieldDefinition[] {
            new FieldDefinition(FIELDNAME_DESC_SEARCH, FieldType.STRING, 128),
            new FieldDefinition(FIELDNAME_MAX_ROWS, FieldType.INTEGER, 0)};

    private static final FieldDefinition[] FIELDS_CLASS_HIERARCHY = new FieldDefinition[] {
            new FieldDefinition(FIELDNAME_CLASS, FieldType.STRING, 128)};

    public TaxonomyMetadata getTaxonomyMetadata(User user, Map<String, String> macroValues)
            throws SerializableException {
        GetArchitectServiceResponseType response = runService(user, DataService.GET_TAXONOMY_INFO,
                new FieldDefinition[0], new DataRow[0], macroValues);
        DataRow[] rows = response.getDataRows();
        // Unlike the searches, an empty answer here is an error, since there would be no current
        // taxonomy to report.
        if (!ArrayUtil.isEmpty(rows)) {
            String[] taxonomyNames = new String[rows.length];
            for (int i = 0; i < rows.length; i++) {
                // Column 6 in the service output is the taxonomy name
                taxonomyNames[i] = rows[i].getValue(6);
            }
            // Column 0 of the service output is the current taxonomy.
            String currentTaxonomy = rows[0].getValue(0);
            return new TaxonomyMetadata(currentTaxonomy, taxonomyNames);
        } else {
            throw new SerializableException("No taxonomy info found.");
        }
    }

    public TaxonomySearchResult searchTaxonomyByCode(User user, String code, int maxRows,
            Map<String, String> macroValues) throws SerializableException {

        // maxRows travels as its decimal text, e.g. 50 becomes "50", to fill the INTEGER column
        // defined in FIELDS_CLASS_SEARCH_BY_CLASS.
        DataRow[] data = new DataRow[] {new DataRow(new String[] {code, String.valueOf(maxRows)},
                0)};
        return searchTaxonomy(user, DataService.CLASS_SEARCH_BY_CLASS, FIELDS_CLASS_SEARCH_BY_CLASS,
                data, macroValues);
    }

    public TaxonomySearchResult searchTaxonomyByDescription(User user, String description,
            int maxRows, Map<String, String> macroValues) throws SerializableException {

        DataRow[] data = new DataRow[] {new DataRow(new String[] {description, String.valueOf(maxRows)},
                0)};
        return searchTaxonomy(user, DataService.CLASS_SEARCH_BY_DESC, FIELDS_CLASS_SEARCH_BY_DESC, data,
                macroValues);
    }

    public TaxonomySearchResult getTaxonomyHierarchy(User user, String code,
            Map<String, String> macroValues) throws SerializableException {

        // Only the code is sent; the hierarchy layout has no row limit column.
        DataRow[] data = new DataRow[] {new DataRow(new String[] {code}, 0)};
        return searchTaxonomy(user, DataService.CLASS_HIERARCHY, FIELDS_CLASS_HIERARCHY, data, macroValues);
    }

    /**
     * Expects columns 0 and 1 of each row to hold the two TaxonomyEntry values and column 2 a
     * numeric flag. An empty response yields an empty result rather than an exception.
     */
    private TaxonomySearchResult searchTaxonomy(User user, DataService service,
            FieldDefinition[] fieldDefinitions, DataRow[] data, Map<String, String> macroValues)
                    throws SerializableException {
        GetArchitectServiceResponseType response = runService(user, service, fieldDefinitions, data,
                macroValues);
        DataRow[] rows = response.getDataRows();
        TaxonomySearchResult result = new TaxonomySearchResult();

        if (!ArrayUtil.isEmpty(rows)) {
            for (int i = 0; i < rows.length; i++) {
                // Flag column
                try {
                    // Integer.parseInt also throws NumberFormatException for a null value, so rows
                    // lacking a flag are dropped too. For example a row "A01","Fruit","1" is added
                    // with flag 1, while "A01","Fruit","" is skipped.
                    int flag = Integer.parseInt(rows[i].getValue(2));
                    result.addEntry(new TaxonomyEntry(rows[i].getValue(0), rows[i].getValue(1)), flag);
                } catch (NumberFormatException e) {
                    // rows without a numeric flag are skipped
                }
            }
        }
        return result;
    }
}
