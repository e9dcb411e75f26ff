/*
 * Converts field definitions between the client RPC type and the archserver type, element by
 * element, so index i of each output array matches index i of the input. Field types are
 * translated through FieldTypeUtil, while name and length are copied across unchanged. It also
 * extracts field names and builds string-typed definitions from architect variable values.
 */
package com.qualabex.solutions.gwt.server.util;

import com.qualabex.solutions.gwt.client.rpc.FieldDefinition;
import com.qualabex.xsd.archserver.ArchitectVarValueType;
import com.qualabex.xsd.archserver.FieldType;

public class FieldDefinitionUtil
{

	/* Converters */
	public static FieldDefinition[] toClientFieldDefs(
			com.qualabex.xsd.archserver.FieldDefinition[] serverDef)
	{
		// Unlike toServerFieldDefs there is no null check, so a null array throws
		// NullPointerException; an empty array gives an empty result.
		FieldDefinition[] clientDef = new FieldDefinition[serverDef.length];
		for (int i = 0; i < serverDef.length; i++)
		{
			clientDef[i] = toClientFieldDef(serverDef[i]);
		}
		return clientDef;
	}

	public static com.qualabex.xsd.archserver.FieldDefinition[] toServerFieldDefs(
			FieldDefinition[] clientDef)
	{
		// A null array comes back as null rather than as an empty array, but a null element still
		// throws inside toServerFieldDef.
		if (null == clientDef)
		{
			return null;
		}

		com.qualabex.xsd.archserver.FieldDefinition[] serverDef = new com.qualabex.xsd.archserver.FieldDefinition[clientDef.length];
		for (int i = 0; i < clientDef.length; i++)
		{
			serverDef[i] = toServerFieldDef(clientDef[i]);
		}
		return serverDef;
	}

	public static FieldDefinition toClientFieldDef(
			com.qualabex.xsd.archserver.FieldDefinition serverDef)
	{
		return new FieldDefinition(serverDef.getFieldName(), FieldTypeUtil
				.toClientFieldType(serverDef.getFieldType()), serverDef
				.getFieldLength());
	}

	public static com.qualabex.xsd.archserver.FieldDefinition toServerFieldDef(
			FieldDefinition clientDef)
	{
		return new com.qualabex.xsd.archserver.FieldDefinition(clientDef
				.getFieldName(), FieldTypeUtil.toServerFieldType(clientDef
				.getFieldType()), clientDef.getFieldLength());
	}

	public static String[] getFieldNames(
			com.qualabex.xsd.archserver.FieldDefinition[] fields)
	{
		String[] names = new String[fields.length];
		for (int i = 0; i < fields.length; i++)
		{
			names[i] = fields[i].getFieldName();
		}

		return names;
	}

	public static com.qualabex.xsd.archserver.FieldDefinition[] toServerFieldDef(
			ArchitectVarValueType[] varValues)
	{
		com.qualabex.xsd.archserver.FieldDefinition[] fields = new com.qualabex.xsd.archserver.FieldDefinition[varValues.length];
		for (int i = 0; i < varValues.length; i++)
		{
			// Every variable becomes a STRING field of length 255 named after the variable; the
			// variable's value is not used.
			fields[i] = new com.qualabex.xsd.archserver.FieldDefinition(
					varValues[i].getVarName(), FieldType.STRING, 255);
		}

		return fields;
	}
}
