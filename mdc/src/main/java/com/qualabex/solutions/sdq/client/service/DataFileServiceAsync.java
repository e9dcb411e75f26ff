package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.sdq.client.model.DataFile;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * The asynchronous counterpart to DataFileService.
 */
public interface DataFileServiceAsync {

	/**
	 * Returns true if the data file exists in the depot, otherwise false.
	 * 
	 * @see DataFileService#doesFileExist(String)
	 */
	public void doesFileExist(String filePath, AsyncCallback<Boolean> callback);

	/**
	 * Deletes the specified file.
	 * 
	 * @see DataFileService#deleteFile(String)
	 */
	public void deleteFile(String filePath, AsyncCallback<Object> callback);

	/**
	 * Returns an array of data files in the depot.
	 * 
	 * @see DataFileService#getDataFiles()
	 */
	public void getDataFiles(AsyncCallback<DataFile[]> callback);
}
