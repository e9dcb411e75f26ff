/*
 * Checked, GWT-serializable exception that LoginService.getUser declares; it carries only an
 * optional message.
 */
package com.qualabex.solutions.gwt.client.rpc;

public class NotLoggedInException extends SerializableException
{
	private static final long serialVersionUID = 1L;
	
	public NotLoggedInException() { }
	
	public NotLoggedInException(String message)
	{
		super(message);
	}
}
