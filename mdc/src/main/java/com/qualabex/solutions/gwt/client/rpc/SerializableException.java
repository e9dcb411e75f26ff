/*
 * Checked base for the exceptions these services send to the client, marked IsSerializable for GWT
 * RPC. It keeps the usual constructors but hides any cause from callers.
 */
package com.qualabex.solutions.gwt.client.rpc;

import com.google.gwt.user.client.rpc.IsSerializable;

public class SerializableException extends Exception implements IsSerializable
{
	private static final long serialVersionUID = 1L;
	
	public SerializableException() {
		
	}
	
	public SerializableException(String message) {
		super(message);
	}
	
	public SerializableException(Throwable cause) {
		super(cause);
	}
	
	public SerializableException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public Throwable getCause() {
		// Returns null even when a cause was passed, so no nested exception is ever exposed.
		return null;
	}
	
	public Throwable initCause(Throwable cause) {
		// Ignores the argument and returns null, not this, so chaining off the result fails.
		return null;
	}
}
