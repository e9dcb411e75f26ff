/*
 * Maps field types between the client RPC enum and the archserver FieldType in both directions.
 * The mapping does not round-trip: LIST and TEXT both become server STRING, which comes back as
 * client STRING. Anything unmatched on either side becomes UNKNOWN.
 */
package com.qualabex.solutions.gwt.server.util;

import com.qualabex.xsd.archserver.FieldType;

public class FieldTypeUtil
{

	public static FieldType toServerFieldType(
			com.qualabex.solutions.gwt.client.rpc.FieldType clientFieldType)
	{
		// Switching on a null enum throws NullPointerException, so callers must pass a value; the
		// default branch covers client UNKNOWN and any constant not listed.
		switch (clientFieldType)
		{
		case BOOLEAN:
			return FieldTypeBean.BOOLEAN;
		case INTEGER:
			return FieldTypeBean.INTEGER;
		case REAL:
			return FieldTypeBean.REAL;
		case STRING:
			return FieldTypeBean.STRING;
		case DATE:
			return FieldTypeBean.DATE;
		case LIST:
			return FieldTypeBean.STRING;
		case TEXT:
			return FieldTypeBean.STRING;
		default:
			return FieldTypeBean.UNKNOWN;
		}
	}

	public static com.qualabex.solutions.gwt.client.rpc.FieldType toClientFieldType(
			FieldType serverFieldType)
	{
		com.qualabex.solutions.gwt.client.rpc.FieldType clientFieldType;

		// FieldTypeBean declares no fields, so FieldTypeBean.BOOLEAN and the others are the static
		// constants inherited from FieldType. A null argument fails every equals test and yields
		// UNKNOWN.
		if (FieldTypeBean.BOOLEAN.equals(serverFieldType))
		{
			clientFieldType = com.qualabex.solutions.gwt.client.rpc.FieldType.BOOLEAN;
		}
		else if (FieldTypeBean.INTEGER.equals(serverFieldType))
		{
			clientFieldType = com.qualabex.solutions.gwt.client.rpc.FieldType.INTEGER;
		}
		else if (FieldTypeBean.REAL.equals(serverFieldType))
		{
			clientFieldType = com.qualabex.solutions.gwt.client.rpc.FieldType.REAL;
		}
		else if (FieldTypeBean.DATE.equals(serverFieldType))
		{
			clientFieldType = com.qualabex.solutions.gwt.client.rpc.FieldType.DATE;
		}
		else if (FieldTypeBean.STRING.equals(serverFieldType))
		{
			clientFieldType = com.qualabex.solutions.gwt.client.rpc.FieldType.STRING;
		}
		else
		{
			clientFieldType = com.qualabex.solutions.gwt.client.rpc.FieldType.UNKNOWN;
		}
		return clientFieldType;
	}

	private class FieldTypeBean extends FieldType
	{

		protected FieldTypeBean(String s, boolean b)
		{
			super(s, b);
		}
	}
}
