package com.qualabex.solutions.gwt.client.rpc;

/**
 * Thrown when a user tries to do something he or she does not have permissions for.
 */
public class AccessDeniedException extends SerializableException {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * No-argument constructor kept for GWT RPC deserialization.
	 */
	public AccessDeniedException() {
		
	}
	
	public AccessDeniedException(String message) {
		super(message);
	}
}
