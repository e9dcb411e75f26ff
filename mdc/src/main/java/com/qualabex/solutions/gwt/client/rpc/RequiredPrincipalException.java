/*
 * Serializable failure listing the principal domains the caller would need to proceed.
 */
package com.qualabex.solutions.gwt.client.rpc;

public class RequiredPrincipalException extends SerializableException
{
	private static final long serialVersionUID = 1L;
	
	private String[] requiredPrincipalDomains;

	public RequiredPrincipalException() { }
	
	public RequiredPrincipalException(String... requiredPrincipalDomains)
	{
		// Calling with no arguments stores an empty array; only the no-arg constructor leaves the
		// field null.
		this.requiredPrincipalDomains = requiredPrincipalDomains;
	}
	
	public String[] getRequiredPrincipalDomains()
	{
		return this.requiredPrincipalDomains;
	}
}
