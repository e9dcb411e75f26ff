/*
 * Maps one-letter codes to three priority levels and each level to a localized label.
 */
package com.qualabex.solutions.sdq.client.model.bizrule;

import com.qualabex.solutions.sdq.client.i18n.Constants;
import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * The possible priorities to assign to a business rule: high, medium, or low.
 */
public enum Priority implements IsSerializable 
{

	HIGH("H"),
	MEDIUM("M"),
	LOW("L");

	private String value;

	/**
	 * Matching ignores case, so "h" and "H" both give HIGH, while an unknown code or null gives
	 * null.
	 */
	public static Priority fromValue(final String value) {
		if (HIGH.value.equalsIgnoreCase(value)) {
			return HIGH;
		} else if (MEDIUM.value.equalsIgnoreCase(value)) {
			return MEDIUM;
		} else if (LOW.value.equalsIgnoreCase(value)) {
			return LOW;
		}
		return null;
	}

	private Priority(final String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

	public String getValueAsLabel() {
		if (this == HIGH) {
			return Constants.Util.getInstance().highPriority();
		} else if (this == MEDIUM) {
			return Constants.Util.getInstance().mediumPriority();
		} else {
			// Any value other than HIGH or MEDIUM reaches this branch, which with three constants
			// means LOW.
			return Constants.Util.getInstance().lowPriority();
		}
	}

}
