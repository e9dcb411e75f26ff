/*
 * Checked, serializable failure that only forwards message and cause to SerializableException.
 */
package com.qualabex.solutions.gwt.client.rpc;

public class SecurityRequiredException extends SerializableException 
{
	private static final long serialVersionUID = 1L;
	
	public SecurityRequiredException() {
		super();
	}
	public SecurityRequiredException(String message) {
		super(message);
	}
	public SecurityRequiredException(Throwable cause) {
		// Throwable builds the message from cause.toString(); the cause itself cannot be read
		// back.
		super(cause);
	}
	public SecurityRequiredException(String message, Throwable cause) {
		super(message, cause);
	}
}
