/*
 * Serializable failure carrying the group names that would have allowed the call.
 */
package com.qualabex.solutions.gwt.client.rpc;

public class RequiredGroupException extends SerializableException
{
	private static final long serialVersionUID = 1L;
	
	private String[] allowedGroups;

	public RequiredGroupException() { }
	
	public RequiredGroupException(String... allowedGroups)
	{
		// With no arguments the array is empty; only the no-arg constructor leaves it null.
		this.allowedGroups = allowedGroups;
	}
	
	public String[] getAllowedGroups()
	{
		return this.allowedGroups;
	}
}
