/*
 * Proposes typed fields for a data mart file by asking a remote service, after first checking
 * through another service that the file exists and is not a folder. suggestFields trims the name
 * and runs validateSuggestionFile to collect errors. If any errors were found it stops with a
 * DataMartException; otherwise it passes the file name as a macro to the suggestion service and
 * turns each returned row into a SuggestedField. Both methods locate response columns by name
 * through getFieldMap rather than by position, so column order in the responses does not matter.
 */
package com.qualabex.solutions.sdq.server.dao;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.sdq.client.model.DataType;
import com.qualabex.solutions.sdq.client.model.SuggestedField;
import com.qualabex.solutions.sdq.client.service.DataMartException;
import com.qualabex.solutions.sdq.client.service.DataMartValidationError;
import com.qualabex.solutions.sdq.client.service.Macro;
import com.qualabex.solutions.sdq.server.util.DataService;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuggestedFieldDAO extends AbstractDAO {

	private static final String FIELDNAME_FNAME = "FNAME";
	private static final String FIELDNAME_FLD_NAME = "FLD_NAME";
	private static final String FIELDNAME_FEXIST = "FEXIST";
	private static final String FIELDNAME_FOPEN = "FOPEN";
	private static final String FIELDNAME_FLD_TYPE = "FLD_TYPE";

	/**
	 * Input layout for the existence check: a single string column holding the file name, up to
	 * 255 characters.
	 */
	private static final FieldDefinition[] FIELDS_FILE_EXIST = new FieldDefinition[] {
			new FieldDefinition(FIELDNAME_FNAME, FieldType.STRING, 255)};

	public SuggestedField[] suggestFields(User user, String suggestionFile) throws SerializableException {
		List<DataMartValidationError> errors = new ArrayList<DataMartValidationError>();
		// Trimming happens before validation, so a name made only of spaces becomes empty and is
		// reported as dataFileCannotBeEmpty.
		suggestionFile = suggestionFile.trim();
		validateSuggestionFile(user, suggestionFile, errors);
		if (!errors.isEmpty()) {
			throw new DataMartException(errors);
		}

		Map<String, String> macroValues = new HashMap<String, String>();
		macroValues.put(Macro.MDC_MART_FILE.getName(), suggestionFile);

		// The suggestion service gets no input rows or field definitions; the file reaches it only
		// through the macro value.
		GetArchitectServiceResponseType response = runService(
				user, DataService.SUGGEST_FIELDS,  new FieldDefinition[] {}, 
				new DataRow[]  {}, macroValues);
		// No rows means no suggestions, returned as an empty array rather than as an error.
		if (ArrayUtil.isEmpty(response.getDataRows())) {
			return new SuggestedField[] {};
		}
		DataRow[] rows = response.getDataRows();
		Map<String, Integer> fieldMap = getFieldMap(response.getFieldDefinitions());
		SuggestedField[] fields = new SuggestedField[rows.length];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new SuggestedField();
			fields[i].setFieldName(rows[i].getValue(fieldMap.get(FIELDNAME_FLD_NAME)));
			// The type text is converted with DataType.valueOf, so it has to match a DataType
			// constant name exactly.
			fields[i].setFieldType(
					DataType.valueOf(rows[i].getValue(fieldMap.get(FIELDNAME_FLD_TYPE))));
		}
		return fields;
	}

	/**
	 * Reports a bad file by adding at most one error to the caller's list instead of throwing; it
	 * throws only when the existence service gives no answer at all.
	 */
	public void validateSuggestionFile(User user, String suggestionFile, List<DataMartValidationError> errors) 
		throws SerializableException {
		if (suggestionFile == null || suggestionFile.length() == 0) {
			errors.add(new DataMartValidationError("dataFileCannotBeEmpty"));
			// Returning early skips the remote call for an empty name.
			return;
		}

		DataRow[] rows = new DataRow[] {
				new DataRow(new String[] {suggestionFile}, 0)	
		};
		GetArchitectServiceResponseType response = runService(
				user, DataService.FILE_EXIST,  FIELDS_FILE_EXIST, rows);
		DataRow[] responseData = response.getDataRows();
		if (ArrayUtil.isEmpty(responseData)) {
			throw new SerializableException("The service " + DataService.FILE_EXIST + " failed to determine"
					+ " whether or not the file " + suggestionFile + " exists!");
		}
		Map<String, Integer> fieldMap = getFieldMap(response.getFieldDefinitions());
		boolean fileExist = "Y".equals(responseData[0].getValue(fieldMap.get(FIELDNAME_FEXIST)));
		boolean fileOpen = "Y".equals(responseData[0].getValue(fieldMap.get(FIELDNAME_FOPEN)));
		
		// Decision table: a file that exists but cannot be opened gives dataFileCannotBeFolder,
		// e.g. FEXIST "Y" and FOPEN "N"; neither flag set gives dataFileDoesNotExist; an FOPEN of
		// "Y" adds no error. Only an exact "Y" counts, so "y" or null reads as false.
		if (fileExist && !fileOpen) {
			errors.add(new DataMartValidationError("dataFileCannotBeFolder"));
		}
		else if (!fileExist && !fileOpen) {
			errors.add(new DataMartValidationError("dataFileDoesNotExist"));
		}
	}
}
