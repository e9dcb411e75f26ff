package com.qualabex.solutions.gwt.client.rpc;

import com.google.gwt.i18n.client.ConstantsWithLookup;

/**
 * Provides localized error messages by looking up the described
 * exception in the localized properties file.  To use this exception
 * correctly, be sure to put the name of the exception in the constants
 * class as defined by getConstantsWithLookupInstance().
 */
public abstract class LocalizableException extends SerializableException {
	
	public LocalizableException() {
		
	}
	
	public LocalizableException(String message) {
		super(message);
	}
	
	public LocalizableException(Throwable cause) {
		super(cause);
	}
	
	public LocalizableException(String message, Throwable cause) {
		super(message, cause);
	}
	
	@Override
	public String getMessage() {
		return getConstantsWithLookupInstance().getString(super.getMessage());
	}
	
	/**
	 * Returns the constants instance used to look up the localized message.
	 */
	public abstract ConstantsWithLookup getConstantsWithLookupInstance();
}
