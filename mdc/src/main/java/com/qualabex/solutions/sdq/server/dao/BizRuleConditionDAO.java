/*
 * Reads and writes the conditions of one business rule through two architect services. query sends
 * the rule id as a one-row INTEGER input and turns each returned row into a BizRuleCondition,
 * resolving the operator and terminator from short names. update writes every condition as one row
 * whose ten values follow the column order of its field definitions, so the two methods share the
 * same column names. A linked rule id of 0 means "no linked rule" in both directions.
 */
package com.qualabex.solutions.sdq.server.dao;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleCondition;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleDescriptor;
import com.qualabex.solutions.sdq.client.model.bizrule.Operator;
import com.qualabex.solutions.sdq.client.model.bizrule.Terminator;
import com.qualabex.solutions.sdq.server.util.DataService;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.List;
import java.util.Map;

/**
 * This data access object performs query and update operations for the
 * <code>BizRuleCondition</code> entity.
 */
public class BizRuleConditionDAO extends AbstractDAO {

	/**
	 * These column names serve both as input field definitions and as keys into the upper-cased
	 * field map of responses, so they must stay upper case.
	 */
	private static final String FIELDNAME_BR_ID = "BR_ID";

	private static final String FIELDNAME_BR_SEQUENCE = "BR_SEQUENCE";

	private static final String FIELDNAME_BR_FIELD = "BR_FIELD";

	private static final String FIELDNAME_BR_OPERATOR = "BR_OPERATOR";

	private static final String FIELDNAME_BR_COMPVALUE = "BR_COMPVALUE";

	private static final String FIELDNAME_BR_TERMINATOR = "BR_TERMINATOR";

	private static final String FIELDNAME_BR_LEFT_PAREN = "BR_LEFT_PAREN";

	private static final String FIELDNAME_BR_RIGHT_PAREN = "BR_RIGHT_PAREN";

	private static final String FIELDNAME_BR_LIST_ID = "BR_LIST_ID";
	
	private static final String FIELDNAME_BR_RULE_ID = "BR_RULE_ID";
	
	private static final String FIELDNAME_BR_LABEL = "BR_LABEL";
	
	public BizRuleCondition[] query(User user, int businessRuleId, Map<String, String> macros)
			throws SerializableException {
		// One input row that holds only the rule id, matching the single BR_ID parameter below.
		DataRow[] idDataRows = new DataRow[] { new DataRow(new String[] { Integer.toString(businessRuleId) }) };
		FieldDefinition[] paramDefs = new FieldDefinition[] {
				// parameters
				new FieldDefinition(FIELDNAME_BR_ID, FieldType.INTEGER, 0), };
		GetArchitectServiceResponseType response = runService(user, DataService.GET_BIZ_RULE_CONDITIONS, paramDefs,
				idDataRows, macros);

		// No rows gives an empty array, never null.
		if (ArrayUtil.isEmpty(response.getDataRows())) {
			return new BizRuleCondition[0];
		}

		DataRow[] conditionRows = response.getDataRows();
		Map<String, Integer> fieldMap = getFieldMap(response.getFieldDefinitions());

		BizRuleCondition[] conditions = new BizRuleCondition[conditionRows.length];
		for (int i = 0; i < conditionRows.length; i++) {
			conditions[i] = new BizRuleCondition();

			// The rule id comes from the argument, not from a returned column.
			conditions[i].setBizRuleId(businessRuleId);
			conditions[i].setCompareValue(conditionRows[i].getValue(fieldMap.get(FIELDNAME_BR_COMPVALUE)));
			conditions[i].setField(conditionRows[i].getValue(fieldMap.get(FIELDNAME_BR_FIELD)));
			String operatorStr = conditionRows[i].getValue(fieldMap.get(FIELDNAME_BR_OPERATOR));
			conditions[i].setOperator(Operator.fromShortName(operatorStr));
			// Sequence and parenthesis counts go through getIntegerValue, so blank or non-numeric
			// cells become 0.
			conditions[i].setSequence(getIntegerValue(conditionRows[i],fieldMap.get(FIELDNAME_BR_SEQUENCE)));
			String terminatorStr = conditionRows[i].getValue(fieldMap.get(FIELDNAME_BR_TERMINATOR));
			conditions[i].setTerminator(Terminator.fromShortName(terminatorStr));
			conditions[i].setLeftParens(getIntegerValue(conditionRows[i],fieldMap.get(FIELDNAME_BR_LEFT_PAREN)));
			conditions[i].setRightParens(getIntegerValue(conditionRows[i],fieldMap.get(FIELDNAME_BR_RIGHT_PAREN)));
			// A missing or non-numeric list id is stored as 0.
			int listReference = getIntegerValue(conditionRows[i],fieldMap.get(FIELDNAME_BR_LIST_ID));
			conditions[i].setLinkedValueListId(listReference);
			// The same variable is reused for the linked rule id.
			listReference = getIntegerValue(conditionRows[i],fieldMap.get(FIELDNAME_BR_RULE_ID));
			// A linked rule is attached only for ids above 0, labelled from the BR_LABEL column.
			// An id of 0 leaves the linked rule unset, mirroring update, which writes 0 when there
			// is none.
			if (listReference > 0) {
				conditions[i].setLinkedBizRule(new BizRuleDescriptor(listReference, 
						conditionRows[i].getValue(fieldMap.get(FIELDNAME_BR_LABEL))));
			}
		}

		return conditions;
	}

	/**
	 * Each condition's values are written in exactly the order of paramDefs, so adding or moving a
	 * column means changing both lists together. BR_LABEL is read by query but is never sent here.
	 */
	public void update(User user, List<BizRuleCondition> conditions, Map<String, String> macros) throws SerializableException {
		FieldDefinition[] paramDefs = new FieldDefinition[] {
				// parameters
				new FieldDefinition(FIELDNAME_BR_ID, FieldType.INTEGER, 0),
				new FieldDefinition(FIELDNAME_BR_SEQUENCE, FieldType.INTEGER, 0),
				new FieldDefinition(FIELDNAME_BR_FIELD, FieldType.STRING, 50),
				new FieldDefinition(FIELDNAME_BR_OPERATOR, FieldType.STRING, 20),
				new FieldDefinition(FIELDNAME_BR_COMPVALUE, FieldType.STRING, 255),
				new FieldDefinition(FIELDNAME_BR_TERMINATOR, FieldType.STRING, 3),
				new FieldDefinition(FIELDNAME_BR_LEFT_PAREN, FieldType.INTEGER, 0),
				new FieldDefinition(FIELDNAME_BR_RIGHT_PAREN, FieldType.INTEGER, 0),
				new FieldDefinition(FIELDNAME_BR_LIST_ID, FieldType.INTEGER, 0),
				new FieldDefinition(FIELDNAME_BR_RULE_ID, FieldType.INTEGER, 0) 
			};

		// An empty list still calls the service, with zero rows.
		DataRow[] conditionRows = new DataRow[conditions.size()];
		int index = 0;
		for (BizRuleCondition condition : conditions) {
			// Operator and terminator must be non-null, because their short names are read
			// directly. A null linked rule is written as 0.
			conditionRows[index++] = new DataRow(new String[] { 
					Integer.toString(condition.getBizRuleId()), 
					Integer.toString(condition.getSequence()),
					condition.getField(), 
					condition.getOperator().getShortName(), 
					condition.getCompareValue(), 
					condition.getTerminator().getShortName(),
					Integer.toString(condition.getLeftParens()), 
					Integer.toString(condition.getRightParens()), 
					Integer.toString(condition.getLinkedValueListId()),
					Integer.toString(condition.getLinkedBizRule() != null ? condition.getLinkedBizRule().getId() : 0)});
		}
		// The response is ignored; a failure only surfaces as an exception mapped by runService.
		runService(user, DataService.UPDATE_BIZ_RULE_CONDITIONS, paramDefs, conditionRows, macros);
	}
}
