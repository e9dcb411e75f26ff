/*
 * Serializable exception that carries a missing table name and a CRL name back to the client.
 */
package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;

public class MissingRequiredTableException extends SerializableException
{
	private static final long serialVersionUID = -8814798008839224537L;

	private String missingTableName;
	private String crlName;

	/**
	 * GWT serialization needs this no-argument constructor; it then fills the fields from the
	 * stream.
	 */
	public MissingRequiredTableException() {}

	public MissingRequiredTableException(String missingTableName, String crlName)
	{
		this();
		this.missingTableName = missingTableName;
		this.crlName = crlName;
	}

	public String getMissingTableName()
	{
		return missingTableName;
	}

	public String getCrlName()
	{
		return crlName;
	}
}
