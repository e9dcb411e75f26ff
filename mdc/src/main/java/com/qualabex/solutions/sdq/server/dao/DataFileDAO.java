package com.qualabex.solutions.sdq.server.dao;

import com.qualabex.das.client.exception.DfxAuthException;
import com.qualabex.das.client.model.DfxGroup;
import com.qualabex.soap.DMSWebServiceClient;
import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.sdq.client.model.DataFile;
import com.qualabex.solutions.sdq.client.service.Macro;
import com.qualabex.solutions.sdq.server.util.DataService;
import com.qualabex.xsd.archserver.ACElement;
import com.qualabex.xsd.archserver.AccessValue;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;
import com.qualabex.xsd.archserver.ObjectType;

import java.rmi.RemoteException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

/**
 * Data access object that manages data files uploaded to the DMS server. Uploaded files are
 * placed in the data file upload directory of the repository and made accessible to the MDCUsers group.
 */
public class DataFileDAO extends AbstractDAO {
    
	/**
	 * The default data file upload directory is the data folder under the Accelerator
	 * for Materials Data Classification folder. Anything that the user uploads is written to this folder.
	 */
	private static final String DEFAULT_DATA_FILE_UPLOAD_DIRECTORY = 
			"Accelerator_for_Materials_Data_Classification/data/";
	
	/**
	 * The name for the Java Naming and Directory Interface lookup for overriding {@link #DEFAULT_DATA_FILE_UPLOAD_DIRECTORY}.
	 */
	private static final String DATA_FILE_UPLOAD_DIRECTORY_KEY = "java:comp/env/dataFileUploadDirectory";
	
	/**
	 * Uploads a file to the repository.
	 * @param user The user associated with this file upload.
	 * @param fileName The name of the file. This can include the path of the file as well. The method
	 * will strip out any directory information and focus on the filename itself.
	 * @param content The raw bytes of the file to be uploaded.
	 * @return A {@link DataFile} representation of the file that was just uploaded to the repository.
	 * This is the same data object that is contained in the data file list returned by {@link #getDataFiles}.
	 * @throws SerializableException 
	 */
	public DataFile uploadFile(User user, String fileName, byte[] content) throws SerializableException {
		// The MDCUsers group is fetched before the upload so that a missing group stops the
		// request before anything is written.
		try {
			DfxGroup group = getAuthClient(user).getGroup("MDCUsers");
			if (group == null) {
				throw new SerializableException("The group MDCUsers does not exist in Authentication Server. Please contact your system administrator.");
			}
			String repositoryRelativePath = getRepositoryRelativePath(fileName);
			postObject(user, repositoryRelativePath, ObjectType.ARCHITECT, content);
			ACElement element = new ACElement();
			element.setAccId(group.getId());
			element.setPerm(AccessValue.ALLOW);
			// After the upload, the stored object is opened to the MDCUsers group with an allow
			// entry.
			getDmsClient(user).setACL(repositoryRelativePath, ObjectType.ARCHITECT, group.getId(), new ACElement[] {element});
			String batchJobDirectory = getBatchJobDirectory(user);
			// The returned path joins the batch job directory with the repository path, using that
			// directory's separator style.
			return createDataFile(batchJobDirectory, repositoryRelativePath, isUnixFile(batchJobDirectory));
		} catch (DfxAuthException e) {
			org.apache.log4j.Logger.getLogger(DataFileDAO.class).error("DataFileDAO.uploadFile failed to retrieve the MDCUsers group", e);
			throw new SerializableException(e.getMessage());
		} catch (RemoteException e) {
			org.apache.log4j.Logger.getLogger(DataFileDAO.class).error("DataFileDAO.uploadFile failed to upload object", e);
			throw new SerializableException(e.getMessage());
		}
	}
	
	/**
	 * Checks if a given file currently exists in the repository.
	 * @param user The user making remote service requests to the DMS.
	 * @param fileName The name of the file to be searched for within the repository. Any directory
	 * information is ignored and the file is looked up in the upload directory.
	 * @return True if the file exists, false otherwise.
	 * @throws SerializableException 
	 */
	public boolean doesFileExist(User user, String fileName) throws SerializableException {
		DMSWebServiceClient dmsClient = getDmsClient(user);
		String repositoryRelativePath = getRepositoryRelativePath(fileName);
		try {
			String[] architectBatchJobList = dmsClient.getArchitectBatchJobList();
			for (String batchJobPath : architectBatchJobList) {
				// The match is exact and case sensitive against the full repository-relative path.
				if (repositoryRelativePath.equals(batchJobPath)) {
					return true;
				}
			}
		} catch (RemoteException e) {
			Logger.getLogger(DataFileDAO.class).error("DataFileDAO.doesFileExist failed with the error", e);
			throw new SerializableException(e.getMessage());
		}
		return false;
	}
	
	/**
	 * Deletes a given file from the repository.
	 * @param user The user making remote service requests to the DMS.
	 * @param fileName The name of the file to be deleted from the repository. Any directory
	 * information is ignored and the file is looked up in the upload directory.
	 * @throws SerializableException 
	 */
	public void deleteFile(User user, String fileName) throws SerializableException {
		try {
			getDmsClient(user).deleteObject(getRepositoryRelativePath(fileName), ObjectType.ARCHITECT);
		} catch (RemoteException e) {
			// A missing object counts as already deleted, so deleting the same file twice does not
			// fail.
			if (e.getMessage().contains("Object Not Found")) {
				// If we receive an object not found error when we delete the file,
				// then it doesn't exist and we can just pretend that the file was deleted
				return;
			}
			Logger.getLogger(DataFileDAO.class).error("DataFileDAO.deleteFile failed with the error", e);
			throw new SerializableException(e.getMessage());
		}
	}
	
	/**
	 * Gets a list of the data files located directly in the data file upload directory.
	 * @param user The user making the service requests to the DMS.
	 * @return An array of {@link DataFile}s which collectively describe all the files found directly
	 * in the upload directory. If there are none, this list will be empty.
	 * @throws SerializableException 
	 */
	public DataFile[] getDataFiles(User user) throws SerializableException {
		List<DataFile> list = new LinkedList<DataFile>();
		String dataFileUploadDirectory = getDataFileUploadDirectory();
		String batchJobDirectory = getBatchJobDirectory(user);
		boolean isUnixFile = isUnixFile(batchJobDirectory);
		try {
			String[] architectBatchJobList = getDmsClient(user).getArchitectBatchJobList();
			for (String batchJobPath : architectBatchJobList) {
				// Only files directly in the upload directory are listed; entries in subfolders
				// are skipped.
				if (isFileInDataFileUploadRoot(dataFileUploadDirectory, batchJobPath)) {
					list.add(createDataFile(batchJobDirectory, batchJobPath, isUnixFile));
				}
			}
		} catch (RemoteException e) {
			Logger.getLogger(DataFileDAO.class).error("DataFileDAO.getDataFiles failed with the error", e);
			throw new SerializableException(e.getMessage());
		}
		return list.toArray(new DataFile[list.size()]);
	}

	/**
	 * Computes the repository relative path for the given file name. This is the final path within the
	 * data repository that will be used for accessing the object through the DMS.
	 * @param fileName The name of the file to look for. If this an absolute path, it will be treated as a relative
	 * path and any directory information will be ignored. This means that all files will be located at the root
	 * of the properly designated upload directory.
	 * @return A repository relative path for the given file name.
	 */
	public String getRepositoryRelativePath(String fileName) {
		// Any directory part is dropped, so "C:\tmp\a.csv" becomes the upload directory plus
		// "a.csv".
		return new StringBuilder(getDataFileUploadDirectory()).append(FilenameUtils.getName(fileName)).toString();
	}
	
	/**
	 * Gets the repository relative path to where data files uploaded by this application should be written.
	 * @return A repository-relative path value understandable by the DMS with trailing slashes.
	 */
	public String getDataFileUploadDirectory() {
		String value = "";
		try {
			// Any lookup failure, including a missing entry or a non-String value, falls back to
			// the default directory.
			value = (String) new InitialContext().lookup(DATA_FILE_UPLOAD_DIRECTORY_KEY);
		} catch (Throwable t) {
			// Suppress exception
			value = DEFAULT_DATA_FILE_UPLOAD_DIRECTORY;
		}
		// Normalises to forward slashes, no leading slash and one trailing slash, e.g. "\data\in"
		// becomes "data/in/".
		value = value.trim().replace('\\', '/');
		if (value.startsWith("/")) {
			value = value.substring(1);
		}
		if (!value.endsWith("/")) {
			value += "/";
		}
		return value;
	}
	
	private String getBatchJobDirectory(User user) throws SerializableException {
		GetArchitectServiceResponseType response = runService(user, 
				DataService.GET_BATCH_JOB_PATH, new FieldDefinition[0], new DataRow[0]);
		// Fails when the service returns no row for the batch job path macro.
		if (ArrayUtil.isEmpty(response.getDataRows())) {
			String message = DataService.GET_BATCH_JOB_PATH.getPath() + " did not provide any for the macro " + 
					Macro.MDC_DMS_BATCHJOB_PATH.getName();
			Logger.getLogger(DataFileDAO.class).error(message);
			throw new SerializableException(message);
		}
		Map<String, Integer> fieldMap = getFieldMap(response.getFieldDefinitions());
		return response.getDataRows()[0].getValue(fieldMap.get(Macro.MDC_DMS_BATCHJOB_PATH.getName()));
	}
	
	/**
	 * Guesses the separator style by count; a tie, including no separators at all, counts as Unix.
	 */
	private boolean isUnixFile(String directory) {
		int forwardCount = 0;
		int backwardCount = 0;
		for (int i = 0; i < directory.length(); i++) {
			if (directory.charAt(i) == '/') {
				forwardCount++;
			} else if (directory.charAt(i) == '\\') {
				backwardCount++;
			}
		}
		return forwardCount >= backwardCount;
	}
	
	private DataFile createDataFile(String batchJobPath, String filePath, boolean isUnixFile) {
		DataFile dataFile = new DataFile();
		dataFile.setName(FilenameUtils.getName(filePath));
		String concat = FilenameUtils.concat(batchJobPath, filePath);
		if (isUnixFile) {
			dataFile.setPath(FilenameUtils.separatorsToUnix(concat));
		}
		else {
			dataFile.setPath(FilenameUtils.separatorsToWindows(concat));
		}
		return dataFile;
	}
	
	/**
	 * The depth check needs the upload directory to end in a slash, as getDataFileUploadDirectory
	 * ensures: "d/" matches "d/a.csv" (depth 1) but not "d/x/a.csv" (depth 2).
	 */
	private boolean isFileInDataFileUploadRoot(String dataFileUploadDirectory, String repositoryRelativePath) {
		// The repository-relative path has the same beginning as the root upload folder
		if (!repositoryRelativePath.startsWith(dataFileUploadDirectory)) return false;
		// Only files directly in the root upload folder count, i.e. the same number of '/'
		if (getPathDepth(dataFileUploadDirectory) != getPathDepth(repositoryRelativePath)) return false;
		return true;
	}
	
	/**
	 * Counts only forward slashes, so paths must already be normalised to '/'.
	 */
	private int getPathDepth(String valid) {
		int count = 0;
		for (int i = 0; i < valid.length(); i++) {
			if (valid.charAt(i) == '/') {
				count++;
			}
		}
		return count;
	}
}
