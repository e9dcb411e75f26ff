/*
 * Serializable authorization failure naming the service involved, with the user name and role
 * filled in afterwards through setters.
 */
package com.qualabex.solutions.gwt.client.rpc;

public class SecurityAuthorizationException extends SerializableException
{
	private static final long serialVersionUID = 1L;
	
	private String serviceName;
	private String userName;
	private String userRole;
	
	public String getServiceName() {
		return serviceName;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	
	public SecurityAuthorizationException() {
		super();
	}
	
	public SecurityAuthorizationException(String message, String serviceName) {
		super(message);
		// Goes through the setter, so a subclass overriding setServiceName also sees constructor
		// values.
		setServiceName(serviceName);
	}
	
	public SecurityAuthorizationException(Throwable cause, String serviceName) {
		// The cause becomes the message text, but getCause later returns null.
		super(cause);
		setServiceName(serviceName);
	}
	
	public SecurityAuthorizationException(String message, Throwable cause, String serviceName) {
		super(message, cause);
		setServiceName(serviceName);
	}

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}
}
