package com.qualabex.solutions.sdq.server.dao;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.sdq.client.model.CRLMetadata;
import com.qualabex.solutions.sdq.client.model.DataMartDescriptor;
import com.qualabex.solutions.sdq.client.model.DataMartField;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.model.DataType;
import com.qualabex.solutions.sdq.client.model.MartProcessStatus;
import com.qualabex.solutions.sdq.client.service.DataMartValidationError;
import com.qualabex.solutions.sdq.client.service.Macro;
import com.qualabex.solutions.sdq.server.util.BatchJob;
import com.qualabex.solutions.sdq.server.util.DataService;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;
import com.qualabex.xsd.archserver.GetRunArchitectJobResponseType;
import com.qualabex.xsd.archserver.JobStatusDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Data access object for data mart metadata.
 */
public class DataMartDAO extends AbstractDAO {

    // Column names used for binding data items when talking to the Architect server.
    private static final String FIELDNAME_MART_ID = "MART_ID";
    private static final String FIELDNAME_MART_NAME = "MART_NAME";
    private static final String FIELDNAME_MART_DESC = "MART_DESC";
    private static final String FIELDNAME_DEFAULT_LANG = "DEFAULT_LANG";
    private static final String FIELDNAME_LANGUAGES = "LANGUAGES";
    private static final String FIELDNAME_LOCALES = "LOCALES";
    private static final String FIELDNAME_CRL_DESC = "CRL_DESC";
    private static final String FIELDNAME_CRL_ID = "CRL_ID";
    private static final String FIELDNAME_MATCH_COUNT = "MART_MATCH_COUNT";
    private static final String FIELDNAME_FILENAME = "MART_FILE_NAME";
    private static final String FIELDNAME_CREATION_DATE = "MART_CREATE_DATE";
    private static final String FIELDNAME_CREATED_BY = "MART_CREATED_BY";


    // Parameter field definitions for querying a single data mart.
    private static final FieldDefinition[] FIELDS_GET_DATA_MART_META = {
        new FieldDefinition(FIELDNAME_MART_ID, FieldType.INTEGER, 0)
    };

    // Field definitions for updating the fields of a data mart.
    private static final FieldDefinition[] FIELDS_UPDATE_DATA_MART_FIELDS = {
        new FieldDefinition("FIELD_NAME", FieldType.STRING, 40),
        new FieldDefinition("FIELD_INCOMING_NAME", FieldType.STRING, 40),
        new FieldDefinition("FIELD_LABEL", FieldType.STRING, 40),
        new FieldDefinition("FIELD_BIZRULE_NAME", FieldType.STRING, 40),
        new FieldDefinition("FIELD_PROC_FLAG", FieldType.BOOLEAN, 0),
        new FieldDefinition("FIELD_LANGUAGE_FLAG", FieldType.BOOLEAN, 0),
        new FieldDefinition("FIELD_MR_FLAG", FieldType.BOOLEAN, 0),
        new FieldDefinition("FIELD_CALC_FLAG", FieldType.BOOLEAN, 0),
        new FieldDefinition("FIELD_FORMULA", FieldType.STRING, 256),
        new FieldDefinition("FIELD_EXPRESSION", FieldType.STRING, 256),
    };

    private final MacroDAO macroDAO;
    private final MartProcessHistoryDAO martProcessHistoryDAO;
    private final DataMartFieldDAO dataMartFieldDAO;
    private final SuggestedFieldDAO suggestedFieldDAO;
    private final CRLMetadataDAO crlMetadataDAO;


    /**
     * Each instance creates its own helper DAOs. So the reserved-word cache in DataMartFieldDAO
     * belongs to this instance alone.
     */
    public DataMartDAO() {
        this.macroDAO = new MacroDAO();
        this.martProcessHistoryDAO = new MartProcessHistoryDAO();
        this.dataMartFieldDAO = new DataMartFieldDAO();
        this.suggestedFieldDAO = new SuggestedFieldDAO();
        this.crlMetadataDAO = new CRLMetadataDAO();
    }


    /**
     * Queries Architect for the list of all data marts available for the given user.
     * @param user The current user on behalf of whom we call Architect.
     * @return The array of all data marts available for the given user.
     * @throws SerializableException
     */
    public DataMartDescriptor[] queryAll(User user) throws SerializableException {

        // With no parameter rows, the same service returns every mart visible to the user. query
        // passes a mart ID to narrow it.
        GetArchitectServiceResponseType response = runService(user, DataService.GET_DATA_MARTS,
            new FieldDefinition[] {}, new DataRow[] {});

        // A response with no rows gives an empty array, never null.
        if (ArrayUtil.isEmpty(response.getDataRows())) {
            return new DataMartDescriptor[] {};
        }

        DataRow[] rows = response.getDataRows();
        FieldDefinition[] fieldDefs = response.getFieldDefinitions();

        // Columns are located by name, so the order of columns in the response does not matter.
        Map<String, Integer> fieldMap = getFieldMap(fieldDefs);

        DataMartDescriptor[] dataMarts = new DataMartDescriptor[rows.length];

        for (int i = 0; i < rows.length; i++) {

            dataMarts[i] = new DataMartDescriptor();
            dataMarts[i].setId(rows[i].getValue((fieldMap.get(FIELDNAME_MART_ID))));
            dataMarts[i].setName(rows[i].getValue((fieldMap.get(FIELDNAME_MART_NAME))));
            dataMarts[i].setDescription(rows[i].getValue((fieldMap.get(FIELDNAME_MART_DESC))));
            dataMarts[i]
                .setDefaultLanguage(rows[i].getValue((fieldMap.get(FIELDNAME_DEFAULT_LANG))));
            dataMarts[i].setLanguages(rows[i].getValue((fieldMap.get(FIELDNAME_LANGUAGES))));
            dataMarts[i].setLocales(rows[i].getValue((fieldMap.get(FIELDNAME_LOCALES))));
            dataMarts[i].setCrlDescription(rows[i].getValue((fieldMap.get(FIELDNAME_CRL_DESC))));
            dataMarts[i].setCrlId(rows[i].getValue((fieldMap.get(FIELDNAME_CRL_ID))));
            dataMarts[i].setCreatedBy(rows[i].getValue((fieldMap.get(FIELDNAME_CREATED_BY))));
            dataMarts[i].setCreationDate(rows[i].getValue((fieldMap.get(FIELDNAME_CREATION_DATE))));
        }

        return dataMarts;
    }


    /**
     * Queries Architect for a single data mart's metadata.
     * @param user The current user on behalf of whom we call Architect.
     * @param martId The ID of the data mart.
     * @param fileName The incoming data file name, passed on when building the macros.
     * @return The metadata, including list of fields.
     * @throws SerializableException
     */
    public DataMartMetadata query(User user, String martId, String fileName)
        throws SerializableException {

        DataRow[] dataRows = new DataRow[] {new DataRow(new String[] {martId})};

        // This is the same service as queryAll, narrowed by the MART_ID parameter row.
        GetArchitectServiceResponseType response = runService(user, DataService.GET_DATA_MARTS,
            FIELDS_GET_DATA_MART_META, dataRows);

        // An unknown ID is an error here, while queryAll returns an empty array in the same case.
        if (ArrayUtil.isEmpty(response.getDataRows())) {
            throw new SerializableException("Data mart with id " + martId + " not found.");
        }

        DataRow[] rows = response.getDataRows();
        FieldDefinition[] fieldDefs = response.getFieldDefinitions();

        Map<String, Integer> fieldMap = getFieldMap(fieldDefs);

        // Only the first row is used.

        DataMartMetadata md = new DataMartMetadata();

        md.setId(martId);
        md.setDescription(rows[0].getValue(fieldMap.get(FIELDNAME_MART_DESC)));
        md.setDefaultLanguage(rows[0].getValue(fieldMap.get(FIELDNAME_DEFAULT_LANG)));
        md.setName(rows[0].getValue(fieldMap.get(FIELDNAME_MART_NAME)));
        md.setLanguages(rows[0].getValue(fieldMap.get(FIELDNAME_LANGUAGES)));
        md.setLocales(rows[0].getValue(fieldMap.get(FIELDNAME_LOCALES)));
        md.setCrlDescription(rows[0].getValue(fieldMap.get(FIELDNAME_CRL_DESC)));
        md.setCrlId(rows[0].getValue(fieldMap.get(FIELDNAME_CRL_ID)));
        md.setMatchCount(rows[0].getValue(fieldMap.get(FIELDNAME_MATCH_COUNT)));
        md.setFileName(rows[0].getValue(fieldMap.get(FIELDNAME_FILENAME)));
        md.setCreatedBy(rows[0].getValue(fieldMap.get(FIELDNAME_CREATED_BY)));
        md.setCreationDate(rows[0].getValue(fieldMap.get(FIELDNAME_CREATION_DATE)));

        // Macros are built from the mart ID, CRL description and file name. They are then used
        // both to fetch the fields and, through md.setMacros, later by delete.
        Map<String, String> macros = this.macroDAO.getMacros(user, martId, md.getCrlDescription(),
            fileName);

        DataMartField[] fields = this.dataMartFieldDAO.query(user, macros);

        md.setFields(fields);
        md.setMacros(macros);

        // Has a match process been run on this data mart?
        MartProcessStatus[] processStatuses = martProcessHistoryDAO.queryByMart(
            user, martId, false);

        // One match-process entry is enough, so the loop stops at the first.
        for (MartProcessStatus processStatus : processStatuses) {
            if (processStatus.isMatchProcess()) {
                md.setHasMatchProcessHistory(true);
                break;
            }
        }

        return md;
    }


    /**
     * Creates a new data mart, and the associated metadata in Architect's internal tables.
     * @param user Current user on behalf of whom we call Architect.
     * @param md The new data mart's metadata.
     * @return The descriptor of the newly created data mart, including the ID assigned by
     * Architect.
     * @throws SerializableException
     */
    public DataMartDescriptor create(User user, DataMartMetadata md) throws SerializableException {

        // The data mart is created by a batch job; its ID is then looked up by its name.

        final Map<String, String> macros = new HashMap<String, String>();
        // The name is stored upper-cased. This is why name lookups compare case-insensitively.
        macros.put(Macro.MDC_MART.getName(), md.getName().toUpperCase());
        macros.put(Macro.MDC_MART_DESC.getName(), md.getDescription());
        macros.put(Macro.MDC_CRL_ID.getName(), md.getCrlId());
        macros.put(Macro.MDC_FILE_NAME.getName(), md.getFileName());
        macros.put(Macro.MDC_MATCH_COUNT.getName(), md.getMatchCount());
        macros.put(Macro.MDC_DIS_USER_NAME.getName(), user.getUsername());

        // The batch job returns at once with a job ID. Completion is found by polling.
        GetRunArchitectJobResponseType response = this.runJob(user, BatchJob.CREATE_DATA_MART,
            macros);

        JobStatusDefinition statusResponse;

        // Status 0 means still running, so polling repeats every 2 seconds. Any other code ends
        // the loop. An interrupt during the sleep is swallowed and polling carries on.
        do {
            // Continue polling until the batch job has finished.
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                // Ignore.
            }

            statusResponse = this.getJobStatus(user, response.getJobId());
        } while (statusResponse.getStatusCode() == 0);

        // Only status 1 counts as success. For any other code, the job's status text becomes the
        // exception message.
        if (statusResponse.getStatusCode() != 1) {

            // Throw exception, with the message taken from the job result.
            throw new SerializableException(statusResponse.getStatus());
        }

        DataMartDescriptor dm = null;

        // The job returns no ID, so the new mart is found by a case-insensitive name match. If
        // several marts match, the last one wins.
        for (DataMartDescriptor tmpDm : this.queryAll(user)) {
            if (tmpDm.getName().equalsIgnoreCase(md.getName())) {
                dm = tmpDm;
            }
        }

        if (dm == null) {
            throw new SerializableException("Could not find newly created data mart.");
        }

        // We've got the new record's ID, now update its properties.

        macros.put(Macro.MDC_MART_ID.getName(), dm.getId());

        // The macro map now carries MDC_MART_ID as well as the values set above. Both update
        // services receive this same map.
        runService(user, DataService.UPDATE_DATA_MART, new FieldDefinition[] {}, new DataRow[] {},
            macros);

        // The rows carry each field's name as it currently stands, for example "STRING1".
        // validateFields assigns these names, so it must have run on md before this point.
        final DataRow[] dataRows = this.getDataForMartFieldUpdate(md);

        runService(user, DataService.UPDATE_DATA_MART_FIELDS, FIELDS_UPDATE_DATA_MART_FIELDS,
            dataRows, macros);

        return dm;
    }


    /**
     * Updates the meta data for an existing data mart.  Does not change any data, but only the
     * metadata.
     * @param user The current user on behalf of whom we call Architect.
     * @param md The data mart metadata to be updated.
     * @param updateFields Whether or not to update the data mart's fields.
     * @throws SerializableException Thrown on error.
     */
    public void update(User user, DataMartMetadata md, boolean updateFields)
        throws SerializableException {

        // Unlike create, this does not set MDC_DIS_USER_NAME, so the creator is not rewritten.
        final Map<String, String> macros = new HashMap<String, String>();
        macros.put(Macro.MDC_MART_ID.getName(), md.getId());
        macros.put(Macro.MDC_MART.getName(), md.getName().toUpperCase());
        macros.put(Macro.MDC_MART_DESC.getName(), md.getDescription());
        macros.put(Macro.MDC_CRL_ID.getName(), md.getCrlId());
        macros.put(Macro.MDC_FILE_NAME.getName(), md.getFileName());
        macros.put(Macro.MDC_MATCH_COUNT.getName(), md.getMatchCount());

        runService(user, DataService.UPDATE_DATA_MART, new FieldDefinition[] {}, new DataRow[] {},
            macros);

        if (updateFields) {
            final DataRow[] dataRows = this.getDataForMartFieldUpdate(md);

            runService(user, DataService.UPDATE_DATA_MART_FIELDS, FIELDS_UPDATE_DATA_MART_FIELDS,
                dataRows, macros);
        }
    }


    /**
     * Deletes this data mart.
     * @param user The current user on behalf of whom we will call Architect.
     * @param md The data mart to be deleted.
     * @throws SerializableException Thrown on error.
     */
    public void delete(User user, DataMartMetadata md) throws SerializableException {
        // This relies on md.getMacros(), which query fills. A md not obtained through query may
        // carry no macros.
        runService(user, DataService.DELETE_DATA_MART, new FieldDefinition[] {}, new DataRow[] {},
            md.getMacros());
    }


    /**
     * Validates the given metadata as a valid data mart.  This method validates the match count
     * and the suggestion file.
     * @param user The current user on behalf of whom we call Architect.
     * @param md The data mart metadata to be validated.
     * @param validationErrors Will be filled out with any validation errors.
     * @throws SerializableException Thrown on error.
     */
    public void validateMartMetadata(User user, DataMartMetadata md,
        List<DataMartValidationError> validationErrors) throws SerializableException {

        // The match count must be a positive integer.
        try {
            // A null, non-numeric, zero or negative value all give the same error. For example,
            // "abc", "0" and "-3" are rejected, and "5" is accepted.
            if (Integer.parseInt(md.getMatchCount()) <= 0) {
                validationErrors.add(new DataMartValidationError("maxMatchCountInvalid"));
            }
        } catch (NumberFormatException e) {
            validationErrors.add(new DataMartValidationError("maxMatchCountInvalid"));
        }

        // Check the validity of suggested field files
        this.suggestedFieldDAO.validateSuggestionFile(user, md.getFileName(), validationErrors);
    }


    /**
     * Validates the given metadata as a valid data mart.  Specifically, this method checks the
     * validity of the data mart name, and that it is unique.
     * @param user The current user on behalf of whom we call Architect.
     * @param md The data mart metadata to be checked.
     * @param validationErrors Will be filled out with any validation errors.
     * @throws SerializableException Thrown on error.
     */
    public void validateMartName(User user, DataMartMetadata md,
        List<DataMartValidationError> validationErrors) throws SerializableException {

        // Check for empty mart name.
        if (md.getName() == null || md.getName().trim().length() == 0) {

            // The early return keeps the later checks from running on a null name.
            validationErrors.add(new DataMartValidationError("martNameEmpty"));
            return;
        }

        // Check mart name uniqueness.
        for (DataMartDescriptor dm : this.queryAll(user)) {

            // The comparison ignores case, matching the upper-casing on save. One error is added
            // for each matching mart, so duplicates are possible.
            if (dm.getName().equalsIgnoreCase(md.getName())) {
                validationErrors.add(new DataMartValidationError("martNameNotUnique"));
            }
        }

        // check name length
        if (md.getName().length() > 10) {
            validationErrors.add(new DataMartValidationError("martNameTooLong"));
        }

        // Check that the name is composed only of alphanumeric characters and starts with a letter.
        if (!md.getName().matches("[A-Za-z][A-Za-z0-9]*")) {
            validationErrors.add(new DataMartValidationError("martNameInvalid"));
        }
    }


    /**
     * Validates the CRL ID (must already exist in Architect).
     * @param user The current user on behalf of whom we call Architect.
     * @param md The data mart metadata to be checked.
     * @param validationErrors Will be filled out with any validation errors.
     * @throws SerializableException Thrown on error.
     */
    public void validateCRLId(User user, DataMartMetadata md,
        List<DataMartValidationError> validationErrors) throws SerializableException {

        boolean found = false;

        for (CRLMetadata crl : this.crlMetadataDAO.query(user)) {
            // IDs are compared as decimal strings. So "7" matches ID 7, but "07" does not.
            if (Integer.toString(crl.getId()).equals(md.getCrlId())) {
                found = true;
                break;
            }
        }

        if (!found) {
            validationErrors.add(new DataMartValidationError("invalidCRL"));
        }
    }


    /**
     * Validates the given list of fields for a DataMart, verifying that there is only one
     * primary-key field, and only one language field.  Furthermore, the primary field must be a
     * string field, and there must be no more than the allowed number of each type of field.
     * @param user The current user on behalf of whom we call Architect.
     * @param md The data mart metadata to be checked.
     * @param validationErrors Will be filled out with any validation errors.
     * @throws SerializableException Thrown on error.
     */
    public void validateFields(User user, DataMartMetadata md,
        List<DataMartValidationError> validationErrors) throws SerializableException {

        boolean primaryFound = false;
        boolean languageFound = false;
        boolean moreThanOnePrimary = false;
        boolean moreThanOneLanguage = false;
        boolean primaryNotAString = false;
        boolean reviewableWithoutLabel = false;
        boolean uniqueNameViolation = false;
        boolean duplicateName = false;

        int stringCount = 0;
        int integerCount = 0;
        int realCount = 0;
        int dateCount = 0;

        final List<DataMartValidationError> formulaErrors = new ArrayList<DataMartValidationError>();

        // The key is the generated name (e.g. "STRING1") and the value is the incoming name.
        // containsValue therefore detects an incoming name repeated from an earlier field,
        // compared case-sensitively.
        final Map<String, String> incomingToCDM = new HashMap<String, String>();
        final Set<String> reservedWords = this.dataMartFieldDAO.getReservedWords(user);
        final List<String> reservedWordsFound = new LinkedList<String>();

        for (final DataMartField field : md.getFields()) {

            // The reserved-word set ignores case, so "select" matches "SELECT".
            if (field.getIncomingName() != null && reservedWords.contains(field.getIncomingName())) {
                reservedWordsFound.add(field.getIncomingName());
            }

            if (field.getIncomingName() == null || field.getIncomingName().trim().length() == 0) {
                uniqueNameViolation = true;
            } else {
                if (incomingToCDM.containsValue(field.getIncomingName())) {
                    duplicateName = true;
                }
            }

            if (field.isPrimary()) {
                // Once a second primary is seen, this stays true, because primaryFound is already
                // true.
                moreThanOnePrimary = primaryFound;
                primaryFound = true;

                if (field.getDataType() != DataType.STRING) {
                    primaryNotAString = true;
                }

                // Even if this field was not selected to be reviewable, a primary field must
                // always be reviewable.
                field.setReviewable(true);
            }

            if (field.isLanguage()) {
                moreThanOneLanguage = languageFound;
                languageFound = true;
            }

            // Names are numbered per type in input order. For example, fields of type STRING,
            // INTEGER, STRING become STRING1, INTEGER1, STRING2. Any type other than STRING,
            // INTEGER or REAL is counted as DATE.
            if (field.getDataType() == DataType.STRING) {
                ++stringCount;
                field.setName("STRING" + stringCount);
            } else if (field.getDataType() == DataType.INTEGER) {
                ++integerCount;
                field.setName("INTEGER" + integerCount);
            } else if (field.getDataType() == DataType.REAL) {
                ++realCount;
                field.setName("REAL" + realCount);
            } else {
                ++dateCount;
                field.setName("DATE" + dateCount);
            }

            // The map must be complete before any formula is transformed. This is why formulas are
            // checked in a second pass.
            incomingToCDM.put(field.getName(), field.getIncomingName());

            if (field.isReviewable()) {
                if (field.getLabel() == null || field.getLabel().trim().length() == 0) {
                    reviewableWithoutLabel = true;
                }
            }
        }

        if (!reservedWordsFound.isEmpty()) {

            StringBuilder wordsBuffer = new StringBuilder();
            int i = 0;
            for (String word : reservedWordsFound) {
                if (i > 0) {
                    wordsBuffer.append(", ");
                }

                wordsBuffer.append(word);

                i++;
            }

            validationErrors.add(new DataMartValidationError("fieldsCannotUseReservedWords",
                wordsBuffer.toString()));
        }

        // Formula checks run only after every field has its generated name, so a formula may refer
        // to fields declared after it.
        for (final DataMartField field : md.getFields()) {

            if (field.isComputable()) {

                // transformFormula returns "" for a null formula. The empty check below then
                // reports it.
                String formula = transformFormula(field.getFormula(), incomingToCDM);

                Map<String, String> params = new HashMap<String, String>();
                params.put(Macro.MDC_TEST_EXPRESSION.getName(), formula);

                try {
                    if (formula == null || formula.trim().length() == 0) {
                        throw new SerializableException("The formula cannot be empty. "
                            + "Please enter a valid formula.");
                    }

                    // the result of testing is not used; if this call does not throw an error, okay
                    this.dataMartFieldDAO.testFormula(user, params);
                } catch (SerializableException e) {
                    // Each failing formula adds its own error, prefixed with the field's incoming
                    // name. These errors are appended after all other errors.
                    formulaErrors.add(new DataMartValidationError("errorInFieldFormula",
                        (field.getIncomingName() + ": " + e.getMessage())));
                }
            }
        }

        if (uniqueNameViolation || duplicateName) {
            validationErrors.add(new DataMartValidationError("fieldNameNotUnique"));
        }

        if (!primaryFound) {
            validationErrors.add(new DataMartValidationError("noPrimaryFieldFound"));
        }

        if (moreThanOnePrimary) {
            validationErrors.add(new DataMartValidationError("multiplePrimaryFieldsFound"));
        }

        if (moreThanOneLanguage) {
            validationErrors.add(new DataMartValidationError("multipleLanguageFieldsFound"));
        }

        if (primaryNotAString) {
            validationErrors.add(new DataMartValidationError("primaryFieldNotString"));
        }

        // These are the per-type caps: 20 string, 10 integer, 5 real and 5 date fields.
        if (stringCount > 20) {
            validationErrors.add(new DataMartValidationError("tooManyStringFields"));
        }

        if (integerCount > 10) {
            validationErrors.add(new DataMartValidationError("tooManyIntegerFields"));
        }

        if (realCount > 5) {
            validationErrors.add(new DataMartValidationError("tooManyRealFields"));
        }

        if (dateCount > 5) {
            validationErrors.add(new DataMartValidationError("tooManyDateFields"));
        }

        if (reviewableWithoutLabel) {
            validationErrors.add(new DataMartValidationError("reviewableFieldHasNoLabel"));
        }

        validationErrors.addAll(formulaErrors);
    }


    /**
     * Converts a data mart description back to an array of <code>DataRow</code> objects
     * corresponding to the array of fields of the mart, to be used for calling the
     * mart fields update Architect service.  Also generates field expressions for the API.
     * @param md The data mart metadata for the data mart to be used.
     * @return The array of data rows.
     */
    private DataRow[] getDataForMartFieldUpdate(DataMartMetadata md) {

        // The map holds the same name pairs as in validateFields, so the stored expression is
        // consistent with the formula that was tested.
        final Map<String, String> incomingToCDMNames = new HashMap<String, String>();

        for (DataMartField f : md.getFields()) {
            incomingToCDMNames.put(f.getName(), f.getIncomingName());
        }

        final DataMartField[] fields = md.getFields();
        final DataRow[] dataRows = new DataRow[fields.length];

        for (int i = 0; i < fields.length; i++) {

            // The value order must follow FIELDS_UPDATE_DATA_MART_FIELDS. Reviewable goes to
            // FIELD_MR_FLAG and computable to FIELD_CALC_FLAG. Flags are sent as "true" or
            // "false".
            dataRows[i] = new DataRow(new String[] {
                    fields[i].getName(),
                    fields[i].getIncomingName(),
                    fields[i].getLabel(),
                    fields[i].getBizRuleName(),
                    String.valueOf(fields[i].isPrimary()),
                    String.valueOf(fields[i].isLanguage()),
                    String.valueOf(fields[i].isReviewable()),
                    String.valueOf(fields[i].isComputable()),
                    fields[i].getFormula(),
                    transformFormula(fields[i].getFormula(), incomingToCDMNames) }, 0);
        }

        return dataRows;
    }


    /**
     * Transform a formula entered by the platform user according to mapping between incoming field
     * names and CDM field names.
     * @param formula The formula entered by the platform user
     * @param incomingToCDMFieldNames A map of CDM field names to the incoming field names; each
     * incoming name in the formula is replaced by its CDM name
     * @return The transformed formula, or an empty string if either argument is null
     */
    private String transformFormula(final String formula,
        final Map<String, String> incomingToCDMFieldNames) {

        // Null input yields "", not null, so callers can trim the result safely.
        if (formula == null || incomingToCDMFieldNames == null) {
            return "";
        }

        final Map<String, String> cdmByIncoming = new HashMap<String, String>();
        for (final Map.Entry<String, String> entry : incomingToCDMFieldNames.entrySet()) {
            if (entry.getValue() != null) {
                cdmByIncoming.put(entry.getValue(), entry.getKey());
            }
        }

        if (cdmByIncoming.isEmpty()) {
            return formula;
        }

        final List<String> names = new ArrayList<String>(cdmByIncoming.keySet());
        Collections.sort(names, new Comparator<String>() {
            public int compare(String a, String b) {
                return b.length() - a.length();
            }
        });

        final StringBuilder alternatives = new StringBuilder();
        for (final String name : names) {
            if (alternatives.length() > 0) {
                alternatives.append('|');
            }
            alternatives.append(Pattern.quote(name));
        }

        // Every occurrence of the incoming name is replaced, padded with spaces. For example,
        // with STRING1 mapped to "CITY", "CITY+1" becomes " STRING1 +1". Longer names are
        // matched first, and replaced text is not scanned again.
        final Matcher m = Pattern.compile(alternatives.toString()).matcher(formula);
        final StringBuffer f = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(f,
                Matcher.quoteReplacement(" " + cdmByIncoming.get(m.group()) + " "));
        }
        m.appendTail(f);

        return f.toString();
    }
}
