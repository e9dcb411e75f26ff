/*
 * Wraps the match-rule data services: paged listing of rules, batch add/delete, cleansing of rule
 * text and checking a proposed rule against an existing one. Each public method follows the same
 * path: write request values into the caller's macros map (mutating it), build
 * FieldDefinition/DataRow input whose column order must line up, call runService, then map
 * response columns by name through getFieldMap. No state is kept between calls beyond the static
 * field definitions, so the methods can be called in any order.
 */
package com.qualabex.solutions.sdq.server.dao;

import com.qualabex.solutions.gwt.client.rpc.ResultsPage;
import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.sdq.client.model.ConfirmMatchRuleExistsResult;
import com.qualabex.solutions.sdq.client.model.MatchRule;
import com.qualabex.solutions.sdq.client.model.bizrule.EditAction;
import com.qualabex.solutions.sdq.client.service.Macro;
import com.qualabex.solutions.sdq.server.util.DataService;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.List;
import java.util.Map;

public class MatchRuleDAO extends AbstractDAO {
	private final static String FILTER_DELIMITER = "[~1701`||38"; // separates the two filters in the filters macro
	
	// Match Field Names
	private static final String FIELDNAME_RULE_ID = "RULE_ID";
	private static final String FIELDNAME_RULE_TEXT = "RULE_TEXT";
	private static final String FIELDNAME_CLASS_DISPLAY = "CLASS_DISPLAY";
	private static final String FIELDNAME_CATEGORY = "CATEGORY";
	private static final String FIELDNAME_PRIORITY = "PRIORITY";
	private static final String FIELDNAME_CLASS = "CLASS";
	private static final String FIELDNAME_EDIT_ACTION = "EDIT_ACTION";
	private static final String FIELDNAME_USER = "USER";
	private static final String FIELDNAME_WORDS = "WORDS";
	private static final String FIELDNAME_LANGUAGE = "LANGUAGE";
	private static final String FIELDNAME_STATUS = "STATUS";
	/**
	 * The EXISTING_* names are read only from the confirm-existing-rule response, where they
	 * describe the rule already stored for the same words.
	 */
	private static final String FIELDNAME_EXISTING_CLASS_DISPLAY = "EXISTING_CLASS_DISPLAY";
	private static final String FIELDNAME_EXISTING_PRIORITY = "EXISTING_PRIORITY";
	private static final String FIELDNAME_EXISTING_CATEGORY = "EXISTING_CATEGORY";
	
	// Match Field definitions for each service call
	private static final FieldDefinition[] FIELDS_CLEANSE_MATCH_RULE = { new FieldDefinition(FIELDNAME_RULE_TEXT, FieldType.STRING, 256),};
	/**
	 * Column order here must match the value order of every DataRow built in update: rule text,
	 * class, priority, edit action, user. Deletion rows reuse the RULE_TEXT column for the rule
	 * key and leave class and priority null.
	 */
	private static final FieldDefinition[] FIELDS_UPDATE_MATCH_RULES = {
		new FieldDefinition(FIELDNAME_RULE_TEXT, FieldType.STRING, 255), 
		new FieldDefinition(FIELDNAME_CLASS, FieldType.STRING, 30), 
		new FieldDefinition(FIELDNAME_PRIORITY, FieldType.STRING, 1), 
		new FieldDefinition(FIELDNAME_EDIT_ACTION, FieldType.STRING, 1), 
		new FieldDefinition(FIELDNAME_USER, FieldType.STRING, 513), };

	/**
	 * queries the match rules on the server (MDC Tables) 
	 * 
	 * @param sortField the field in table by which records will be sorted
	 * @param sortAscending sort in ascending order
	 * @param filter1 first filter; used only together with filter2
	 * @param filter2 second filter; used only together with filter1
	 * @param pageNumber the page to retrieve
	 * @param pageSize
	 * @return a page of match rules
	 * @throws SerializableException if the service response is empty
	 */
	public ResultsPage<MatchRule> query(User user, String sortField, boolean sortAscending, String filter1, String filter2, int pageNumber,
			int pageSize, Map<String, String> macros) throws SerializableException {
		macros.put(Macro.MDC_SORT_FIELD.getName(), sortField); 
		// Unlike the match review service, the direction is sent as the string "true" or "false"
		// via String.valueOf.
		macros.put(Macro.MDC_SORT_ASCENDING.getName(), String.valueOf(sortAscending)); 
		macros.put(Macro.MDC_PAGE_NUMBER.getName(), String.valueOf(pageNumber)); 
		macros.put(Macro.MDC_PAGE_SIZE.getName(), String.valueOf(pageSize)); 
		// The delimiter is always sent, even when no filters apply, alongside the joined
		// MDC_FILTERS value.
		macros.put(Macro.MDC_FILTERS_DELIMITER.getName(), FILTER_DELIMITER); 
		// Filters apply only as a pair: if either is null or blank after trimming, MDC_FILTERS is
		// sent as an empty string and neither filter is used. For example filter1="abc" and
		// filter2="  " sends "".
		if (filter1 != null && filter1.trim().length() > 0 && filter2 != null && filter2.trim().length() > 0) {
			macros.put(Macro.MDC_FILTERS.getName(), filter1 + FILTER_DELIMITER + filter2); 
		} else {
			macros.put(Macro.MDC_FILTERS.getName(), ""); 
		}
		
		GetArchitectServiceResponseType allResponses = runService(user, DataService.GET_MATCH_RULES, new FieldDefinition[0],
				new DataRow[0], macros);
		if (ArrayUtil.isEmpty(allResponses.getDataRows())) {
			throw new SerializableException("Match rule service response is empty.");
		}
		DataRow[] allRefs = allResponses.getDataRows();
	    Map<String, Integer> fieldMap = getFieldMap(allResponses.getFieldDefinitions()); // maps field names to corresponding column indices
		// For a response of 4 rows, 3 become rules (indices 0 to 2) and row 3 is the summary. A
		// response of exactly one row yields an empty rule array with counts only.
		MatchRule[] matchRules = new MatchRule[allRefs.length - 1]; // the last row is summary information of the match rules
		for (int i = 0; i < matchRules.length; i++) {
			matchRules[i] = new MatchRule();
			matchRules[i].setId(allRefs[i].getValue(fieldMap.get(FIELDNAME_RULE_ID)));
			matchRules[i].setWords(allRefs[i].getValue(fieldMap.get(FIELDNAME_RULE_TEXT)));
			matchRules[i].setClazz(allRefs[i].getValue(fieldMap.get(FIELDNAME_CLASS_DISPLAY)));
			matchRules[i].setClazzDescription(allRefs[i].getValue(fieldMap.get(FIELDNAME_CATEGORY)));
			matchRules[i].setPriority(allRefs[i].getValue(fieldMap.get(FIELDNAME_PRIORITY)));
		}
		DataRow count = allRefs[allRefs.length - 1];
		// The summary row reuses the RULE_ID and RULE_TEXT columns for the total rule count and
		// total page count. Integer.parseInt throws NumberFormatException if either is not a plain
		// integer, for example "12.0".
		int totalCount = Integer.parseInt(count.getValue(fieldMap.get(FIELDNAME_RULE_ID)));
		int totalPages = Integer.parseInt(count.getValue(fieldMap.get(FIELDNAME_RULE_TEXT)));
		return new ResultsPage<MatchRule>(totalCount, totalPages, matchRules);
	}

	/**
	 * Updates changes done to the match rules on the server (MDC Tables)
	 * 
	 * @param ruleChanges list of rules to be added
	 * @param ruleDeletions rules flagged for deletion, keyed by rule text
	 */
	public void update(User user, List<MatchRule> ruleChanges, Map<String, String> ruleDeletions, Map<String, String> macros) throws SerializableException {
		// Sized for both lists so additions fill the first slots and deletions follow them in one
		// batch; a single service call carries every change.
		DataRow[] inputData = new DataRow[ruleChanges.size() + ruleDeletions.size()];
		int i = 0;
		for (MatchRule rule : ruleChanges) {
			inputData[i++] = new DataRow(new String[] { rule.getWords(), rule.getClazz(), rule.getPriority(), EditAction.ADD.getValue(), user.getUsername() },
					0);
		}
		// Only the keys of ruleDeletions are sent; each key goes into the rule-text column with
		// the DELETE edit action.
		for (String matchRuleId : ruleDeletions.keySet()) {
			inputData[i++] = new DataRow(new String[] { matchRuleId, null, null, EditAction.DELETE.getValue(), user.getUsername() }, 0);
		}
		runService(user, DataService.UPDATE_MATCH_RULES, FIELDS_UPDATE_MATCH_RULES, inputData, macros);
	}

	public String cleanseMatchRuleText(User user, String ruleText, String language, String locale, Map<String, String> macros)
			throws SerializableException {
		DataRow[] inputData = new DataRow[] { new DataRow(new String[] { ruleText }, 0), };
		// Language and locale travel as macros rather than input columns, so they are set on the
		// shared map before the call and remain in it afterwards.
		macros.put(Macro.MDC_LANGUAGE.getName(), language); 
		macros.put(Macro.MDC_LOCALE.getName(), locale); 
		GetArchitectServiceResponseType response = runService(user, DataService.CLEANSE_MATCH_RULE, FIELDS_CLEANSE_MATCH_RULE, inputData,
				macros);
		if (ArrayUtil.isEmpty(response.getDataRows())) {
			throw new SerializableException("Cleanse match rule service response is empty.");
		}
		DataRow[] refs = response.getDataRows();
		Map<String, Integer> fieldMap = getFieldMap(response.getFieldDefinitions()); // maps field names to corresponding column indices
		if (!ArrayUtil.isEmpty(refs)) {
			// Only the first row's cleansed text is used, trimmed of surrounding whitespace; any
			// further rows are ignored.
			return refs[0].getValue(fieldMap.get(FIELDNAME_RULE_TEXT)).trim();
		} else {
			return "";
		}
	}

	public ConfirmMatchRuleExistsResult confirmMatchRuleExists(User user, MatchRule matchRule, String language, Map<String, String> macros)
			throws SerializableException {
		// Definitions are built per call; each value in the input row below must sit at the same
		// index as its definition (words, class, language, priority).
		FieldDefinition[] fieldDefs = new FieldDefinition[] { new FieldDefinition(FIELDNAME_WORDS, FieldType.STRING, 255), // MatchRule.words
				new FieldDefinition(FIELDNAME_CLASS, FieldType.STRING, 30), // MatchRule.clazz
				new FieldDefinition(FIELDNAME_LANGUAGE, FieldType.STRING, 2), // language parameter
				new FieldDefinition(FIELDNAME_PRIORITY, FieldType.STRING, 1), // MatchRule.priority
		};
		DataRow[] inputData = { new DataRow(new String[] { matchRule.getWords(), matchRule.getClazz(), language,
				matchRule.getPriority() }), };

		GetArchitectServiceResponseType response = runService(user, DataService.CONFIRM_EXISTING_MATCH_RULE, fieldDefs, inputData, macros);
		// Only the first response row is read, so the service is expected to return at least one
		// row for the single input row.
		DataRow confirmedRuleRow = response.getDataRows()[0];
		Map<String, Integer> fieldMap = getFieldMap(response.getFieldDefinitions());
		ConfirmMatchRuleExistsResult result = new ConfirmMatchRuleExistsResult();
		result.setRule(matchRule);
		// Enum valueOf requires the STATUS value to equal a constant name exactly, including case;
		// any other text throws IllegalArgumentException.
		result.setStatus(ConfirmMatchRuleExistsResult.Status.valueOf(confirmedRuleRow.getValue(fieldMap.get(FIELDNAME_STATUS))));
		// The existing rule carries only class, class description and priority; its words are not
		// set, since they are the same words as the proposed rule in result.getRule().
		MatchRule existingRule = new MatchRule();
		existingRule.setClazz(confirmedRuleRow.getValue(fieldMap.get(FIELDNAME_EXISTING_CLASS_DISPLAY)));
		existingRule.setClazzDescription(confirmedRuleRow.getValue(fieldMap.get(FIELDNAME_EXISTING_CATEGORY)));
		existingRule.setPriority(confirmedRuleRow.getValue(fieldMap.get(FIELDNAME_EXISTING_PRIORITY)));
		result.setExistingRule(existingRule);
		return result;
	}
}
