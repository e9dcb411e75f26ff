/*
 * A DfxAuthException subtype whose four constructors forward message and cause unchanged, so a
 * catch of DfxAuthException also catches it.
 */
package com.qualabex.das.client.exception;

public class InvalidCredentialsException extends DfxAuthException {

	private static final long serialVersionUID = -6076238632534101946L;

	public InvalidCredentialsException() {
		super();
	}

	public InvalidCredentialsException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidCredentialsException(String message) {
		super(message);
	}

	public InvalidCredentialsException(Throwable cause) {
		super(cause);
	}	
}
