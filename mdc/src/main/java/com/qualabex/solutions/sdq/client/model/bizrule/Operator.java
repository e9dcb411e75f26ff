package com.qualabex.solutions.sdq.client.model.bizrule;

import com.qualabex.solutions.sdq.client.i18n.ConstantsWithLookup;
import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * The possible operators (i.e. EQUALS) that can be selected in the editor for a business rule condition.
 */
public enum Operator implements IsSerializable 
{

	EQUALS("equal to", "equalTo"),
	NOT_EQUALS("not equal to", "notEqualTo"),
	CONTAINS("contains", "contains"),
	NOT_CONTAINS("does not contain", "doesNotContain"),
	BEGINS_WITH("begins with", "beginsWith"),
	ENDS_WITH("ends with", "endsWith"),
	CONTAINS_ONE_OF("contains one of", "containsOneOf"),
	CONTAINS_ALL_OF("contains all of", "containsAllOf"),
	CONTAINS_NONE_OF("contains none of", "containsNoneOf"),
	EQUAL_TO_ONE_OF("equal to one of", "equalToOneOf"),
	NOT_EQUAL_TO_ANY_OF("not equal to any of", "notEqualToAnyOf"),
	RULE_IS_TRUE("rule is true", "ruleIsTrue"),
	RULE_IS_FALSE("rule is false", "ruleIsFalse");

	
	private String shortName;
	private String messageKey;

	/**
	 * Case-insensitive; an unknown or null name falls back to EQUALS, so bad input is not
	 * reported.
	 */
	public static Operator fromShortName(final String shortName) {
		for (final Operator operator : values()) {
			if (operator.shortName.equalsIgnoreCase(shortName)) {
				return operator;
			}
		}
		return EQUALS;
	}

	/**
	 * Returns a two-dimensional array of value-message pairs for all values of Operator to populate a dropdown list.
	 * The first dimension contains the list of possible values.  The second dimension specifies the messages to display
	 * for a value.
	 * 
	 * @return the value-message pairs.
	 */
	public static String[][] getValueMessagePair() {
		// Rows follow declaration order, so reordering constants reorders the dropdown.
		final Operator[] operators = Operator.values();
		final String[][] valueMessagePairs = new String[operators.length][2];
		final ConstantsWithLookup constants = ConstantsWithLookup.Util.getInstance();
		for (int i = 0; i < valueMessagePairs.length; i++) {
			// Column 0 holds the localized label and column 1 the constant name, the reverse of
			// what the javadoc above describes.
			valueMessagePairs[i][0] = constants.getString(operators[i].getMessageKey());
			valueMessagePairs[i][1] = operators[i].toString();
		}
		return valueMessagePairs;
	}

	private Operator(final String shortName, final String messageKey) {
		this.shortName = shortName;
		this.messageKey = messageKey;
	}

	/**
	 * Returns the raw operator text of the business rule condition.
	 * 
	 * @return The shortname of the operator.
	 */
	public String getShortName() {
		return this.shortName;
	}

	/**
	 * Gets the key that can be used to look up a localized description of the Operator.
	 * 
	 * @return The value to use in a localized string lookup.
	 */
	public String getMessageKey() {
		return this.messageKey;
	}

	/**
	 * These operators test another rule, not a value.
	 */
	public boolean isRuleOperator() {
		return this == RULE_IS_FALSE || this == RULE_IS_TRUE;
	}

	/**
	 * These operators take a value list, not a single comparison value.
	 */
	public boolean isListOperator() {
		return this == CONTAINS_ONE_OF || this == CONTAINS_ALL_OF || this == CONTAINS_NONE_OF || this == EQUAL_TO_ONE_OF || this == NOT_EQUAL_TO_ANY_OF;
	}

}
