/*
 * Signals that the CRL is unavailable, passing an optional message and cause on to the
 * SerializableException constructors.
 */
package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;

/**
 * This exception indicates that the CRL is unavailable.
 */
public class CRLUnavailableException extends SerializableException {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Creates the exception with no message and no cause.
	 */
	public CRLUnavailableException() {

	}

	public CRLUnavailableException(String message) {
		super(message);
	}

	public CRLUnavailableException(Throwable cause) {
		super(cause);
	}

	public CRLUnavailableException(String message, Throwable cause) {
		super(message, cause);
	}

}
