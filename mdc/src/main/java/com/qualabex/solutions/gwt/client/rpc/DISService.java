/*
 * Defines the GWT RPC contract for the integration server. Its methods list services and jobs,
 * read their parameters, run them with macro values, and track, stop and delete jobs and their
 * logs. The server implements these synchronous signatures, while the client calls the matching
 * DISServiceAsync methods through the proxy that Util builds. Failures come back as
 * SerializableException.
 */
package com.qualabex.solutions.gwt.client.rpc;

import com.qualabex.solutions.gwt.client.dis.ReportFile;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

import java.util.List;
import java.util.Map;

/**
 * Business logic layer for the Data Integration Server.
 */
public interface DISService extends RemoteService {
	/**
	 * Job type codes passed as the jobType argument of getJobVariables and deleteJobs, where -1
	 * marks an unset type.
	 */
	public static final int JOBTYPE_UNDEFINED = -1;
	public static final int JOBTYPE_ARCHSERVICE = 0;
	public static final int JOBTYPE_ARCHJOB = 1;
	public static final int JOBTYPE_PROFJOB = 2;
	public static final int JOBTYPE_PROCESS_SERVICE = 3;
	
	String[] getArchitectServices() throws SerializableException;
	String[] getArchitectJobs() throws SerializableException;
	String[] getProfileJobs() throws SerializableException;
	DISConfiguration getServerConfiguration() throws SerializableException;
	ArchServiceParams getJobVariables(String jobName, int jobType) throws SerializableException;
	ArchServiceParams getProcessServiceParams(String serviceName, Map<String, String> macros) throws SerializableException;
	ArchServiceParams getArchitectServiceParams(String serviceName, Map<String, String> macros) throws SerializableException;
	ServiceResult executeArchitectService(String serviceName, FieldDefinition[] inputDefs, String[][] inputRows, 
			Map<String, String> macros, int operationTimeout) throws SerializableException;
	/**
	 * This overload, with input definitions, rows and a timeout, returns a ServiceResult. The
	 * overload taking only a name and macros returns a String.
	 */
	ServiceResult executeProcessService(String serviceName, FieldDefinition[] inputDefs, String[][] inputRows, 
			Map<String, String> macros, int operationTimeout) throws SerializableException;
	String executeArchitectJob(String jobName, Map<String, String> macros) throws SerializableException;
	String executeProcessService(String serviceName, Map<String, String> macros) throws SerializableException;
	String executeProfileJob(String jobName, String inputRepository, String inputFile, String outputRepository, 
			boolean pullBackReport, Map<String, String> macros) throws SerializableException;
	void terminateJob(String jobId) throws SerializableException;
	List<JobStatus> getJobStatuses(boolean currentUserOnly) throws SerializableException;
	String getJobLog(String jobId)throws SerializableException;	
	String deleteJobLog(String jobId)throws SerializableException;
	String[] deleteAllJobLogs(String[] jobIds)throws SerializableException;	
	void deleteJobs(String[] jobIds, int jobType) throws SerializableException;
	String getServerVersion() throws SerializableException;
	String[] getRepositoryList() throws SerializableException;
	ReportFile[] getReportFiles() throws SerializableException;
	User assertUserInSession() throws NotLoggedInException;
	
	/**
	 * Utility class for less verbose access to the service.
	 */
	public static class Util {

		/**
		 * Cached client proxy, null until the first getInstance call.
		 */
		private static DISServiceAsync instance;

		/**
		 * Builds the RPC proxy once and points it at the URL that UIUtils.getServiceEntryPointURL
		 * returns for "dissvc". Each later call returns the same proxy.
		 */
		public static DISServiceAsync getInstance() {
			if (instance == null) {
				instance = (DISServiceAsync) GWT.create(DISService.class);
				// GWT RPC proxies also implement ServiceDefTarget. The entry point must be set
				// before the first remote call, so it is set right after creation.
				ServiceDefTarget target = (ServiceDefTarget) instance;
				target.setServiceEntryPoint(UIUtils.getServiceEntryPointURL("dissvc"));
			}
			return instance;
		}
	}
}
