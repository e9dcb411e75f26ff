/*
 * Client-side twin of DISService for GWT RPC. Each method takes the same arguments plus an
 * AsyncCallback typed with the synchronous return type. It returns at once and later passes the
 * result to onSuccess, or any thrown exception to onFailure. Method names and parameter lists must
 * stay in step with DISService, or GWT cannot pair the two interfaces.
 */
package com.qualabex.solutions.gwt.client.rpc;

import com.qualabex.solutions.gwt.client.dis.ReportFile;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;
import java.util.Map;

public interface DISServiceAsync {
	void getArchitectServices(AsyncCallback<String[]> callback);
	void getArchitectJobs(AsyncCallback<String[]> callback);
	void getProfileJobs(AsyncCallback<String[]> callback);
	void getServerConfiguration(AsyncCallback<DISConfiguration> callback);
	void getJobVariables(String jobName, int jobType, AsyncCallback<ArchServiceParams> callback);
	void getProcessServiceParams(String serviceName, Map<String, String> macros, AsyncCallback<ArchServiceParams> callback);
	void getArchitectServiceParams(String serviceName, Map<String, String> macros, AsyncCallback<ArchServiceParams> callback);
	void executeArchitectService(String serviceName, FieldDefinition[] inputDefs, String[][] inputRows, Map<String, String> macros, int operationTimeout, AsyncCallback<ServiceResult> callback);
	void executeArchitectJob(String jobName, Map<String, String> macros, AsyncCallback<String> callback);
	/**
	 * Two overloads share this name, and GWT pairs each with the DISService method that has the
	 * same parameter list, whatever its position.
	 */
	void executeProcessService(String serviceName, FieldDefinition[] inputDefs, String[][] inputRows, Map<String, String> macros, int operationTimeout, AsyncCallback<ServiceResult> callback);
	void executeProcessService(String serviceName, Map<String, String> macros, AsyncCallback<String> callback);
	void executeProfileJob(String jobName, String inputRepository, String inputFile, String outputRepository, boolean pullBackReport, Map<String, String> macros, AsyncCallback<String> callback);
	/**
	 * The synchronous method returns void, so the callback is raw and onSuccess receives null.
	 * deleteJobs works the same way.
	 */
	void terminateJob(String jobId, AsyncCallback callback);
	void getJobStatuses(boolean currentUserOnly, AsyncCallback<List<JobStatus>> callback);
	void getJobLog(String jobId, AsyncCallback<String> callback);
	void deleteJobLog(String jobId, AsyncCallback<String> callback);
	void deleteAllJobLogs(String[] jobIds, AsyncCallback<String[]> callback);
	void deleteJobs(String[] jobIds, int jobType, AsyncCallback callback);
	void getServerVersion(AsyncCallback<String> callback);
	void getRepositoryList(AsyncCallback<String[]> callback);
	void getReportFiles(AsyncCallback<ReportFile[]> callback);
	void assertUserInSession(AsyncCallback<User> callback);
}
