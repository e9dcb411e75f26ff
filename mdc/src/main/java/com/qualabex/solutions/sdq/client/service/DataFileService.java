package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.qualabex.solutions.sdq.client.model.DataFile;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

/**
 * A service for the data files stored in the server's data file depot.
 * 
 * @see DataFile
 */
public interface DataFileService extends RemoteService {

	/**
	 * Returns true if the data file exists in the depot, otherwise false.
	 * 
	 * @throws SerializableException if an error occurs.
	 */
	public boolean doesFileExist(String filePath) throws SerializableException;

	/**
	 * Deletes the specified file.
	 * 
	 * @throws SerializableException if an error occurs.
	 */
	public void deleteFile(String filePath) throws SerializableException;

	/**
	 * Returns an array of data files in the depot.
	 * 
	 * @return the array of data files in the depot.
	 */
	public DataFile[] getDataFiles() throws SerializableException;

	/**
	 * Convenience class. Use DataFileService.Util.getInstance()
	 * to obtain an instance of the data file service and call its methods.
	 */
	public static class Util {

		private static DataFileServiceAsync	instance;

		/**
		 * The proxy is created once and reused. The entry point is set before any call goes out.
		 */
		public static DataFileServiceAsync getInstance() {
			if (instance == null) {
				instance = (DataFileServiceAsync) GWT.create(DataFileService.class);
				ServiceDefTarget target = (ServiceDefTarget) instance;
				target.setServiceEntryPoint(UIUtils.getServiceEntryPointURL("datafile_svc"));
			}
			return instance;
		}
	}
}
