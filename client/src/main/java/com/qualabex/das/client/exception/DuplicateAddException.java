package com.qualabex.das.client.exception;

/**
 *  Exception thrown when adding is not allowed because an identity with the
 *  same ID has been previously added.
 */
public class DuplicateAddException extends DfxAuthException {
	
	/**
	 * Change only when the serialized form must stop being compatible.
	 */
	private static final long serialVersionUID = -5749999801176597964L;

	/**
	 * Lets callers tell a duplicate-ID add apart from other DfxAuthException failures.
	 */
	public DuplicateAddException() {
		super();
	}

	public DuplicateAddException(String message) {
		super(message);
	}

	public DuplicateAddException(Throwable cause) {
		super(cause);
	}

	public DuplicateAddException(String message, Throwable cause) {
		super(message, cause);
	}
}
