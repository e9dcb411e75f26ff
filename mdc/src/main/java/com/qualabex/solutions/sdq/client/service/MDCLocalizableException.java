package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.gwt.client.rpc.LocalizableException;
import com.google.gwt.i18n.client.ConstantsWithLookup;

/**
 * A localizable exception that implements getConstantsWithLookupInstance()
 * to point to the MDC constants lookup interface.
 */

public class MDCLocalizableException extends LocalizableException {

	private static final long	serialVersionUID	= 3181991676764155163L;

	/** Creates an empty exception. */
	public MDCLocalizableException() {
		super();
	}

	/** Creates an exception with the specified message key. */
	public MDCLocalizableException(String messageKey) {
		super(messageKey);
	}

	/** Creates an exception with the specified throwable cause. */
	public MDCLocalizableException(Throwable t) {
		super(t);
	}

	/**
	 * Creates a localizable exception with the specified message key and
	 * cause.
	 */
	public MDCLocalizableException(String messageKey, Throwable t) {
		super(messageKey, t);
	}

	/**
	 * Directs message-key lookups to the MDC constants, so message keys must exist in that
	 * interface.
	 */
	@Override
	public ConstantsWithLookup getConstantsWithLookupInstance() {
		return com.qualabex.solutions.sdq.client.i18n.ConstantsWithLookup.Util.getInstance();
	}

}
