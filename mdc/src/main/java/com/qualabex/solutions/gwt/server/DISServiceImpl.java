package com.qualabex.solutions.gwt.server;

import com.qualabex.soap.DMSClientFactory;
import com.qualabex.soap.DMSWebServiceClient;
import com.qualabex.solutions.gwt.client.dis.ReportFile;
import com.qualabex.solutions.gwt.client.rpc.ArchServiceParams;
import com.qualabex.solutions.gwt.client.rpc.DISConfiguration;
import com.qualabex.solutions.gwt.client.rpc.DISService;
import com.qualabex.solutions.gwt.client.rpc.FieldDefinition;
import com.qualabex.solutions.gwt.client.rpc.FieldType;
import com.qualabex.solutions.gwt.client.rpc.JobStatus;
import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;
import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.ServiceResult;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.gwt.server.util.ArchitectVarValueTypeUtil;
import com.qualabex.solutions.gwt.server.util.DataRowUtil;
import com.qualabex.solutions.gwt.server.util.FieldDefinitionUtil;
import com.qualabex.solutions.gwt.server.util.FieldTypeUtil;
import com.qualabex.xsd.archserver.ArchitectVarValueType;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.GetArchitectServiceParamResponseType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;
import com.qualabex.xsd.archserver.GetWorkFlowJobParamsResponseType;
import com.qualabex.xsd.archserver.GetWorkFlowServiceResponseType;
import com.qualabex.xsd.archserver.JobStatusDefinition;
import com.qualabex.xsd.archserver.ObjectType;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.FileUtils;

/**
 * GWT RPC servlet that forwards each call to the DMS SOAP service as the user in the session.
 * Remote failures reach the client only as a SerializableException carrying the original message.
 */
public class DISServiceImpl extends RemoteServiceServlet implements DISService {
	private static final long serialVersionUID = -1L;
	
	/**
	 * JNDI environment entry naming the directory where HTML reports are written.
	 */
	protected static final String REPORT_DIR_KEY = "java:comp/env/htmlReportOutputDirectory";
	
	/**
	 * Every service method goes through this, so a request without an authenticated session fails
	 * before any SOAP call is made.
	 */
	protected User getUser() throws NotLoggedInException {
		return SessionHelper.checkAuthentication(getThreadLocalRequest());
	}
	
	@Override
	public User assertUserInSession() throws NotLoggedInException {
		return getUser();
	}
	
	/**
	 * A new client is built on every call from the session user's credentials; nothing is cached
	 * between calls.
	 */
	protected DMSWebServiceClient getDmsClient() throws SerializableException {
		User user = getUser();
		return DMSClientFactory.create(user.getUsername(), user.getPassword());
	}
	
	/**
	 * @return array of architect service names on server.
	 */
	@Override
	public String[] getArchitectServices() throws SerializableException {
		// Unlike the other list methods, this catches any Exception, so unchecked failures are
		// also converted.
		try {
			return getDmsClient().getArchitectServiceList();
		} catch (Exception e) {
			logExceptions(e);
			throw new SerializableException(e.getMessage());
		}
	}
	
	/**
	 * @return array of architect job names on server.
	 */
	@Override
	public String[] getArchitectJobs() throws SerializableException {
		try {
			return getDmsClient().getArchitectBatchJobList();
		} catch (RemoteException e) {
			logExceptions(e);
			throw new SerializableException(e.getMessage());
		}
	}
	
	/**
	 * @return array of profile job names on server.
	 */
	@Override
	public String[] getProfileJobs() throws SerializableException {
		try {
			return getDmsClient().getProfileJobList();
		} catch (RemoteException e) {
			logExceptions(e);
			throw new SerializableException(e.getMessage());
		}
	}
	
	public String[] getProcessServices() throws SerializableException {
		try {
			return getDmsClient().getProcessServiceList();
		} catch (RemoteException e) {
			logExceptions(e);
			throw new SerializableException(e.getMessage());
		}
	}
	
	/**
	 * @return list of macro variables used in the server side job named by jobname. Type of job is 0 = Archsvc, 1 =
	 * Architect, 2 = Profile, 3 = Process service.
	 */
	@Override
	public ArchServiceParams getJobVariables(String jobName, int type) throws SerializableException {
		try {
			// An unknown type yields a null ObjectType in the request.
			GetWorkFlowJobParamsResponseType result = getDmsClient().getWorkFlowParams(jobName, getObjectType(type));
			String[] inputs = result.getInputName();
			
			// Convert toGWT service class
			return new ArchServiceParams(inputs);
		} catch (RemoteException e) {
			logExceptions(e);
			throw new SerializableException(e.getMessage());
		}
	}
	
	/**
	 * @return list of macro variables used in the Process Canvas service.
	 */
	@Override
	public ArchServiceParams getProcessServiceParams(String processName, Map<String, String> macroVariableNameToType)
			throws SerializableException {
		try {
			// Type 3 selects PROCSERVICE.
			GetWorkFlowJobParamsResponseType result = getDmsClient().getWorkFlowParams(processName, getObjectType(3));
			String[] inFlds = result.getInputName();
			String[] outFlds = result.getOutputName();
			
			return new ArchServiceParams(convertToFieldDefintions(inFlds), convertToFieldDefintions(outFlds));
		} catch (RemoteException e) {
			logExceptions(e);
			throw new SerializableException(e.getMessage());
		}
	}
	
	/**
	 * Server names carry no type information, so every field becomes a STRING of length 255. A
	 * null input returns null rather than an empty array.
	 */
	private FieldDefinition[] convertToFieldDefintions(String[] names) {
		if (names == null) {
			return null;
		}
		
		FieldDefinition[] fieldDefintions = new FieldDefinition[names.length];
		
		for (int i = 0; i < names.length; i++) {
			fieldDefintions[i] = new FieldDefinition(names[i], FieldType.STRING, 255);
		}
		
		return fieldDefintions;
	}
	
	/**
	 * @return list of macro variables used in Architect Service. Calls SOAP getArchitectServiceParams() method and
	 * converts the result.
	 */
	@Override
	public ArchServiceParams getArchitectServiceParams(String serviceName, Map<String, String> macroVariableNameToType)
			throws SerializableException {
		try {
			GetArchitectServiceParamResponseType result = getDmsClient().getArchitectServiceParams(serviceName,
					macroVariableNameToType);
			
			// Convert toGWT service class
			return new ArchServiceParams(convertFields(result.getInFldDefs()), convertFields(result.getOutFldDefs()));
		} catch (RemoteException e) {
			logExceptions(e);
			throw new SerializableException(e.getMessage());
		}
	}
	
	/**
	 * Invoke architect service (from input field definitions) using the macro variables in macroVarValues and the
	 * loadrow string value array.
	 */
	@Override
	public ServiceResult executeArchitectService(String serviceName, FieldDefinition[] fieldDefs, String[][] fieldData,
			Map<String, String> macroVarValues, int timeoutMs) throws SerializableException {
		// getSession(false) does not create a session, so this relies on one already existing for
		// the logged-in user.
		HttpSession session = this.getThreadLocalRequest().getSession(false);
		
		// Convert java fields to soap fields
		com.qualabex.xsd.archserver.FieldDefinition[] inFieldDefs = new com.qualabex.xsd.archserver.FieldDefinition[fieldDefs.length];
		
		for (int i = 0; i < inFieldDefs.length; i++) {
			inFieldDefs[i] = new com.qualabex.xsd.archserver.FieldDefinition(fieldDefs[i].getFieldName(),
					FieldTypeUtil.toServerFieldType(fieldDefs[i].getFieldType()), fieldDefs[i].getFieldLength());
		}
		
		// Convert data to soap object
		DataRow[] loadRows = new DataRow[fieldData.length];
		
		for (int i = 0; i < fieldData.length; i++) {
			loadRows[i] = new DataRow(fieldData[i], 0);
		}
		
		try {
			DMSWebServiceClient dms = getDmsClient();
			
			// Set timeout
			dms.setTimeout(timeoutMs);
			
			// Process execution
			GetArchitectServiceResponseType result = dms.executeArchitectService(serviceName, inFieldDefs, loadRows,
					macroVarValues);
			
			// Convert data input to gwt
			if (result != null && result.getDataRows() != null) {
				DataRow[] loadData = result.getDataRows();
				String[][] data = new String[loadData.length][];
				for (int i = 0; i < loadData.length; i++) {
					data[i] = loadData[i].getValue();
				}
				
				// Store fields in session
				session.setAttribute("outputFields", null);
				session.setAttribute("outputRows", null);
				session.setAttribute("outputFields", result.getFieldDefinitions());
				session.setAttribute("outputRows", data);
				
				// Return convert service result
				return new ServiceResult(convertFields(result.getFieldDefinitions()), data);
			} else {
				// When no rows come back, the session attributes from an earlier call are left as
				// they were, so they may not match this result.
				return new ServiceResult(new FieldDefinition[0], new String[0][0]);
			}
		} catch (RemoteException e) {
			logExceptions(e);
			throw new SerializableException(e.getMessage());
		}
	}
	
	/**
	 * @return list of jobstatuses on the server, optionally limited to jobs submitted by this user.
	 */
	@Override
	public List<JobStatus> getJobStatuses(boolean mineOnlyParam) throws SerializableException {
		// Authentication is checked before the try so that NotLoggedInException reaches the client
		// unchanged.
		User user = getUser();
		
		try {
			JobStatusDefinition[] sourceData = getDmsClient().getJobStatus();
			JobStatusDefinition jd;
			List<JobStatus> results = new ArrayList<JobStatus>();
			
			if (sourceData != null) {
				for (int i = 0; i < sourceData.length; i++) {
					jd = sourceData[i];
					
					// Filter results to just show a user their jobs? Determine username who owns this job from the jobName
					String jobName = jd.getJobid();
					
					// The owner is parsed from the job id and compared case-insensitively with the
					// username without its domain. If the user has no such name, no jobs are
					// filtered out.
					if (mineOnlyParam) {
						String username = JobStatus.parseUsername(jobName);
						String expectedUse = user.getUsernameWithoutDomain();
						
						// Looking for specific job?
						if (expectedUse != null) {
							if (!expectedUse.equalsIgnoreCase(username)) {
								continue;
							}
						}
					}
					
					// Getting the objectname requires accessing some nested sub-nodes in a specific order
					JobStatus js = new JobStatus(jobName, jd.getStatus(), jd.getJob().getObjectName());
					results.add(js);
				}
			}
			
			return results;
		} catch (RemoteException e) {
			logExceptions(e);
			throw new SerializableException(e.getMessage());
		}
	}
	
	/**
	 * @return the server side log for the jobid passed. Be sure you validate that this user actually owns the log data
	 * you are selecting when you pass through data typed into the request.
	 */
	@Override
	public String getJobLog(String jobId) throws SerializableException {
		try {
			return getDmsClient().getJobLog(jobId);
		} catch (RemoteException e) {
			logExceptions(e);
			throw new SerializableException(e.getMessage());
		}
	}
	
	/**
	 * Deletes the log from the server for the jobid passed.
	 */
	@Override
	public String deleteJobLog(String jobId) throws SerializableException {
		try {
			return getDmsClient().deleteJobLog(jobId);
		} catch (RemoteException e) {
			logExceptions(e);
			throw new SerializableException(e.getMessage());
		}
	}
	
	/**
	 * Removes job log files from the server for the list of job IDs passed. No confirmation/prompt step.
	 */
	@Override
	public String[] deleteAllJobLogs(String[] jobIds) throws SerializableException {
		// Null or empty input returns null, not an empty array.
		String[] messages = null;
		
		if (ArrayUtil.isEmpty(jobIds)) {
			return messages;
		}
		
		messages = new String[jobIds.length];
		
		// A failed delete is recorded in the slot at the same index as its id and does not stop
		// the loop, so messages[i] always belongs to jobIds[i].
		for (int i = 0; i < jobIds.length; i++) {
			try {
				messages[i] = deleteJobLog(jobIds[i]);
			} catch (Exception e) {
				messages[i] = "Failed Job Id: " + jobIds[i];
			}
		}
		
		return messages;
	}
	
	@Override
	public void deleteJobs(String[] jobIds, int jobType) throws SerializableException {
		try {
			// The first failure stops the loop, and jobs already deleted stay deleted. Each id
			// gets its own client.
			for (String id : jobIds) {
				getDmsClient().deleteObject(id, getObjectType(jobType));
			}
		} catch (RemoteException e) {
			logExceptions(e);
			throw new SerializableException(e.getMessage());
		}
	}
	
	/**
	 * Maps the job type codes 0 to 3. Any other value returns null, which callers pass straight on
	 * to the SOAP request.
	 */
	public ObjectType getObjectType(int jobType) {
		switch (jobType) {
			case 0:
				return ObjectType.ARCHSERVICE;
			case 1:
				return ObjectType.ARCHITECT;
			case 2:
				return ObjectType.REPOSOBJECT;
			case 3:
				return ObjectType.PROCSERVICE;
		}
		
		return null;
	}
	
	/**
	 * Return the server version using the serverVersion SOAP request.
	 */
	@Override
	public String getServerVersion() throws SerializableException {
		try {
			return getDmsClient().serverVersion().getFullVersionStr();
		} catch (RemoteException e) {
			logExceptions(e);
			throw new SerializableException(e.getMessage());
		}
	}
	
	/**
	 * Issues an architect job on the server, and returns its job id.
	 */
	@Override
	public String executeArchitectJob(String architectJob, Map<String, String> macroVarValues) throws SerializableException {
		// Create string array to port variables
		ArchitectVarValueType[] inputVars = new ArchitectVarValueType[macroVarValues.size()];
		
		// Port variable data into collection
		int pos = 0;
		
		for (String key : macroVarValues.keySet()) {
			String value = macroVarValues.get(key);
			inputVars[pos++] = new ArchitectVarValueType(key, value);
		}
		
		try {
			return getDmsClient().executeArchitectJob(architectJob, macroVarValues).getJobId();
		} catch (RemoteException e) {
			logExceptions(e);
			throw new SerializableException(e.getMessage());
		}
	}
	
	@Override
	public String executeProcessService(String processService, Map<String, String> macroVarValues)
			throws SerializableException {
		// Create string array to port variables
		ArchitectVarValueType[] inputVars = new ArchitectVarValueType[macroVarValues.size()];
		
		// Port variable data into collection
		int pos = 0;
		
		for (String key : macroVarValues.keySet()) {
			String value = macroVarValues.get(key);
			inputVars[pos++] = new ArchitectVarValueType(key, value);
		}
		
		try {
			// The numeric service id is returned as text to match the job-id methods.
			return String.valueOf(getDmsClient().executeProcessService(processService, macroVarValues).getSvcId());
		} catch (RemoteException e) {
			logExceptions(e);
			throw new SerializableException(e.getMessage());
		}
	}
	
	@Override
	public ServiceResult executeProcessService(String processService, FieldDefinition[] fieldDefs, String[][] fieldData,
			Map<String, String> macroVarValues, int timeoutMs) throws SerializableException {
		HttpSession session = this.getThreadLocalRequest().getSession(false);
		DataRow[] dataRowArray = DataRowUtil.toDataRows(fieldData);
		com.qualabex.xsd.archserver.FieldDefinition[] inputFields = FieldDefinitionUtil.toServerFieldDefs(fieldDefs);
		
		try {
			DMSWebServiceClient dms = getDmsClient();
			
			// Set timeout
			dms.setTimeout(timeoutMs);
			
			GetWorkFlowServiceResponseType result = dms.executeProcessService(processService,
					ArchitectVarValueTypeUtil.toArchitectVarValueType(dataRowArray, inputFields));
			
			String[][] data = null;
			com.qualabex.xsd.archserver.FieldDefinition[] fds = null;
			
			if (result != null && result.getOutputs() != null) {
				ArchitectVarValueType[] loadData = result.getOutputs();
				data = DataRowUtil.toStringArrayArray(loadData);
				fds = FieldDefinitionUtil.toServerFieldDef(loadData);
				
				// Store fields in session
				session.setAttribute("outputFields", null);
				session.setAttribute("outputRows", null);
				session.setAttribute("outputFields", fds);
				session.setAttribute("outputRows", data);
				
				// Return convert service result
				return new ServiceResult(convertFields(fds), data);
			} else {
				return new ServiceResult(new FieldDefinition[0], new String[0][0]);
			}
		} catch (RemoteException e) {
			logExceptions(e);
			throw new SerializableException(e.getMessage());
		}
	}
	
	/**
	 * Issues a profile job on the server, and returns its job id.
	 */
	@Override
	public String executeProfileJob(String repositoryName, String profileJob, String schemaName, String tableName,
			boolean generateHtml, Map<String, String> macroVarValues) throws SerializableException {
		try {
			return getDmsClient().executeProfileJob(repositoryName, profileJob, schemaName, tableName, generateHtml,
					macroVarValues).getJobId();
		} catch (RemoteException e) {
			logExceptions(e);
			throw new SerializableException(e.getMessage());
		}
	}
	
	/**
	 * @return macro variable array for a SOAP call, or null if no map is passed.
	 */
	public static ArchitectVarValueType[] getPackagedMacroVariables(Map<String, String> macroVariableNameToType) {
		// A null map returns null. Otherwise the order of the entries follows the map's iteration
		// order.
		if (macroVariableNameToType == null) {
			return null;
		} else {
			// Create string array to port variables
			ArchitectVarValueType[] macroVars = new ArchitectVarValueType[macroVariableNameToType.size()];
			
			// Port variable data into collection
			int pos = 0;
			
			for (String key : macroVariableNameToType.keySet()) {
				String value = macroVariableNameToType.get(key);
				macroVars[pos++] = new ArchitectVarValueType(key, value);
			}
			
			return macroVars;
		}
	}
	
	/**
	 * @return server side repository names.
	 */
	@Override
	public String[] getRepositoryList() throws SerializableException {
		try {
			return getDmsClient().getRepositoryList();
		} catch (RemoteException e) {
			logExceptions(e);
			throw new SerializableException(e.getMessage());
		}
	}
	
	/**
	 * Terminates a running job on the server.
	 */
	@Override
	public void terminateJob(String jobId) throws SerializableException {
		try {
			getDmsClient().terminateJob(jobId);
		} catch (RemoteException e) {
			logExceptions(e);
			throw new SerializableException(e.getMessage());
		}
	}
	
	/**
	 * @return server configuration information.
	 */
	@Override
	public DISConfiguration getServerConfiguration() throws SerializableException {
		// Makes six separate SOAP calls, each with its own client. Any single failure fails the
		// whole configuration request.
		DISConfiguration config = new DISConfiguration(DMSClientFactory.getUrl(), getServerVersion(), getArchitectServices(),
				getArchitectJobs(), getProfileJobs(), getProcessServices());
		
		return config;
	}
	
	@Override
	public ReportFile[] getReportFiles() throws SerializableException {
		// Lists only the top level of the directory, with no recursion, and keeps only .html and
		// .htm files. Order follows FileUtils and is not sorted.
		Collection<File> allReports = FileUtils.listFiles(getReportDirectory(), new String[] { "html", "htm" }, false);
		ReportFile[] result = new ReportFile[allReports.size()];
		int counter = 0;
		
		for (File file : allReports) {
			result[counter++] = new ReportFile(file.getName(), file.getAbsolutePath());
		}
		
		return result;
	}
	
	/**
	 * The JNDI entry is read on every call. A missing entry and a path that is not a directory
	 * give different messages.
	 */
	protected File getReportDirectory() throws SerializableException {
		try {
			String htmlReportOutputDirectory = (String) new InitialContext().lookup(REPORT_DIR_KEY);
			File file = new File(htmlReportOutputDirectory);
			
			if (file.isDirectory()) {
				return file;
			} else {
				throw new SerializableException("'htmlReportOutputDirectory' is not a directory.");
			}
		} catch (NamingException e) {
			logExceptions(e);
			throw new SerializableException("'htmlReportOutputDirectory' is not set in the web.xml file.");
		}
	}
	
	// ############################################################################
	// MISC METHODS
	
	/**
	 * Converts the fields from SOAP objects to GWT object.
	 */
	private FieldDefinition[] convertFields(com.qualabex.xsd.archserver.FieldDefinition[] source) {
		// A null source gives an empty array, not null, unlike convertToFieldDefintions.
		if (source == null) {
			return new FieldDefinition[0];
		}
		
		FieldDefinition[] destination = new FieldDefinition[source.length];
		
		for (int i = 0; i < source.length; i++) {
			// Enum.valueOf throws IllegalArgumentException unless the server's type string exactly
			// matches a FieldType constant name. That exception is unchecked, so the
			// RemoteException handlers of the callers do not convert it.
			destination[i] = new FieldDefinition(source[i].getFieldName(), Enum.valueOf(FieldType.class, source[i]
					.getFieldType().getValue()), source[i].getFieldLength());
		}
		
		return destination;
	}
	
	/**
	 * Does nothing here. It is protected so a subclass can override it to record the exceptions
	 * the service methods pass in before converting them.
	 */
	protected void logExceptions(Exception e) {}
}
