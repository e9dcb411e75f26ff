package com.qualabex.solutions.sdq.client.service;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A data mart validation error, identified by the key of a localizable error
 * message and optionally carrying additional text.
 * 
 * @see DataMartException
 */

public class DataMartValidationError implements IsSerializable {

	private String	errorMessageKey;
	private String	additionalText;

	/** Creates an empty validation error. */
	public DataMartValidationError() {
		super();
	}

	/**
	 * Creates a validation error with the specified message key.
	 * 
	 * @param errorMessageKey
	 */
	public DataMartValidationError(String errorMessageKey) {
		super();
		this.errorMessageKey = errorMessageKey;
	}

	/**
	 * Creates a validation error that has additional text associated
	 * with it, for example, a java.lang.Exception message.
	 * 
	 * @param errorMessageKey
	 * @param additionalText
	 */
	public DataMartValidationError(String errorMessageKey, String additionalText) {
		super();
		this.errorMessageKey = errorMessageKey;
		this.additionalText = additionalText;
	}

	/**
	 * Returns the message key of the validation error.
	 * 
	 * @return the message key
	 */
	public String getErrorMessageKey() {
		return errorMessageKey;
	}

	/**
	 * Returns any additional error text for the error.
	 * 
	 * @return any additional error text, otherwise null
	 */
	public String getAdditionalText() {
		return additionalText;
	}

	/**
	 * True whenever additionalText is non-null, including when it is an empty string.
	 */
	public boolean hasAdditionalText() {
		return additionalText != null;
	}
}
