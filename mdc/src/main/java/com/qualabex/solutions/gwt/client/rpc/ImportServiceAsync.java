package com.qualabex.solutions.gwt.client.rpc;

import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * Asynchronous version of the interface for the client
 */
public interface ImportServiceAsync {
	/**
	 * Client-side mirror of ImportService.getData; the String[][] result arrives through the
	 * callback.
	 */
	void getData(String fileName, AsyncCallback<String[][]> callback);
}
