/*
 * Signals a business-rule value list name that already exists; no constructor sets the name, so it
 * stays null until setValueListName is called.
 */
package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;

public class DuplicateBizRuleValueListNameException extends SerializableException {

	private static final long	serialVersionUID	= -9119439355990338025L;

	private String	valueListName;

	public String getValueListName() {
		return valueListName;
	}

	public void setValueListName(String valueListName) {
		this.valueListName = valueListName;
	}


}
