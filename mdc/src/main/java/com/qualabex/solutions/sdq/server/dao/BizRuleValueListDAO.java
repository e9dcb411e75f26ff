/*
 * Manages business-rule value lists: listing them, reading and saving their values, and creating,
 * renaming and deleting lists, each as one runService call. Inputs go out as data rows whose
 * column order follows the static FieldDefinition arrays, and responses are mapped by column name
 * through getFieldMap. Create and rename report a name clash through a MESSAGE column, and both
 * turn it into DuplicateBizRuleValueListNameException.
 */
package com.qualabex.solutions.sdq.server.dao;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.gwt.client.util.StringUtil;
import com.qualabex.solutions.sdq.client.model.DataType;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleValueList;
import com.qualabex.solutions.sdq.client.service.DuplicateBizRuleValueListNameException;
import com.qualabex.solutions.sdq.server.util.DataService;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BizRuleValueListDAO extends AbstractDAO {
	/*
	 * Database Field Names
	 */
	private static final String FIELDNAME_BR_LIST_ID = "BR_LIST_ID";
	private static final String FIELDNAME_BR_LIST_NAME = "BR_LIST_NAME";
	private static final String FIELDNAME_BR_LIST_VALUE = "BR_LIST_VALUE";
	private static final String FIELDNAME_MESSAGE = "MESSAGE";
	private static final String FIELDNAME_LIST_DATATYPE = "LIST_DATATYPE";

	private static final FieldDefinition[] FIELDS_GET_BIZ_LIST_VALUES = { new FieldDefinition(FIELDNAME_BR_LIST_ID,
			FieldType.INTEGER, 0) };

	private static final FieldDefinition[] FIELDS_DELETE_BIZ_RULE_LIST = { new FieldDefinition(FIELDNAME_BR_LIST_ID,
			FieldType.INTEGER, 0) };

	private static final FieldDefinition[] FIELDS_SAVE_BIZ_RULE_LIST_VALUES = {
			new FieldDefinition(FIELDNAME_BR_LIST_ID, FieldType.INTEGER, 0),
			new FieldDefinition(FIELDNAME_BR_LIST_VALUE, FieldType.STRING, 50) };

	private static final FieldDefinition[] FIELDS_UPDATE_BIZ_RULE_LIST = {
			new FieldDefinition(FIELDNAME_BR_LIST_ID, FieldType.INTEGER, 0),
			new FieldDefinition(FIELDNAME_BR_LIST_NAME, FieldType.STRING, 30) };

	private static final FieldDefinition[] FIELDS_CREATE_BIZ_RULE_LIST = { new FieldDefinition(FIELDNAME_BR_LIST_NAME,
			FieldType.STRING, 30) };

	public BizRuleValueListDAO() {
	}

	/**
	 * Returns every list sorted by BizRuleValueList's natural order, which Arrays.sort requires it
	 * to define. The data type is resolved from the LIST_DATATYPE short name.
	 */
	public BizRuleValueList[] getAllValueLists(User user, Map<String, String> macros) throws SerializableException {

		GetArchitectServiceResponseType resp = runService(user, DataService.GET_BIZ_RULE_LISTS,
				new FieldDefinition[] {}, new DataRow[] {}, macros);

		if (ArrayUtil.isEmpty(resp.getDataRows())) {
			return new BizRuleValueList[] {};
		}

		DataRow[] rows = resp.getDataRows();
		Map<String, Integer> fieldMap = getFieldMap(resp.getFieldDefinitions());
		BizRuleValueList[] result = new BizRuleValueList[rows.length];

		for (int i = 0; i < result.length; i++) {
			result[i] = new BizRuleValueList();
			result[i].setId(getIntegerValue(rows[i], fieldMap.get(FIELDNAME_BR_LIST_ID)));
			result[i].setName(rows[i].getValue(fieldMap.get(FIELDNAME_BR_LIST_NAME)));
			result[i].setDataType(DataType.fromShortName(rows[i].getValue(fieldMap.get(FIELDNAME_LIST_DATATYPE))));
		}

		Arrays.sort(result);

		return result;
	}

	/**
	 * Keys the sorted lists by id; if two lists shared an id, the later one in sorted order would
	 * replace the earlier.
	 */
	public Map<Integer, BizRuleValueList> getAllValueListsAsMap(User user, Map<String, String> macros)
			throws SerializableException {

		Map<Integer, BizRuleValueList> valueListMap = new HashMap<Integer, BizRuleValueList>();

		for (BizRuleValueList vl : getAllValueLists(user, macros)) {
			valueListMap.put(vl.getId(), vl);
		}

		return valueListMap;
	}

	/**
	 * Sends the list id and returns only the BR_LIST_VALUE column of each row, in response order;
	 * no rows gives an empty array.
	 */
	public String[] getValueListValues(User user, int bizRuleListId, Map<String, String> macros)
			throws SerializableException {

		DataRow[] rows = new DataRow[] { new DataRow(new String[] { Integer.toString(bizRuleListId) }) };

		GetArchitectServiceResponseType resp = runService(user, DataService.GET_BIZ_RULE_LIST_VALUES,
				FIELDS_GET_BIZ_LIST_VALUES, rows, macros);

		if (ArrayUtil.isEmpty(resp.getDataRows())) {
			return new String[] {};
		}

		// The request rows variable is reused to hold the response rows.
		rows = resp.getDataRows();
		Map<String, Integer> fieldMap = getFieldMap(resp.getFieldDefinitions());
		String[] result = new String[rows.length];

		for (int i = 0; i < rows.length; i++) {
			result[i] = rows[i].getValue(fieldMap.get(FIELDNAME_BR_LIST_VALUE));
		}

		return result;
	}

	public void deleteBizRuleValueList(User user, int bizRuleListId, Map<String, String> macros)
			throws SerializableException {

		DataRow[] rows = new DataRow[] { new DataRow(new String[] { Integer.toString(bizRuleListId) }) };
		runService(user, DataService.DELETE_BIZ_RULE_LIST, FIELDS_DELETE_BIZ_RULE_LIST, rows, macros);
	}

	/**
	 * Sends one row per value, each paired with the same list id; an empty values array makes a
	 * call with zero rows. Values are declared to the service as strings of up to 50 characters.
	 */
	public void saveBizRuleValueListValues(User user, int bizRuleListId, String[] values, Map<String, String> macros)
			throws SerializableException {

		DataRow[] rows = new DataRow[values.length];

		for (int i = 0; i < rows.length; i++) {
			rows[i] = new DataRow(new String[] { Integer.toString(bizRuleListId), values[i] });
		}

		runService(user, DataService.SAVE_BIZ_RULE_LIST_VALUES, FIELDS_SAVE_BIZ_RULE_LIST_VALUES, rows, macros);
	}

	/**
	 * Creates a list and builds the returned model locally. The id comes from the first response
	 * row, the name is the one passed in, and the data type is always STRING.
	 */
	public BizRuleValueList createBizRuleValueList(User user, String name, Map<String, String> macros)
			throws SerializableException {

		DataRow[] rows = new DataRow[] { new DataRow(new String[] { name }) };

		GetArchitectServiceResponseType resp = runService(user, DataService.CREATE_BIZ_RULE_LIST,
				FIELDS_CREATE_BIZ_RULE_LIST, rows, macros);

		DataRow row = resp.getDataRows()[0];
		Map<String, Integer> fieldMap = getFieldMap(resp.getFieldDefinitions());

		// a non-empty message signals that the name is already taken
		if (!StringUtil.isEmpty(row.getValue(fieldMap.get(FIELDNAME_MESSAGE)))) {
			DuplicateBizRuleValueListNameException rte = new DuplicateBizRuleValueListNameException();
			rte.setValueListName(name);
			throw rte;
		}

		BizRuleValueList result = new BizRuleValueList();

		result.setId(getIntegerValue(row, fieldMap.get(FIELDNAME_BR_LIST_ID)));
		result.setName(name);
		result.setDataType(DataType.STRING);

		return result;
	}

	/**
	 * Renames a list; an empty response or a blank MESSAGE counts as success, while a non-empty
	 * MESSAGE throws the duplicate-name exception carrying the new name.
	 */
	public void updateBizRuleValueList(User user, BizRuleValueList vl, Map<String, String> macros)
			throws SerializableException {

		DataRow[] rows = new DataRow[] { new DataRow(new String[] { Integer.toString(vl.getId()), vl.getName() }) };

		GetArchitectServiceResponseType resp = runService(user, DataService.UPDATE_BIZ_RULE_LIST,
				FIELDS_UPDATE_BIZ_RULE_LIST, rows, macros);

		if (ArrayUtil.isNotEmpty(resp.getDataRows())) {
			Map<String, Integer> fieldMap = getFieldMap(resp.getFieldDefinitions());

			if (!StringUtil.isEmpty(resp.getDataRows()[0].getValue(fieldMap.get(FIELDNAME_MESSAGE)))) {
				DuplicateBizRuleValueListNameException rte = new DuplicateBizRuleValueListNameException();
				rte.setValueListName(vl.getName());
				throw rte;
			}
		}
	}

}
