/*
 * Enumerates field data types, each paired with a short code. fromShortName maps a code back to
 * its constant, and getShortName returns it.
 */
package com.qualabex.solutions.gwt.client.rpc;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Represents data types of fields.
 */
public enum FieldType implements IsSerializable {
	UNKNOWN("UNKNOWN", "U"),
	BOOLEAN("BOOLEAN", "B"),
	INTEGER("INTEGER", "I"),
	REAL("REAL", "R"),
	STRING("STRING", "S"),
	DATE("DATE", "D"),
	DATETIME("DATETIME", "DT"),
	TEXT("TEXT", "T"),
	LIST("LIST", "L");
	
	private final String type;
	private final String shortName;

	private FieldType(String type, String shortName) {
		this.type = type;
		this.shortName = shortName;
	}
	
	/**
	 * Matches codes exactly, so "D" gives DATE and "DT" gives DATETIME. Any other value, including
	 * null and "U", falls through to UNKNOWN.
	 */
	public static FieldType fromShortName(String shortName) {
		if (STRING.shortName.equals(shortName)) {
			return STRING;	
		} else if (REAL.shortName.equals(shortName)) {
			return REAL;
			
		} else if (INTEGER.shortName.equals(shortName)) {
			return INTEGER;
			
		} else if (DATE.shortName.equals(shortName)) {
			return DATE;
			
		} else if (BOOLEAN.shortName.equals(shortName)) {
			return BOOLEAN;
		} else if (TEXT.shortName.equals(shortName)) {
			return TEXT;
		} else if (LIST.shortName.equals(shortName)) {
			return LIST;
		} else if (DATETIME.shortName.equals(shortName)) {
			return DATETIME;
		} else {
			return UNKNOWN;
			
		}
	}
	
	/**
	 * True only for REAL and INTEGER. DATE, BOOLEAN and the other types return false.
	 */
	public boolean isNumeric() {
		return this == REAL || this == INTEGER;
	}
	
	public String getShortName() {
		return shortName;
	}
	
	
}
