package com.qualabex.solutions.sdq.client.model.bizrule;

import com.qualabex.solutions.sdq.client.i18n.ConstantsWithLookup;
import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * The possible terminators (i.e. AND) that can be selected in the editor for a business rule condition.
 */
public enum Terminator implements IsSerializable 
{

	AND("AND", "and"),
	OR("OR", "or"),
	/**
	 * The empty short name means the condition is followed by no connective.
	 */
	NONE("", "none");

	
	private String shortName;
	private String messageKey;

	/**
	 * Case-insensitive; null or unmatched names give NONE, and "" matches NONE directly.
	 */
	public static Terminator fromShortName(final String shortName) {
		for (final Terminator terminator : values()) {
			if (terminator.shortName.equalsIgnoreCase(shortName)) {
				return terminator;
			}
		}
		return NONE;
	}
	
	/**
	 * Returns a two-dimensional array of value-message pairs for all values of Terminator to populate a dropdown list.
	 * The first dimension contains the list of possible values.  The second dimension specifies the messages to display
	 * for a value.
	 * 
	 * @return the value-message pairs.
	 */
	public static String[][] getValueMessagePair() {
		final Terminator[] terminators = Terminator.values();
		final String[][] valueMessagePairs = new String[terminators.length][2];
		final ConstantsWithLookup constants = ConstantsWithLookup.Util.getInstance();
		for (int i = 0; i < valueMessagePairs.length; i++) {
			// Column 0 holds the localized label and column 1 the constant name, used as the
			// submitted value.
			valueMessagePairs[i][0] = constants.getString(terminators[i].getMessageKey());
			valueMessagePairs[i][1] = terminators[i].toString();
		}
		return valueMessagePairs;
	}

	private Terminator(final String shortName, final String messageKey) {
		this.shortName = shortName;
		this.messageKey = messageKey;
	}

	/**
	 * Returns the raw terminator text of the business rule condition.
	 * 
	 * @return The shortname of the terminator.
	 */
	public String getShortName() {
		return this.shortName;
	}

	/**
	 * Gets the key that can be used to look up a localized description of the Terminator.
	 * 
	 * @return The value to use in a localized string lookup.
	 */
	public String getMessageKey() {
		return this.messageKey;
	}

}
