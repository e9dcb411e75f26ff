/*
 * Reads one page of buzz words through the GET_BUZZ_WORDS data service and sends word additions
 * and deletions through UPDATE_BUZZ_WORDS, both by way of the inherited runService. query writes
 * its sort, paging and filter values into the caller's macro map before the call. After reading
 * the page, it runs the scheme file update process and then unloads QUICK_CODE. update sends one
 * row per word, with the added words first and the deleted words after them.
 */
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

import java.util.List;
import java.util.Map;

public class BuzzWordDAO extends AbstractDAO {

	/**
	 * Joins the two filter values into the single MDC_FILTERS macro, and is also sent as
	 * MDC_FILTERS_DELIMITER so the service can split them on the same separator.
	 */
	private static final String FILTER_DELIMITER = "\u005B\u007E\u0031\u0037\u0030\u0031\u0060\u007C\u007C\u0033\u0038";

	private static final String FIELDNAME_WORD = "WORD";
	private static final String FIELDNAME_EDIT_ACTION = "EDIT_ACTION";
	private static final String FIELDNAME_USER = "USER";
	
	private static final String MDC_SCHEME_DEFAULT = "BUZZ_WORDS";
	/**
	 * Column layout for UPDATE_BUZZ_WORDS rows; the value arrays built in update must keep the
	 * same order: word, edit action, user name.
	 */
	private static final FieldDefinition[] FIELDS_UPDATE_BUZZ_WORDS = 
			new FieldDefinition[] {
					new FieldDefinition(FIELDNAME_WORD, FieldType.STRING, 256),
					new FieldDefinition(FIELDNAME_EDIT_ACTION, FieldType.STRING, 1),
					new FieldDefinition(FIELDNAME_USER, FieldType.STRING, 513)
					};
	
	/**
	 * The macros map is changed in place, so it must be mutable; the caller sees the added paging
	 * and filter entries afterwards.
	 */
	public ResultsPage<String> query(User user, String sortField, boolean ascending,
		String filterFirst, String filterSecond, int pageNumber, int pageSize, Map<String, String> macros)
					throws SerializableException {
		macros.put(Macro.MDC_SORT_FIELD.getName(), sortField);
		macros.put(Macro.MDC_SORT_ASCENDING.getName(), String.valueOf(ascending));
		macros.put(Macro.MDC_PAGE_NUMBER.getName(), String.valueOf(pageNumber));
		macros.put(Macro.MDC_PAGE_SIZE.getName(), String.valueOf(pageSize));
		macros.put(Macro.MDC_FILTERS_DELIMITER.getName(), FILTER_DELIMITER);
		// Filtering applies only when both filters are non-blank; if only one is given,
		// MDC_FILTERS is set to the empty string.
		if ((filterFirst != null) && (filterFirst.trim().length() > 0) &&
				(filterSecond != null) && (filterSecond.trim().length() > 0)) {
			macros.put(Macro.MDC_FILTERS.getName(), filterFirst + FILTER_DELIMITER + filterSecond);
		}
		else {
			macros.put(Macro.MDC_FILTERS.getName(), "");
		}
		GetArchitectServiceResponseType response = runService(user, 
				DataService.GET_BUZZ_WORDS, new FieldDefinition[0], new DataRow[0], macros);
		// A null or empty row array is an error here.
		if (ArrayUtil.isEmpty(response.getDataRows())) {
			throw new SerializableException("Buzz word service response is empty.");
		}
		DataRow[] dataRows = response.getDataRows();
		// The last two rows carry the two paging counts, the rest are the words
		String[] words = new String[dataRows.length - 2];
		// Example: with 5 rows, rows 0 to 2 become words, row 3 gives the total and row 4 the page
		// count. With only one row the array size is negative, and the allocation above throws.
		for (int i = 0; i < dataRows.length - 2; i++) {
			words[i] = dataRows[i].getValue(0);
		}
		// parseInt throws NumberFormatException if either count row does not hold a plain integer.
		int total = Integer.parseInt(dataRows[dataRows.length - 2].getValue(0));
		int pages = Integer.parseInt(dataRows[dataRows.length - 1].getValue(0));
		// Keep only the macros needed for the scheme file update
		Map<String, String> schemeMacros = Macro.reduceToRequiredMacros(macros, 
				Macro.MDC_SCHEME, Macro.MDC_LANGUAGE);
		// Replaces any scheme from the caller with BUZZ_WORDS, and passes the active CRL from the
		// original macros as the CRL id.
		schemeMacros.put(Macro.MDC_SCHEME.getName(), MDC_SCHEME_DEFAULT);
		schemeMacros.put(Macro.MDC_CRL_ID.getName(), macros.get(Macro.MDC_ACTIVE_CRL.getName()));
		runProcessService(user, ProcessService.UPDATE_SCHEME_FILE.getPath(), schemeMacros);
		try {
		// Unload QUICK_CODE after the scheme file update
		unloadService(user, DataService.QUICK_CODE.getPath());
		} catch (ServiceUnloadFailedException e) {
			// Unload failures are ignored
		}
		// The page is returned only after the scheme update has run.
		return new ResultsPage<String>(total, pages, words);
	}
	
	public void update(User user, List<String> addedWords, Map<String, String> deletedWords,
			Map<String, String> macros) throws SerializableException {
		// Deleted words come only from the map's keys, and the map values are never read.
		DataRow[] rows = new DataRow[addedWords.size() + deletedWords.size()];
		int i = 0;
		for (String word : addedWords) {
			rows[i++] = new DataRow(new String[] {
					word, EditAction.ADD.getValue(), user.getUsername()
					}, 0);
		}
		for (String word : deletedWords.keySet()) {
			rows[i++] = new DataRow(new String[] {
					word, EditAction.DELETE.getValue(), user.getUsername()
					}, 0);
		}
		// The caller's macros are passed through unchanged.
		runService(user, DataService.UPDATE_BUZZ_WORDS, FIELDS_UPDATE_BUZZ_WORDS, 
				rows, macros);
	}
}
