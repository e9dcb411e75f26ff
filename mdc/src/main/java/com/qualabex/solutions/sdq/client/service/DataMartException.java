package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;

import java.util.ArrayList;
import java.util.List;

/**
 * An exception carrying a list of data mart validation errors.
 */
public class DataMartException extends SerializableException {

	private static final long			serialVersionUID	= 1L;
	private List<DataMartValidationError>	errors;

	/** Creates an empty exception. */
	public DataMartException() {

	}

	/**
	 * Creates an exception with the specified error list.
	 * 
	 * @param errors the list of validation errors
	 */
	public DataMartException(List<DataMartValidationError> errors) {
		this.errors = errors;
	}

	/** Returns a copy of the list of validation errors. */
	public List<DataMartValidationError> getErrors() {
		// Returns a copy so that callers cannot change the list held by the exception.
		if (errors == null) {
			return new ArrayList<DataMartValidationError>();
		}
		return new ArrayList<DataMartValidationError>(errors);
	}

}
