package com.qualabex.solutions.gwt.client.rpc;

/**
 * Thrown when the server fails to unload a loaded service; serviceName names it.
 */
public class ServiceUnloadFailedException extends SerializableException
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
	public ServiceUnloadFailedException() {
		super();
	}
	
	public ServiceUnloadFailedException(String message, String serviceName) {
		super(message);
		this.serviceName = serviceName;
	}
	
	public String getServiceName() {
		return serviceName;
	}
}
