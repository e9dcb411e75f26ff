package com.qualabex.solutions.gwt.client.rpc;

/**
 * Thrown when the server runs out of memory while running a service or job; serviceName names it.
 */
public class OutOfMemoryException extends SerializableException
{
	/**
	 * The Java serialization version; it is kept at 1 across both exception classes.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null when built by the no-argument constructor; otherwise it holds whatever the caller
	 * passed.
	 */
	private String serviceName;
	
	/**
	 * Used by GWT serialization; serviceName stays null.
	 */
	public OutOfMemoryException() {
		super();
	}
	
	public OutOfMemoryException(String message, String serviceName) {
		super(message);
		this.serviceName = serviceName;
	}
	
	public String getServiceName() {
		return serviceName;
	}
}
