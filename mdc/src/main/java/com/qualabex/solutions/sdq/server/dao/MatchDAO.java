package com.qualabex.solutions.sdq.server.dao;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.sdq.client.model.DataMartField;
import com.qualabex.solutions.sdq.client.model.DrillThroughResult;
import com.qualabex.solutions.sdq.client.model.FieldFilter;
import com.qualabex.solutions.sdq.client.model.MartProcessStatus;
import com.qualabex.solutions.sdq.client.model.MatchResult;
import com.qualabex.solutions.sdq.client.model.MatchResultsPage;
import com.qualabex.solutions.sdq.client.service.CRLUnavailableException;
import com.qualabex.solutions.sdq.client.service.MDCLocalizableException;
import com.qualabex.solutions.sdq.client.service.Macro;
import com.qualabex.solutions.sdq.server.util.DataService;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;
import com.fenvozo.client.core.SortDir;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Runs the match-related data services and maps their response rows onto client model objects.
 * Response columns are looked up by name through getFieldMap, so the service's column order does
 * not matter here.
 */
public class MatchDAO extends AbstractDAO {

	// Matches Field Names
	private static final String FIELDNAME_LINE_ID = "LINE_ID";
	private static final String FIELDNAME_WORDS = "WORDS";
	private static final String FIELDNAME_IN_OR_ALL = "IN_OR_ALL";
	private static final String FIELDNAME_ROW_ID = "ROW_ID";
	private static final String FIELDNAME_DESCRIPTION = "DESCRIPTION";
	private static final String FIELDNAME_CLASS_DISPLAY = "CLASS_DISPLAY";
	private static final String FIELDNAME_SCORE = "SCORE";
	private static final String FIELDNAME_METHOD = "METHOD";
	private static final String FIELDNAME_CONFIRMED_BY = "CONFIRMED_BY";
	private static final String FIELDNAME_CONFIRMED_DTTM = "CONFIRMED_DTTM";
	private static final String FIELDNAME_CATEGORY = "CATEGORY";
	private static final String FIELDNAME_LANGUAGE = "LANGUAGE";
	private static final String FIELDNAME_CATEGORY_IN = "CATEGORY_IN";
	private static final String FIELDNAME_MATCH_COUNT = "MATCH_COUNT";
	
	// Match field definitions for each service call
	private static final FieldDefinition[] FIELDS_MATCH_TRACE = {
		new FieldDefinition(FIELDNAME_LINE_ID, FieldType.INTEGER, 0), };
	/**
	 * Each FieldDefinition array lists the input columns in the same order as the values in the
	 * DataRows built for that service, so reordering one side without the other shifts values into
	 * the wrong columns.
	 */
	private static final FieldDefinition[] FIELDS_REPORT_REACH_THROUGH = {
		new FieldDefinition(FIELDNAME_WORDS, FieldType.STRING, 100),
		new FieldDefinition(FIELDNAME_IN_OR_ALL, FieldType.STRING, 1)};
	private static final FieldDefinition[] FIELDS_QUICK_CODE = {
		new FieldDefinition(FIELDNAME_CATEGORY_IN, FieldType.STRING, 150),
		new FieldDefinition(FIELDNAME_LANGUAGE, FieldType.STRING, 2),
		new FieldDefinition(FIELDNAME_MATCH_COUNT, FieldType.INTEGER, 0),
		new FieldDefinition(FIELDNAME_LINE_ID, FieldType.INTEGER, 0)};
	private static final FieldDefinition[] FIELDS_CONFIRM = {
		new FieldDefinition("ITEM_ID", FieldType.INTEGER, 0),
		new FieldDefinition("CONFIRMED_CLASS", FieldType.STRING, 16),
		new FieldDefinition(FIELDNAME_CONFIRMED_BY, FieldType.STRING, 32),
		new FieldDefinition("MDC_CONFIRM_OPTION", FieldType.STRING, 3),
		new FieldDefinition("MDC_PROMOTE_OPTION", FieldType.STRING, 1)};
	private static final FieldDefinition[] FIELDS_UNDO_CONFIRM = {
		new FieldDefinition("ITEM_ID", FieldType.INTEGER, 0), };
	
	/**
	 * Used only by quickCode to check whether the CRL is available before coding.
	 */
	private final MartProcessHistoryDAO martProcessHistoryDAO = new MartProcessHistoryDAO();

	/** 
	 * Code a single word or phrase through the quick-code service. 
	 * 
	 * @param category the word or phrase to code 
	 * @param language language of the category 
	 * @param matchCount number of matches requested 
	 * @param macros optional / extra macros 
	 * @return results of this quick-code attempt 
	 */
	public MatchResult[] quickCode(User user, String category, String language, int matchCount, Map<String, String> macros) throws SerializableException {
		// Refuse quick-coding while a match process of the CRL is updating.
		for (MartProcessStatus status : martProcessHistoryDAO.queryByCRL(user, macros.get(Macro.MDC_CRL_ID.getName()), true)) {
			// Only a match process that is currently updating blocks quick-coding; any other
			// process status is ignored.
			if (status.isMatchProcess() && status.isUpdating()) {
				throw new CRLUnavailableException();
			}
		}
		// Values line up with FIELDS_QUICK_CODE: category, language, match count as text (5
		// becomes "5"), and LINE_ID fixed at "1" for this single row.
		DataRow[] inputData = new DataRow[] { new DataRow(new String[] { category, language, String.valueOf(matchCount), "1" },
				0), };
		GetArchitectServiceResponseType response = runService(user, DataService.QUICK_CODE, FIELDS_QUICK_CODE, inputData,
				macros);

		// No rows returns an empty array rather than an error.
		if (ArrayUtil.isEmpty(response.getDataRows())) {
			return new MatchResult[0]; // no matches
		}

		DataRow[] refs = response.getDataRows();
		Map<String, Integer> fieldMap = getFieldMap(response.getFieldDefinitions());

		MatchResult[] results = new MatchResult[refs.length];
		for (int i = 0; i < results.length; i++) {
			results[i] = new MatchResult();
			// The id comes from the CATEGORY_IN column, not from a row id.
			results[i].setId(refs[i].getValue(fieldMap.get(FIELDNAME_CATEGORY_IN)));
			results[i].setDescription(refs[i].getValue(fieldMap.get(FIELDNAME_CATEGORY)));
			results[i].setCode(refs[i].getValue(fieldMap.get(FIELDNAME_CLASS_DISPLAY)));
			results[i].setScore(refs[i].getValue(fieldMap.get(FIELDNAME_SCORE)));
			results[i].setMethod(refs[i].getValue(fieldMap.get(FIELDNAME_METHOD)));
		}
		return results;
	}

	/** 
	 * Retrieves a page of matched items. The paging and count values are read back from 
	 * the macros returned by the service. 
	 * 
	 * @param matchView match view to use 
	 * @param matchStatus "U": unconfirmed, "C": confirmed, anything else: all
	 * @param fieldFilters field patterns to filter matched items 
	 * @param sortField field to sort matched items by 
	 * @param sortAscending
	 * @param pageNumber page to retrieve
	 * @param pageSize number of items per page 
	 * @param macros passed to the match service; updated with the request values 
	 * @return a page of matched items
	 */ 
	public MatchResultsPage getMatches(User user, DataMartField[] clientFields, String matchView, String matchStatus, 
			Set<FieldFilter> fieldFilters, String sortField, boolean sortAscending, int pageNumber, int pageSize, 
			Map<String, String> macros) throws SerializableException {
		// These puts change the caller's macros map, so the caller sees the request values after
		// the call.
		macros.put(Macro.MDC_MATCH_VIEW.getName(), matchView); 
		macros.put(Macro.MDC_MATCH_STATUS.getName(), matchStatus); 
		macros.put(Macro.MDC_MATCH_STATUS_EXPR.getName(), buildMatchStatusMacro(matchStatus)); 
		macros.put(Macro.MDC_SORT_FIELD.getName(), sortField); 
		// Direction is sent as a SortDir direction string, not as "true"/"false" as
		// MatchRuleDAO.query sends it.
		macros.put(Macro.MDC_SORT_ASCENDING.getName(), (sortAscending ? SortDir.ASC.getDirection() : SortDir.DESC.getDirection())); 
		macros.put(Macro.MDC_PAGE_NUMBER.getName(), String.valueOf(pageNumber)); 
		macros.put(Macro.MDC_PAGE_SIZE.getName(), String.valueOf(pageSize)); 
		macros.put(Macro.MDC_ITEM_FILTER_EXPR.getName(), buildItemMatchFilterMacro(fieldFilters)); 

		// No input rows are sent; every request parameter travels in the macros set above.
		GetArchitectServiceResponseType response = runService(user, DataService.REVIEW_MATCHES, new FieldDefinition[0], new DataRow[0], macros);
		DataRow[] allRefs = (ArrayUtil.isEmpty(response.getDataRows()) ? new DataRow[0] : response.getDataRows()); 
		Map<String, Integer> fieldMap = getFieldMap(response.getFieldDefinitions());

		MatchResult[] matchItems = new MatchResult[allRefs.length];
		for (int i = 0; i < matchItems.length; i++) {
			matchItems[i] = new MatchResult();
			matchItems[i].setId(allRefs[i].getValue(fieldMap.get(FIELDNAME_ROW_ID)));
			matchItems[i].setCode(allRefs[i].getValue(fieldMap.get(FIELDNAME_CLASS_DISPLAY)));
			matchItems[i].setScore(allRefs[i].getValue(fieldMap.get(FIELDNAME_SCORE)));
			matchItems[i].setMethod(allRefs[i].getValue(fieldMap.get(FIELDNAME_METHOD)));
			matchItems[i].setConfirmedBy(allRefs[i].getValue(fieldMap.get(FIELDNAME_CONFIRMED_BY)));
			matchItems[i].setConfirmedDate(allRefs[i].getValue(fieldMap.get(FIELDNAME_CONFIRMED_DTTM)));
			matchItems[i].setDescription(allRefs[i].getValue(fieldMap.get(FIELDNAME_CATEGORY))); 
			matchItems[i].setLanguage(allRefs[i].getValue(fieldMap.get(FIELDNAME_LANGUAGE))); 
			setClientData(matchItems[i], allRefs[i], clientFields, fieldMap); 
		}
		
		// extract MDC custom macros from response 
		Map<String, String> returnMacros = asMacrosMap(response.getVarValue()); 
		// The counts are parsed as doubles and then truncated, so a value such as "12.0" gives 12
		// where Integer.parseInt would reject it. A missing macro makes Double.parseDouble throw a
		// NullPointerException.
		int unconfirmedCount = (int) Double.parseDouble( returnMacros.get(Macro.unconfirmedCount.getName()) ); 
		int confirmedCount = (int) Double.parseDouble( returnMacros.get(Macro.confirmedCount.getName()) ); 
		int pageNum = (int) Double.parseDouble( returnMacros.get(Macro.pageNumber.getName()) ); 
		int pageTotal = (int) Double.parseDouble( returnMacros.get(Macro.pageCount.getName()) ); 
		int totalCount = (int) Double.parseDouble( returnMacros.get(Macro.itemCount.getName()) ); 
		
		// The page number comes from the service's reply, which can differ from the pageNumber
		// requested.
		return new MatchResultsPage(pageNum, pageTotal, totalCount, unconfirmedCount, confirmedCount, matchItems);
	}

	/**
	 * Create a SQL WHERE clause, if one needed, from the filters supplied. 
	 * 
	 * @param fieldFilters field patterns to filter matched items 
	 * @return the WHERE clause, or an empty string if there are no filters
	 */ 
	private String buildItemMatchFilterMacro(Set<FieldFilter> fieldFilters) {
		// An empty set gives "", so the filter macro holds no WHERE clause at all.
		if (fieldFilters.isEmpty()) {
			return "";
		}
		// With filters A and B the result is " WHERE A AND B". Expressions are appended as they
		// are, in the set's iteration order.
		StringBuilder whereClause = new StringBuilder(" WHERE ");
		for (Iterator<FieldFilter> iter = fieldFilters.iterator(); iter.hasNext(); ) {
			FieldFilter f = iter.next(); 
			whereClause.append(f.getExpression()); 
			if (iter.hasNext()) {
				whereClause.append(" AND "); 
			}
		}
		return whereClause.toString(); 
	}

	/**
	 * Builds the expression for MDC_MATCH_STATUS_EXPR. null or any code other than "U" and "C"
	 * selects all items.
	 */
	private String buildMatchStatusMacro(String matchStatus) {
		if ("U".equals(matchStatus)) {
			return "return isnull(CONFIRMED_CLASS)"; 
		} else if ("C".equals(matchStatus)) {
			return "return not isnull(CONFIRMED_CLASS)"; 
		} else {
			return "return true"; 
		}
	}
	
	/**
	 * Copies only reviewable fields, keyed by field name. A reviewable field with no matching
	 * response column makes intValue() throw a NullPointerException.
	 */
	private void setClientData(MatchResult result, DataRow row, DataMartField[] fields, Map<String, Integer> fieldMap) {
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].isReviewable()) {
				result.setClientData(fields[i].getName(), row.getValue(fieldMap.get(fields[i].getName()).intValue())); 
			}
		}
	}
	
	/**
	 * Runs the match trace service for a matched row and joins the returned lines. 
	 * 
	 * @param matchRefRowId the row to trace 
	 * @return the trace text, or an empty string if the service returned nothing 
	 */
	public String trace(User user, String matchRefRowId, Map<String, String> macros) throws SerializableException {
		DataRow[] inputData = new DataRow[] { new DataRow(new String[] { matchRefRowId }), };

		GetArchitectServiceResponseType response = runService(user, DataService.MATCH_TRACE, FIELDS_MATCH_TRACE, inputData,
				macros);

		if (ArrayUtil.isEmpty(response.getDataRows())) {
			return ""; // no derivation
		}

		StringBuilder trace = new StringBuilder();
		DataRow[] refs = response.getDataRows();
		// The first column of every row is joined in the order returned, with no separator added.
		for (DataRow ref : refs) {
			trace.append(ref.getValue(0));
		}
		return trace.toString();
	}

	/**
	 * Drill through from a term to the matched rows containing it. 
	 * 
	 * @param term the words to look up
	 * @param showOnlyUnconfirmed show only DrillThroughResults that haven't been confirmed, false: all 
	 * @return the matching rows
	 */
	public DrillThroughResult[] drillThrough(User user, String term, boolean showOnlyUnconfirmed, Map<String, String> macros) throws SerializableException {
		// "U" limits the results to unconfirmed items and "A" returns all of them. This is the
		// one-character IN_OR_ALL column.
		DataRow[] inputData = new DataRow[] { new DataRow(new String[] { term, showOnlyUnconfirmed ? "U" : "A" }), };

		GetArchitectServiceResponseType response = runService(user, DataService.REPORT_REACH_THROUGH, FIELDS_REPORT_REACH_THROUGH, inputData, macros);

		if (ArrayUtil.isEmpty(response.getDataRows())) {
			return new DrillThroughResult[0]; // no results
		}

		DataRow[] refs = response.getDataRows();

		DrillThroughResult[] results = new DrillThroughResult[refs.length];
		Map<String, Integer> fieldMap = getFieldMap(response.getFieldDefinitions());

		for (int i = 0; i < results.length; i++) {
			results[i] = new DrillThroughResult();
			// ROW_ID is converted to an integer here, while the other DAO methods keep ids as
			// strings.
			results[i].setRowId(getIntegerValue(refs[i], fieldMap.get(FIELDNAME_ROW_ID)));
			results[i].setDescription(refs[i].getValue(fieldMap.get(FIELDNAME_DESCRIPTION)));
		}
		return results;
	}

	/**
	 * Undo confirmations for a list of matched items. 
	 * 
	 * @param matchItemRowIds
	 * @param macros additional parameters to be supplied to SDQ services.
	 * @throws SerializableException
	 */
	public void unapply(User user, String[] matchItemRowIds, Map<String, String> macros) throws SerializableException {
		// One row per id. An empty array still calls the service, with zero rows.
		DataRow[] inputData = new DataRow[matchItemRowIds.length];
		for (int i = 0; i < matchItemRowIds.length; i++) {
			inputData[i] = new DataRow(new String[] { matchItemRowIds[i] }, 0);
		}
		runService(user, DataService.UNDO_CONFIRM, FIELDS_UNDO_CONFIRM, inputData, macros);
	}

	/** 
	 * Applying specific codes for a set of match items. 
	 * 
	 * @param itemCodePairs item row ID keyed to the corresponding code for this confirmation 
	 */
	public void applyCodes(User user, Map<String, String> itemCodePairs, Map<String, String> macros, String confirmOption, String promoteOption)
			throws SerializableException {
		// One row per map entry, filled in the entry set's iteration order. The array is sized
		// from size(), so every slot is filled.
		DataRow[] inputData = new DataRow[itemCodePairs.size()];
		int i = 0;
		for (Iterator<Map.Entry<String, String>> iter = itemCodePairs.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String, String> entry = iter.next();
			String itemRowId = entry.getKey();
			String code = entry.getValue();
			// Values follow FIELDS_CONFIRM. The calling user's name is recorded as CONFIRMED_BY.
			inputData[i++] = new DataRow(new String[] { itemRowId, code, user.getUsername(), confirmOption, promoteOption }, 0);
		}
		confirmMatches(user, inputData, macros);
	}

	/**
	 * Applying a specific code onto a list of match items. 
	 * 
	 * @param matchItemRowIds
	 */
	public void applyCode(User user, String[] matchItemRowIds, String code, Map<String, String> macros, String confirmOption, String promoteOption)
			throws SerializableException {
		DataRow[] inputData = new DataRow[matchItemRowIds.length];
		for (int i = 0; i < matchItemRowIds.length; i++) {
			inputData[i] = new DataRow(new String[] { matchItemRowIds[i], code, user.getUsername(), confirmOption, promoteOption },
					0);
		}
		confirmMatches(user, inputData, macros);
	}

	/**
	 * Runs the confirm service; an empty response means the code does not exist.
	 */
	private void confirmMatches(User user, DataRow[] inputData, Map<String, String> macros) throws SerializableException {
		// Any empty response is reported as codeDoesNotExist for the whole batch; no particular
		// row is singled out.
		GetArchitectServiceResponseType response = runService(user, DataService.CONFIRM_MATCHES, FIELDS_CONFIRM, inputData, macros);
		if (ArrayUtil.isEmpty(response.getDataRows())) {
			throw new MDCLocalizableException("codeDoesNotExist");
		}
	}

}
