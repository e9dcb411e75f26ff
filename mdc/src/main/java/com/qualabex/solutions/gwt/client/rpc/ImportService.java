package com.qualabex.solutions.gwt.client.rpc;

import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

/**
 * Reads an import file and returns its data.
 */
public interface ImportService extends RemoteService {
	
	/**
	 * Retrieves the data from an import file.
	 * @param fileName	The filename of the file to be imported
	 * @return	Rows and columns of imported data
	 * @throws ImportException	if something goes wrong during the process
	 */
	String[][] getData(String fileName) throws ImportException;
	
	/**
	 * Utility class for less verbose access to the service.
	 */
	public static class Util {
	
		private static ImportServiceAsync instance;
	
		/**
		 * Built once and bound to the "import" entry point before first use.
		 */
		public static ImportServiceAsync getInstance() {
			if (instance == null) {
				instance = (ImportServiceAsync) GWT.create(ImportService.class);
				ServiceDefTarget target = (ServiceDefTarget) instance;
				target.setServiceEntryPoint(UIUtils.getServiceEntryPointURL("import"));
			}
			return instance;
		}
	}
}
