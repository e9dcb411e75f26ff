/*
 * Serializable failure that reports a server version mismatch as two version strings plus a flag.
 * None of the constructors passes a message to the superclass, so getMessage stays null and
 * callers must read the getters.
 */
package com.qualabex.solutions.gwt.client.rpc;

public class RequiredServerVersionException extends SerializableException
{
	private static final long serialVersionUID = 1L;
	
	private String requiredServerVersion;
	private String curServerVersion;
	/**
	 * Defaults to false after the no-arg constructor and to true through the two-argument one.
	 */
	private boolean requiredVersionOrLater;

	public RequiredServerVersionException() 
	{
		
	}
	
	public RequiredServerVersionException(String requiredServerVersion, String curServerVersion) 
	{
		// For example, ("2.1", "1.9") stores requiredVersionOrLater as true.
		this(requiredServerVersion, curServerVersion, true);
	}
	
	public RequiredServerVersionException(String requiredServerVersion, String curServerVersion, boolean requiredVersionOrLater) 
	{
		this.requiredServerVersion = requiredServerVersion;
		this.curServerVersion = curServerVersion;
		this.requiredVersionOrLater = requiredVersionOrLater;
	}
	
	public String getRequiredServerVersion() {
		return requiredServerVersion;
	}

	public String getCurServerVersion() 
	{
		return curServerVersion;
	}

	public boolean isRequiredVersionOrLater() 
	{
		return requiredVersionOrLater;
	}
}
