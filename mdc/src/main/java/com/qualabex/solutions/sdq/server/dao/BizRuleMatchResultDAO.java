/*
 * Finds which business rules match a set of test values. The values are turned into a SQL-style
 * select-list fragment and passed to the match service as a macro. Each returned row becomes a
 * match result with id, label, code, description, priority and score. toColumnAlias checks the
 * field names, which are written into that fragment unquoted.
 */
package com.qualabex.solutions.sdq.server.dao;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.sdq.client.model.BizRuleMatchResult;
import com.qualabex.solutions.sdq.client.model.DataMartField;
import com.qualabex.solutions.sdq.client.service.Macro;
import com.qualabex.solutions.sdq.server.util.DataService;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.Iterator;
import java.util.Map;

public class BizRuleMatchResultDAO extends AbstractDAO {

	/*
	 * Database Field Names
	 */
	private static final String FIELDNAME_CATEGORY = "CATEGORY";
	private static final String FIELDNAME_CLASS_DISPLAY = "CLASS_DISPLAY";
	private static final String FIELDNAME_PRIORITY = "PRIORITY";
	private static final String FIELDNAME_BR_ID = "BR_ID";
	private static final String FIELDNAME_BR_LABEL = "BR_LABEL";

	private static final String FIELDNAME_SCORE = "SCORE";

	public BizRuleMatchResultDAO() {

	}

	/**
	 * Each entry adds 'value' AS NAME, joined by commas in the map's iteration order; e.g.
	 * CITY=O'Hara gives 'O''Hara' AS CITY. An empty map puts an empty string in the macro. Values
	 * must be non-null, since replace is called on each.
	 */
	public BizRuleMatchResult[] getBizRuleMatches(User user, Map<DataMartField, String> testValues,
			Map<String, String> macros) throws SerializableException {

		// builds a select list of quoted test values aliased to their field names
		StringBuilder valueList = new StringBuilder();
		Iterator<Map.Entry<DataMartField, String>> iterator = testValues.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry<DataMartField, String> item = iterator.next();
			// Doubling every single quote keeps the value inside its quoted literal.
			valueList.append("'").append(item.getValue().replace("'", "''")).append("' AS ")
					.append(toColumnAlias(item.getKey().getName()));

			if (iterator.hasNext()) {
				valueList.append(',');
			}
		}

		macros.put(Macro.MDC_BIZRULE_TEST.getName(), valueList.toString());

		GetArchitectServiceResponseType resp = runService(user, DataService.GET_BIZ_RULE_MATCHES,
				new FieldDefinition[] {}, new DataRow[] {}, macros);
		if (ArrayUtil.isEmpty(resp.getDataRows())) {
			return new BizRuleMatchResult[] {};
		}

		DataRow[] rows = resp.getDataRows();
		Map<String, Integer> fieldMap = getFieldMap(resp.getFieldDefinitions());
		BizRuleMatchResult[] result = new BizRuleMatchResult[resp.getDataRows().length];

		for (int i = 0; i < rows.length; i++) {
			result[i] = new BizRuleMatchResult();
			result[i].setBizRuleId(getIntegerValue(rows[i], fieldMap.get(FIELDNAME_BR_ID)));
			result[i].setBizRuleLabel(rows[i].getValue(fieldMap.get(FIELDNAME_BR_LABEL)));
			result[i].setCode(rows[i].getValue(fieldMap.get(FIELDNAME_CLASS_DISPLAY)));
			result[i].setDescription(rows[i].getValue(fieldMap.get(FIELDNAME_CATEGORY)));
			// Priority and score are kept as the raw strings from the response.
			result[i].setPriority(rows[i].getValue(fieldMap.get(FIELDNAME_PRIORITY)));
			result[i].setScore(rows[i].getValue(fieldMap.get(FIELDNAME_SCORE)));
		}

		return result;
	}

	/**
	 * Returns the name unchanged only if it starts with a letter or underscore and every character
	 * is a letter, digit, _, $ or #. For example, ZIP_CODE passes, while 1ST or ZIP CODE throw
	 * IllegalArgumentException. Character.isLetter also accepts non-ASCII letters.
	 */
	private static String toColumnAlias(String name) {
		if (name == null || name.length() == 0
				|| (!Character.isLetter(name.charAt(0)) && name.charAt(0) != '_')) {
			throw new IllegalArgumentException("Invalid field name: " + name);
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '#') {
				throw new IllegalArgumentException("Invalid field name: " + name);
			}
		}
		return name;
	}
}
