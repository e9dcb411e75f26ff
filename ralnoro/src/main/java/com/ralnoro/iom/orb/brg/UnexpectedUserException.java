package com.ralnoro.iom.orb.brg;

import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.SystemException;

/**
 * This class represents the abnormal termination of the IOM bridge.
 * This exception is returned with CompletionStatus marked as 
 * COMPLETED_MAYBE.
 * 
 * The exception carries a UUID that can be used to index a specific 
 * exception, which may be useful for debugging.
 */

public final class UnexpectedUserException extends SystemException {

	private static final long serialVersionUID = -5051942245081970999L;

	/**
	 * Create an UnexpectedUserException with the supplied message, minor code
	 * and UUID information.
	 * <p>
	 * 
	 * @param msg
	 *            String representation of the message.
	 * @param minor_code
	 *            The minor code of the exception.
	 * @param uuid
	 *            The UUID that indexes the exception in the current instance of
	 *            the bridge.
	 */
	public UnexpectedUserException(String msg, int minor_code, String uuid) {
		// The completion status is fixed at COMPLETED_MAYBE. Callers cannot choose another status.
		super(msg, minor_code, CompletionStatus.COMPLETED_MAYBE);

		this.uuid = uuid;
	}

	/**
	 * The field initializer runs after the super constructor but before the constructor body, so
	 * the uuid assigned in the constructor is not overwritten by this null.
	 */
	private String uuid = null;

	protected String getUUID() {
		return uuid;
	}
}
