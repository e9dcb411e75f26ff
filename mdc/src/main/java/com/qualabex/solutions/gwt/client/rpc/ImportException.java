package com.qualabex.solutions.gwt.client.rpc;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Exception thrown if something goes wrong while trying to open or read an
 * import file
 */
public class ImportException extends Exception implements IsSerializable {

	private static final long serialVersionUID = 4950498036331852829L;

	/**
	 * No-argument constructor keeps the exception RPC-serializable.
	 */
	public ImportException() {
	}

	public ImportException(String message) {
		super(message);
	}

	public ImportException(Throwable cause) {
		super(cause);
	}

	public ImportException(String message, Throwable cause) {
		super(message, cause);
	}

}
