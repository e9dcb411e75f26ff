package com.qualabex.solutions.sdq.client.model.bizrule;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * The possible values for the edit action applied to a business rule: add, change, or delete.
 */
public enum EditAction implements IsSerializable 
{

	ADD("A"),
	CHANGE("C"),
	DELETE("D");

	private String value;

	/**
	 * Match is case-insensitive ("c" gives CHANGE); unknown or null input gives null.
	 */
	public static EditAction fromValue(final String value) {
		if (ADD.value.equalsIgnoreCase(value)) {
			return ADD;
		} else if (CHANGE.value.equalsIgnoreCase(value)) {
			return CHANGE;
		} else if (DELETE.value.equalsIgnoreCase(value)) {
			return DELETE;
		}
		return null;
	}

	private EditAction(final String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

}
