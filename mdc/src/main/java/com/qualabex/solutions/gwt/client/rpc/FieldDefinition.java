/*
 * Describes one service field by name, data type and length, sent over GWT RPC. The type
 * predicates let callers branch on the field's FieldType.
 */
package com.qualabex.solutions.gwt.client.rpc;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Represents an input or output field of a service.
 */
public class FieldDefinition implements IsSerializable {
	private String fieldName;
	private FieldType fieldType;
	/**
	 * Stays 0 when the object is built with the no-argument constructor, which GWT RPC needs for
	 * deserialization.
	 */
	private int fieldLength;
	
	/**
	 * Retrieves an array of names of field definitions.
	 * Null definitions yield an empty name.
	 */
	public static String[] getFieldNames(FieldDefinition[] fieldDefs) {
		// A null array gives an empty array, and a null element gives an empty name, so { a, null
		// } yields { "a", "" }.
		if (fieldDefs == null) {
			return new String[0];
		}
		String[] fieldNames = new String[fieldDefs.length];
		for (int i = 0; i < fieldDefs.length; i++) {
			fieldNames[i] = fieldDefs[i] != null ? fieldDefs[i].getFieldName() : "";
		}
		return fieldNames;
	}

	public FieldDefinition() {

	}

	public FieldDefinition(String fieldName, FieldType fieldType, int fieldLength) {
		this.fieldName = fieldName;
		this.fieldType = fieldType;
		this.fieldLength = fieldLength;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public FieldType getFieldType() {
		return fieldType;
	}

	public void setFieldType(FieldType fieldType) {
		this.fieldType = fieldType;
	}

	public int getFieldLength() {
		return fieldLength;
	}

	public void setFieldLength(int fieldLength) {
		this.fieldLength = fieldLength;
	}
	
	public boolean isString() {
		// Comparing from the constant side means a null fieldType returns false instead of
		// throwing. Every is* check here works the same way, and isDate is false for DATETIME.
		return FieldType.STRING.equals(fieldType);
	}
	
	public boolean isInteger() {
		return FieldType.INTEGER.equals(fieldType);
	}
	
	public boolean isDate() {
		return FieldType.DATE.equals(fieldType);
	}
	
	public boolean isReal() {
		return FieldType.REAL.equals(fieldType);
	}
	
	public boolean isBoolean() {
		return FieldType.BOOLEAN.equals(fieldType);
	}

}
