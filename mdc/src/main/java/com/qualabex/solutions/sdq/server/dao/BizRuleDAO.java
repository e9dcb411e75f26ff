/*
 * Reads and writes business rules through named data services. Each public method packs its
 * arguments into field definitions, data rows or macro entries and calls runService from
 * AbstractDAO. It then maps the response columns onto client model objects by name through
 * getFieldMap, so reads never depend on fixed column positions. The methods share no instance
 * state. The caller's macros map is the only mutable input, and getBizRulePage writes its paging
 * and filter entries into it before the call.
 */
package com.qualabex.solutions.sdq.server.dao;

import com.qualabex.solutions.gwt.client.rpc.ResultsPage;
import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.sdq.client.model.RulesWithDroppedCodes;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRule;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleDescriptor;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleLink;
import com.qualabex.solutions.sdq.client.model.bizrule.EditAction;
import com.qualabex.solutions.sdq.client.model.bizrule.Priority;
import com.qualabex.solutions.sdq.client.service.Macro;
import com.qualabex.solutions.sdq.server.util.DataService;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BizRuleDAO extends AbstractDAO {
	/**
	 * Placed between filter field and value in the single filters macro, and also passed as its
	 * own macro, so the service receives the separator it must split on.
	 */
	private static final String FILTER_DELIMITER = "[~1701`||38";
	/*
	 * Database Field names
	 */
	private static final String FIELDNAME_BR_ID = "BR_ID";
	private static final String FIELDNAME_BR_LABEL = "BR_LABEL";
	private static final String FIELDNAME_BR_PRIORITY = "BR_PRIORITY";
	private static final String FIELDNAME_EDITED_BY = "EDITED_BY";
	private static final String FIELDNAME_EDIT_DTTM = "EDIT_DTTM";
	private static final String FIELDNAME_EDIT_ACTION = "EDIT_ACTION";
	private static final String FIELDNAME_CATEGORY = "CATEGORY";
	private static final String FIELDNAME_CLASS_DISPLAY = "CLASS_DISPLAY";
	private static final String FIELDNAME_BR_CLASS = "BR_CLASS";

	private static final String FIELDNAME_BR_LIST_ID = "BR_LIST_ID";
	private static final String FIELDNAME_BR_RULE_ID = "BR_RULE_ID";
	private static final String FIELDNAME_MATCH_RULE_COUNT = "MATCH_RULE_COUNT";
	private static final String FIELDNAME_BIZ_RULE_COUNT = "BIZ_RULE_COUNT";
	private static final String FIELDNAME_BREAK_TYPE = "BREAK_TYPE";

	/**
	 * Column layout for UPDATE_BIZ_RULES, shared by create and update; every DataRow they build
	 * must list its six values in this order: id, label, class, priority, editor, edit action.
	 */
	private static final FieldDefinition[] FIELDS_UPDATE_BIZ_RULES = {
			new FieldDefinition(FIELDNAME_BR_ID, FieldType.INTEGER, 0),
			new FieldDefinition(FIELDNAME_BR_LABEL, FieldType.STRING, 100),
			new FieldDefinition(FIELDNAME_BR_CLASS, FieldType.STRING, 30),
			new FieldDefinition(FIELDNAME_BR_PRIORITY, FieldType.STRING, 1),
			new FieldDefinition(FIELDNAME_EDITED_BY, FieldType.STRING, 513),
			new FieldDefinition(FIELDNAME_EDIT_ACTION, FieldType.STRING, 1), };

	public BizRuleDAO() {
	}

	/**
	 * Returns one page of rules; sort, paging and filter settings travel only as macro entries,
	 * with no data rows sent. The given macros map is changed in place, so these entries remain in
	 * it after the call.
	 */
	public ResultsPage<BizRule> getBizRulePage(User user, String sortField, boolean sortAscending, String filterField,
			String filterValue, int pageNumber, int pageSize, Map<String, String> macros) throws SerializableException {

		macros.put(Macro.MDC_SORT_FIELD.getName(), sortField);
		macros.put(Macro.MDC_SORT_ASCENDING.getName(), String.valueOf(sortAscending));
		macros.put(Macro.MDC_PAGE_NUMBER.getName(), String.valueOf(pageNumber));
		macros.put(Macro.MDC_PAGE_SIZE.getName(), String.valueOf(pageSize));

		macros.put(Macro.MDC_FILTERS_DELIMITER.getName(), FILTER_DELIMITER);

		// A filter is sent only when both field and value have non-blank text; e.g. field BR_LABEL
		// with value "  " puts an empty string in the filters macro.
		if (filterField != null && filterField.trim().length() > 0 && filterValue != null
				&& filterValue.trim().length() > 0) {
			macros.put(Macro.MDC_FILTERS.getName(), filterField + FILTER_DELIMITER + filterValue);
		} else {
			macros.put(Macro.MDC_FILTERS.getName(), "");
		}

		GetArchitectServiceResponseType resp = runService(user, DataService.GET_BIZ_RULE_LIST,
				new FieldDefinition[] {}, new DataRow[] {}, macros);

		// With no rows there is no trailing count row to read, so fixed counts of 1 and 1 are
		// returned with no rules.
		if (ArrayUtil.isEmpty(resp.getDataRows())) {
			return new ResultsPage<BizRule>(1, 1, new BizRule[] {});
		}

		DataRow rows[] = resp.getDataRows();
		Map<String, Integer> fieldMap = getFieldMap(resp.getFieldDefinitions());
		// the last row carries the row and page counts rather than a rule
		BizRule[] result = new BizRule[rows.length - 1];

		// Only the first rows.length - 1 rows become rules; e.g. 4 rows give 3 rules, and row 3
		// holds the counts. A single-row response yields an empty array but still reads its
		// counts.
		for (int i = 0; i < result.length; i++) {
			result[i] = new BizRule();
			result[i].setId(getIntegerValue(rows[i], fieldMap.get(FIELDNAME_BR_ID)));
			result[i].setLabel(rows[i].getValue(fieldMap.get(FIELDNAME_BR_LABEL)));
			result[i].setPriority(Priority.fromValue(rows[i].getValue(fieldMap.get(FIELDNAME_BR_PRIORITY))));
			result[i].setEditedBy(rows[i].getValue(fieldMap.get(FIELDNAME_EDITED_BY)));
			result[i].setLastEdited(getDateValue(rows[i], fieldMap.get(FIELDNAME_EDIT_DTTM)));
			result[i].setClazz(rows[i].getValue(fieldMap.get(FIELDNAME_CLASS_DISPLAY)));
			result[i].setClazzDescription(rows[i].getValue(fieldMap.get(FIELDNAME_CATEGORY)));
		}

		// The count row reuses the rule columns: BR_ID holds the total row count and BR_LABEL the
		// page count.
		int rowCount = getIntegerValue(rows[rows.length - 1], fieldMap.get(FIELDNAME_BR_ID));
		int pageCount = getIntegerValue(rows[rows.length - 1], fieldMap.get(FIELDNAME_BR_LABEL));

		return new ResultsPage<BizRule>(rowCount, pageCount, result);
	}

	/**
	 * Sends the list id as a single BR_LIST_ID row and fills only id and label for each rule that
	 * uses it.
	 */
	public BizRuleDescriptor[] getLinkedBizRulesForValueList(User user, int valueListId, Map<String, String> macros)
			throws SerializableException {

		FieldDefinition[] fds = new FieldDefinition[] { new FieldDefinition(FIELDNAME_BR_LIST_ID, FieldType.INTEGER, 0) };

		DataRow[] rows = new DataRow[] { new DataRow(new String[] { Integer.toString(valueListId) }) };

		GetArchitectServiceResponseType resp = runService(user, DataService.GET_LIST_BIZ_RULES, fds, rows, macros);

		if (ArrayUtil.isEmpty(resp.getDataRows())) {
			return new BizRuleDescriptor[] {};
		}

		DataRow[] drs = resp.getDataRows();
		Map<String, Integer> fieldMap = getFieldMap(resp.getFieldDefinitions());
		BizRuleDescriptor[] result = new BizRuleDescriptor[drs.length];

		for (int i = 0; i < result.length; i++) {
			result[i] = new BizRuleDescriptor();
			result[i].setId(getIntegerValue(drs[i], fieldMap.get(FIELDNAME_BR_ID)));
			result[i].setLabel(drs[i].getValue(fieldMap.get(FIELDNAME_BR_LABEL)));
		}

		return result;
	}

	public BizRuleLink[] getLinkedBizRulesForBizRule(User user, int bizRuleId, Set<Integer> excludeBRIds,
			Map<String, String> macros) throws SerializableException {
		return getLinkedBizRulesForBizRule(user, bizRuleId, excludeBRIds, macros, null);
	}

	/**
	 * Keeps each linked rule whose breakability equals the filter (null keeps all) and whose id is
	 * not in excludeBRIds; the exclusion set is consulted only for rows that pass the breakability
	 * test.
	 */
	public BizRuleLink[] getLinkedBizRulesForBizRule(User user, int bizRuleId, Set<Integer> excludeBRIds,
			Map<String, String> macros, BizRuleLink.Breakability filterForBreakability) throws SerializableException {

		FieldDefinition[] fds = new FieldDefinition[] { new FieldDefinition(FIELDNAME_BR_RULE_ID, FieldType.INTEGER, 0) };

		DataRow[] rows = new DataRow[] { new DataRow(new String[] { Integer.toString(bizRuleId) }) };

		GetArchitectServiceResponseType resp = runService(user, DataService.GET_RULE_BIZ_RULES, fds, rows, macros);

		if (ArrayUtil.isEmpty(resp.getDataRows())) {
			return new BizRuleLink[] {};
		}

		DataRow[] drs = resp.getDataRows();
		Map<String, Integer> fieldMap = getFieldMap(resp.getFieldDefinitions());
		List<BizRuleLink> list = new ArrayList<BizRuleLink>();
		BizRuleLink bizRuleLink;

		for (int i = 0; i < drs.length; i++) {
			bizRuleLink = new BizRuleLink();
			bizRuleLink.setId(getIntegerValue(drs[i], fieldMap.get(FIELDNAME_BR_ID)));
			bizRuleLink.setLabel(drs[i].getValue(fieldMap.get(FIELDNAME_BR_LABEL)));
			// Enum valueOf needs the BREAK_TYPE text to equal a constant name exactly and throws
			// otherwise, so one unknown value fails the whole call.
			bizRuleLink.setBreakability(BizRuleLink.Breakability.valueOf(drs[i].getValue(fieldMap.get(FIELDNAME_BREAK_TYPE))));

			if ((filterForBreakability == null || filterForBreakability == bizRuleLink.getBreakability())
					&& !excludeBRIds.contains(bizRuleLink.getId())) {
				list.add(bizRuleLink);
			}
		}

		return list.toArray(new BizRuleLink[] {});
	}

	/**
	 * Inserts a rule with id 0 and the ADD action, and returns the new id read from the first
	 * response row. The priority is dereferenced directly here, so it must be set.
	 */
	public int create(User user, BizRule bizRule, Map<String, String> macros) throws SerializableException {

		DataRow[] rows = new DataRow[] { new DataRow(new String[] { "0", bizRule.getLabel(), bizRule.getClazz(),
				bizRule.getPriority().getValue(), user.getUsername(), EditAction.ADD.getValue() }) };

		GetArchitectServiceResponseType resp = runService(user, DataService.UPDATE_BIZ_RULES, FIELDS_UPDATE_BIZ_RULES,
				rows, macros);

		Map<String, Integer> fieldMap = getFieldMap(resp.getFieldDefinitions());

		return getIntegerValue(resp.getDataRows()[0], fieldMap.get(FIELDNAME_BR_ID));
	}

	/**
	 * Sends all rules in one call, one row each with the rule's own edit action; an empty list
	 * sends zero rows, and a null priority is sent as a null value.
	 */
	public void update(User user, List<BizRule> bizRules, Map<String, String> macros) throws SerializableException {

		DataRow[] rows = new DataRow[bizRules.size()];
		int i = 0;

		for (BizRule bizRule : bizRules) {
			rows[i++] = new DataRow(new String[] { Integer.toString(bizRule.getId()), bizRule.getLabel(),
					bizRule.getClazz(), bizRule.getPriority() != null ? bizRule.getPriority().getValue() : null,
					user.getUsername(), bizRule.getEditAction().getValue() });
		}

		runService(user, DataService.UPDATE_BIZ_RULES, FIELDS_UPDATE_BIZ_RULES, rows, macros);

	}

	/**
	 * Sends no input rows and reads both counts from the first response row.
	 */
	public RulesWithDroppedCodes getDroppedCodeRules(User user, Map<String, String> macros) throws SerializableException {

		GetArchitectServiceResponseType resp = runService(user, DataService.GET_DROPPED_CODE_RULES, 
				new FieldDefinition[] { }, new DataRow[] { }, macros);

		Map<String, Integer> fieldMap = getFieldMap(resp.getFieldDefinitions());

		RulesWithDroppedCodes result = new RulesWithDroppedCodes();
		result.setBizRuleCount(getIntegerValue(resp.getDataRows()[0], fieldMap.get(FIELDNAME_BIZ_RULE_COUNT)));
		result.setMatchRuleCount(getIntegerValue(resp.getDataRows()[0], fieldMap.get(FIELDNAME_MATCH_RULE_COUNT)));

		return result;
	}
}
