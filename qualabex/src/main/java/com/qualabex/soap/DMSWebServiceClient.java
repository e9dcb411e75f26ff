package com.qualabex.soap;

import com.qualabex.wsdl.archserver.DQISServiceStub;
import com.qualabex.xsd.archserver.ACElement;
import com.qualabex.xsd.archserver.ACList;
import com.qualabex.xsd.archserver.ArchitectVarValueType;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.GetArchSvcVariablesResponseType;
import com.qualabex.xsd.archserver.GetArchitectServiceParamResponseType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;
import com.qualabex.xsd.archserver.GetJobLogResponseType;
import com.qualabex.xsd.archserver.GetObjFileResponseType;
import com.qualabex.xsd.archserver.GetRunArchitectJobResponseType;
import com.qualabex.xsd.archserver.GetRunProfileJobResponseType;
import com.qualabex.xsd.archserver.GetServerVersionRequest;
import com.qualabex.xsd.archserver.GetServerVersionResponseType;
import com.qualabex.xsd.archserver.GetWorkFlowJobParamsResponseType;
import com.qualabex.xsd.archserver.GetWorkFlowServiceResponseType;
import com.qualabex.xsd.archserver.JobStatusDefinition;
import com.qualabex.xsd.archserver.ObjectDefinition;
import com.qualabex.xsd.archserver.ObjectType;
import com.qualabex.xsd.archserver.RepositoryInfo;
import com.qualabex.xsd.archserver.SendArchSvcVariablesRequest;
import com.qualabex.xsd.archserver.SendArchSvcVariablesRequestType;
import com.qualabex.xsd.archserver.SendArchitectServiceParamRequest;
import com.qualabex.xsd.archserver.SendArchitectServiceParamRequestType;
import com.qualabex.xsd.archserver.SendArchitectServiceRequest;
import com.qualabex.xsd.archserver.SendArchitectServiceRequestType;
import com.qualabex.xsd.archserver.SendArchitectServiceUnloadRequest;
import com.qualabex.xsd.archserver.SendArchitectServiceUnloadRequestType;
import com.qualabex.xsd.archserver.SendDeleteJobLogRequest;
import com.qualabex.xsd.archserver.SendDeleteJobLogRequestType;
import com.qualabex.xsd.archserver.SendDeleteObjectRequest;
import com.qualabex.xsd.archserver.SendDeleteObjectRequestType;
import com.qualabex.xsd.archserver.SendGetACLRequest;
import com.qualabex.xsd.archserver.SendGetACLRequestType;
import com.qualabex.xsd.archserver.SendJobLogRequest;
import com.qualabex.xsd.archserver.SendJobLogRequestType;
import com.qualabex.xsd.archserver.SendJobStatusRequest;
import com.qualabex.xsd.archserver.SendJobStatusRequestType;
import com.qualabex.xsd.archserver.SendObjFileRequest;
import com.qualabex.xsd.archserver.SendObjFileRequestType;
import com.qualabex.xsd.archserver.SendObjectListRequest;
import com.qualabex.xsd.archserver.SendPostObjectRequest;
import com.qualabex.xsd.archserver.SendPostObjectRequestType;
import com.qualabex.xsd.archserver.SendRunArchitectJobRequest;
import com.qualabex.xsd.archserver.SendRunArchitectJobRequestType;
import com.qualabex.xsd.archserver.SendRunProfileJobRequest;
import com.qualabex.xsd.archserver.SendRunProfileJobRequestType;
import com.qualabex.xsd.archserver.SendSetACLRequest;
import com.qualabex.xsd.archserver.SendSetACLRequestType;
import com.qualabex.xsd.archserver.SendTerminateJobRequest;
import com.qualabex.xsd.archserver.SendTerminateJobRequestType;
import com.qualabex.xsd.archserver.SendWorkFlowJobParamsRequest;
import com.qualabex.xsd.archserver.SendWorkFlowJobParamsRequestType;
import com.qualabex.xsd.archserver.SendWorkFlowServiceRequest;
import com.qualabex.xsd.archserver.SendWorkFlowServiceRequestType;
import com.qualabex.xsd.archserver.UnloadServiceDefinition;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Map;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
import org.apache.axis2.databinding.types.HexBinary;
import org.apache.axis2.transport.http.HttpTransportProperties;

/**
 * <p>The Data Management Studio Client class provides access to the DMS
 * Web service. The class allows the invocation of Process services, Architect
 * services and jobs, Data Profiling jobs and other DMS features.</p>
 *
 * <p>This client only exposes a subset of the APIs of the remote DQISService
 * interface.</p>
 *
 */
public class DMSWebServiceClient 
{
	private String urlString;

	/**
	 * This is null until setUrl succeeds, and every service call goes through it via
	 * setCredentials.
	 */
	private DQISServiceStub serviceStub;

	private String username;
	private String password;
	/**
	 * This stays 0 unless set, and that 0 is passed to the transport options on every call.
	 */
	private int timeout;

	/**
	 * Creates an empty instance of the DMS Client class. The client
	 * instance must be initialize  before it can be use.
	 */
	public DMSWebServiceClient () {
	}
	
	/**
	 * Creates an instance of the DMS Client Class and initialize
	 * it with the specified url string and user credential.
	 *
	 * @param urlString the DMS Service URL of the on-site DMS
	 * 			installation, for example "http://localhost:21036".
	 * @param username the user name for the DMS web service authentication
	 * @param password the password for the DMS web service authentication
	 *
	 * @throws MalformedURLException URI format violation.
	 * @throws AxisFault general Axis error.
	 */
	public DMSWebServiceClient (String urlString, String username, String password)
		throws MalformedURLException, AxisFault 
	{
		// Credentials are stored before the address is parsed, so a bad address still throws from
		// this constructor.
		setUsername (username);
		setPassword (password);
		setUrl (urlString);
	}
	
	/**
	 * Creates an instance of the DMS Client Class and initialize
	 * it with the specified url string and user credential.
	 *
	 * @param urlString the DMS Service URL of the on-site DMS
	 * 			installation, for example "http://localhost:21036".
	 * @param username the user name for the DMS web service authentication
	 * @param password the password for the DMS web service authentication
	 * @param timeout Timeout that will cause the Web Service call to abort if exceeded.
	 *
	 * @throws MalformedURLException URI format violation.
	 * @throws AxisFault general Axis error.
	 */
	public DMSWebServiceClient (String urlString, String username, String password, int timeout)
		throws MalformedURLException, AxisFault 
	{
		this (urlString, username, password);
		// This is set after the delegated constructor returns, so a failing address leaves no
		// object to hold it.
		this.timeout = timeout;
	}
	
	/**
	 * Set the DMS Service URL of the on-site DMS
	 * installation, for example "http://localhost:21036".
	 *
	 * @param urlString the DMS server URI
	 * @throws MalformedURLException
	 * @throws AxisFault
	 */
	public void setUrl (String urlString)
		throws MalformedURLException, AxisFault 
	{
		// The address is parsed first, so a malformed value throws before the stub or the stored
		// address change, and the previous stub stays in use.
		URL url = new URL (urlString);
		this.serviceStub = new DQISServiceStub (url.toExternalForm());

		this.urlString = urlString;
	}

	/**
	 * Return the URL of the Service URL that this client
	 * will connect to.
	 *
	 * @return a String containing the Service URL of the service.
	 */
	public String getUrl () {
		return urlString;
	}

	/**
	 * Return the username that this client will use to access
	 * the service.
	 *
	 * @return a String containing the username that this client will
	 * 			use to access the service.
	 *
	 */
	public String getUsername () {
		return username;
	}

	/**
	 * Return the password for the username used for accessing the
	 * service.
	 *
	 * @return a String containing the password for the user that
	 * 			the client will use to access the service.
	 */
	public String getPassword () {
		return password;
	}

	/**
	 * Set the password for the user that this client will use to access
	 * the service.
	 *
	 * @param password a String containing the password.
	 */
	public void setPassword (String password) {
		// Null becomes an empty string so the authenticator is never given null.
		this.password = password != null ? password : "";
	}

	/**
	 * Set the username that this client will use to access the service.
	 *
	 * @param username a String containing the username.
	 */
	public void setUsername (String username) {
		// Null becomes an empty string, as for the password.
		this.username = username != null ? username : "";
	}
	
	/**
	 * Set the Timeout value used in the event that a service call will take
	 * too long to complete. This value is in milliseconds.
	 *
	 * @param timeout the timeout value in milliseconds before the service call times out.
	 */
	public void setTimeout (int timeout) {
		this.timeout = timeout;
	}
	
	/**
	 * Returns the list of all Architect Services available
	 *
	 * @return the list of all Architect Services available
	 * @throws RemoteException An error occur during the service call
	 */
	public String[] getArchitectServiceList ()
		throws RemoteException
	{
		return getObjectList (ObjectType.ARCHSERVICE);
	}

	/**
	 * Returns the list of all Architect Batch Jobs available
	 *
	 * @return the list of all Architect Batch Jobs available
	 * @throws RemoteException An error occur during the service call
	 */
	public String[] getArchitectBatchJobList ()
		throws RemoteException
	{
		return getObjectList (ObjectType.ARCHITECT);
	}

	/**
	 * Returns the list of all data profiling jobs available
	 *
	 * @return the list of all data profiling jobs available
	 * @throws RemoteException An error occur during the service call
	 */
	public String[] getProfileJobList ()
		throws RemoteException
	{
		return getObjectList (ObjectType.REPOSOBJECT);
	}

	/**
	 * Returns the list of all data process services available
	 *
	 * @return the list of all data process services available
	 * @throws RemoteException An error occur during the service call
	 */
	public String[] getProcessServiceList ()
		throws RemoteException
	{
		return getObjectList (ObjectType.PROCSERVICE);
	}

	/**
	 * Returns the string array containing the DMS Objects List.
	 *
	 * @param objectType the type of the object to process
	 *
	 * @return the list of the Data Management Object list with the specified type.
	 *
	 * @throws RemoteException An error occur during the service call
	 *
	 */
	private String[] getObjectList (ObjectType objectType)
		throws RemoteException
	{
		// Credentials and timeout are copied into the stub options before every request, so setter
		// changes take effect on the next call.
		setCredentials();

		SendObjectListRequest req = new SendObjectListRequest ();
		req.setSendObjectListRequest	(objectType);

		String[] returnList = serviceStub.getObjectList (req).getGetObjectListResponse ().getObjectName ();
		
		// A response with no names is returned as an empty array, so callers need no null check.
		if (returnList == null)  {
			return new String [0];
		}
		
		// substitute "\" back to "/" in the returned paths.
		for (int i=0; i<returnList.length; i++) 
		{
			// Separators are rewritten in place; for example "jobs\\batch\\a.ddf" becomes
			// "jobs/batch/a.ddf".
			returnList[i] = returnList[i].replace ('\\','/');
		}
		
		return returnList;
	}

	/**
	 * Retrieve and return the DMS Binary Objects of the specified
	 * object type and objects.
	 *
	 * @param objectName the name of the object to download
	 * @param objectType the type of the object to download
	 *
	 * @return a GetObjFileResponseType containing the binary representation of
	 *          the object.
	 *
	 * @throws RemoteException An error occur during the service call
	 */
	public GetObjFileResponseType getObjectFile (String objectName, ObjectType objectType)
		throws RemoteException
	{
		this.setCredentials();

		ObjectDefinition obj = new ObjectDefinition ();
		obj.setObjectName (objectName);
		obj.setObjectType (objectType);

		SendObjFileRequestType sendRequest = new SendObjFileRequestType ();
		sendRequest.setObject 			(obj);

		SendObjFileRequest req = new SendObjFileRequest ();
		req.setSendObjFileRequest 		(sendRequest);

		GetObjFileResponseType returnValue = serviceStub.getObjFile (req).getGetObjFileResponse ();
		return returnValue;
	}

	/**
	 * This function takes the process service name and return it input
	 * parameter for this process service.
	 *
	 * @param serviceName the model or service name to query for
	 *
	 * @return an instance of the GetworkflowjobParamsResponse
	 *
	 * @throws RemoteException An error occur with the SOAP calls.
	 */
	public GetWorkFlowJobParamsResponseType getProcessServiceParams (String serviceName) throws RemoteException {
		return getWorkFlowParams (serviceName, ObjectType.PROCSERVICE);
	}

	/**
	 * This function takes the architect job name and return its input
	 * parameter for this arch job.
	 *
	 * @param jobName the architect job name to query for
	 * @return an instance of the GetworkflowjobParamsResponse
	 * @throws RemoteException An error occur with the SOAP calls.
	 */
	public GetWorkFlowJobParamsResponseType getArchitectJobParams (String jobName)
		throws RemoteException
	{
		return getWorkFlowParams (jobName, ObjectType.ARCHITECT);
	}
	
	/**
	 * This function takes the service/job name and return the list of the input
	 * parameter for this job. This function allow for the retrival of both
	 * the service parameter and architect job parameter.
	 *
	 * @param serviceName the service or job name to query for
	 * @param objectType the type of service to query for, can be {@link ObjectType#PROCSERVICE} or
	 *         {@link ObjectType#ARCHITECT}.
	 * @return the parameter to the specified job/service
	 * @throws RemoteException an error has occured during the web service call
	 */
	public GetWorkFlowJobParamsResponseType getWorkFlowParams (String serviceName, ObjectType objectType)
		throws RemoteException
	{
		this.setCredentials();

		ObjectDefinition obj = new ObjectDefinition ();
		obj.setObjectName (serviceName);
		obj.setObjectType (objectType);

		SendWorkFlowJobParamsRequestType sendWFRequest = new SendWorkFlowJobParamsRequestType ();
		sendWFRequest.setObject					(obj);

		SendWorkFlowJobParamsRequest req = new SendWorkFlowJobParamsRequest ();
		req.setSendWorkFlowJobParamsRequest 	(sendWFRequest);

		GetWorkFlowJobParamsResponseType returnValue = serviceStub.workFlowJobParams (req).getGetWorkFlowJobParamsResponse ();
		return returnValue;
	}

	/**
	 * Invoke the specified Process Service with no input parameter.
	 *
	 * @param serviceName the name of the service to invoke
	 *
	 * @return an instance of GetWorkFlowServiceResponseType containing the result of the execution
	 * 			of the service.
	 *
	 * @throws RemoteException failed to execute Process service.
	 */
	public GetWorkFlowServiceResponseType executeProcessService (String serviceName)
		throws RemoteException
	{
		// The cast picks the array overload; a bare null would match both the Map and array
		// overloads and not compile.
		return executeProcessService (serviceName, (ArchitectVarValueType[]) null);
	}

	/**
	 * Invoke the specified Process Service with no input parameter.
	 *
	 * @param serviceName the name of the service to invoke
	 * @param callerId additional caller information sent along with the request.
	 *
	 * @return an instance of GetWorkFlowServiceResponseType containing the result of the execution
	 * 			of the service.
	 *
	 * @throws RemoteException failed to execute Process service.
	 */
	public GetWorkFlowServiceResponseType executeProcessService (String serviceName, String callerId)
		throws RemoteException 
	{
		return executeProcessService (serviceName, (ArchitectVarValueType[]) null, callerId);
	}

	/**
	 * Invoke the specified Process Service with the specified input parameters.
	 *
	 * @param serviceName the name of the service to invoke
	 * @param params the parameters to the service being invoked.
	 *
	 * @return an instance of GetWorkFlowServiceResponseType containing the result of the execution
	 * 			of the service.
	 *
	 * @throws RemoteException failed to execute Process service.
	 */
	public GetWorkFlowServiceResponseType executeProcessService (String serviceName, Map<String, String> params)
		throws RemoteException 
	{
		return executeProcessService (serviceName, params, null);
	}

	/**
	 * Invoke the specified Process Service with the specified input parameters.
	 *
	 * @param serviceName the name of the service to invoke
	 * @param params the parameters to the service being invoked.
	 * @param callerId additional caller information sent along with the request.
	 *
	 * @return an instance of GetWorkFlowServiceResponseType containing the result of the execution
	 * 			of the service.
	 *
	 * @throws RemoteException failed to execute Process service.
	 */
	public GetWorkFlowServiceResponseType executeProcessService (String serviceName, Map<String, String> params, String callerId)
		throws RemoteException 
	{
		// A null map becomes an empty array, not null, so inputs are then always set on the
		// request.
		return executeProcessService (serviceName, macrosAsVarValueArray (params, true), callerId);
	}

	/**
	 * Invoke the specified Process Service with the specified input parameters.
	 *
	 * @param serviceName the name of the service to invoke
	 * @param params the parameters to the service being invoked.
	 *
	 * @return an instance of GetWorkFlowServiceResponseType containing the result of the execution
	 * 			of the service.
	 *
	 * @throws RemoteException failed to execute Process service.
	 */
	public GetWorkFlowServiceResponseType executeProcessService (String serviceName, ArchitectVarValueType[] params)
		throws RemoteException 
	{
		return executeProcessService (serviceName, params, null);
	}

	/**
	 * Invoke the specified Process Service with the specified input parameters.
	 *
	 * @param serviceName the name of the service to invoke
	 * @param params the parameters to the service being invoked.
	 * @param callerId additional caller information sent along with the request.
	 *
	 * @return an instance of GetWorkFlowServiceResponseType containing the result of the execution
	 * 			of the service.
	 *
	 * @throws RemoteException failed to execute Process service.
	 */
	public GetWorkFlowServiceResponseType executeProcessService (String serviceName, ArchitectVarValueType[] params, String callerId)
		throws RemoteException
	{
		setCredentials();

		SendWorkFlowServiceRequestType sendWFRequest = new SendWorkFlowServiceRequestType ();
		sendWFRequest.setJobName (serviceName);

		// inputs are only set when parameters are given
		if (params != null)
		{
			// This may change the caller's array items in place, giving null values an empty
			// string.
			validateArchitectVarValueTypeInputs (params);
			
			sendWFRequest.setInputs (params);
		}

		// Without a caller id the reserved field stays unset on the request.
		if (callerId != null) 
		{
			sendWFRequest.setReserved1 (callerId);
		}

		SendWorkFlowServiceRequest req = new SendWorkFlowServiceRequest ();
		req.setSendWorkFlowServiceRequest (sendWFRequest);

		GetWorkFlowServiceResponseType wfResponseType  = serviceStub.workFlowService (req).getGetWorkFlowServiceResponse ();
		return wfResponseType;
	}

	private void validateArchitectVarValueTypeInputs (ArchitectVarValueType[] params){
		
		for (int i=0; i<params.length; i++) {
			ArchitectVarValueType item = params[i];
			// Only a null value is replaced, since trim never returns null; blank values are sent
			// unchanged and not trimmed.
			if (item.getVarValue () == null || item.getVarValue ().trim() == null) {
				item.setVarValue ("");
			}
		}
	}

	/**
	 * Allow query for Architect Service Variable parameters.
	 *
	 * @param serviceName the name of the service to invoke
	 *
	 * @return the variable and varialbe value pairs that contains the
	 * 			value for each static variable of the service.
	 *
	 * @throws RemoteException
	 * 			The service call failed
	 *
	 */
	public GetArchSvcVariablesResponseType getArchitectServiceVariables (String serviceName)
		throws RemoteException
	{
		setCredentials();

		SendArchSvcVariablesRequestType sendRequest = new SendArchSvcVariablesRequestType ();
		sendRequest.setServiceName (serviceName);

		SendArchSvcVariablesRequest req = new SendArchSvcVariablesRequest ();
		req.setSendArchSvcVariablesRequest	(sendRequest);

		GetArchSvcVariablesResponseType getArchSvcResponseType = serviceStub.getArchSvcVariables (req).getGetArchSvcVariablesResponse ();
		return getArchSvcResponseType;
	}

	/**
	 * Invoke the get parameter list for the specified Architect Service. This does
	 * not allow for variable pass in.
	 *
	 * @param serviceName the name of the architect service to invoke
	 *
	 * @return an instance of GetArchitectServiceParamResponseType that contains the result of
	 * 				the service call
	 *
	 * @throws RemoteException
	 * 			The service call failed
	 *
	 */
	public GetArchitectServiceParamResponseType getArchitectServiceParams (String serviceName)
		throws RemoteException
	{
		return getArchitectServiceParams (serviceName, (ArchitectVarValueType[]) null);
	}

	/**
	 * Invoke the get parameter list for the specified Architect Service with the specified
	 * variable name value pairs.
	 *
	 * @param serviceName the name of the architect service to invoke
	 * @param params the variable name and values pair with which the architect service
	 * 				variables will be overriden with.
	 *
	 * @return an instance of GetArchitectServiceParamResponseType that contains the result of
	 * 				the service call.
	 *
	 */
	public GetArchitectServiceParamResponseType getArchitectServiceParams (String serviceName, Map<String, String> params)
		throws RemoteException
	{
		// A null map turns into an empty array here, so the variable list is sent empty instead of
		// left unset.
		return getArchitectServiceParams (serviceName, macrosAsVarValueArray (params, true));
	}

	/**
	 * Invoke the get parameter list for the specified Architect Service with the specified
	 * variable name value pairs.
	 *
	 * @param serviceName the name of the architect service to invoke
	 * @param params the variable name and values pair with which the architect service
	 * 				variables will be overriden with.
	 *
	 * @return an instance of GetArchitectServiceParamResponseType result of this service call.
	 *
	 * @throws RemoteException error during the execution of the solicitated service.
	 */
	public GetArchitectServiceParamResponseType getArchitectServiceParams (String serviceName, ArchitectVarValueType[] params)
		throws RemoteException 
	{
		// set client authentication information into the stub instance.
		setCredentials();

		// generating webservice request objects.
		SendArchitectServiceParamRequestType paramType = new SendArchitectServiceParamRequestType ();
		paramType.setServiceName (serviceName);
		
		if (params != null) {
			paramType.setVarValue (params);
		}

		SendArchitectServiceParamRequest req = new SendArchitectServiceParamRequest ();
		req.setSendArchitectServiceParamRequest	(paramType);

		GetArchitectServiceParamResponseType getArchParamResponse = serviceStub.getArchitectServiceParams (req).getGetArchitectServiceParamResponse ();
		return getArchParamResponse;
	}

	/**
	 * Invoke the specified Architect Service with no input fields and no data rows.
	 *
	 * @param serviceName the name of the architect service to invoke
	 *
	 * @return an instance of GetArchitectServiceResponseType that contains the result of
	 * 				the service call.
	 *
	 * @throws RemoteException the service has failed.
	 */
	public GetArchitectServiceResponseType executeArchitectService (String serviceName)
		throws RemoteException 
	{
		// Empty arrays, not nulls, are sent for fields and rows when nothing is given.
		return executeArchitectService (serviceName, new FieldDefinition[0], new DataRow[0]);
	}

	/**
	 * Invoke the specifed Architect Service with input fields and input data rows
	 *
	 * @param serviceName the name of the architect service to invoke
	 * @param fields the fields to invoke the service with
	 * @param data the data to invoke the servives with
	 *
	 * @return an instance of GetArchitectServiceResponseType that contains the result of
	 * 				the service call.
	 *
	 * @throws RemoteException the service has failed.
	 */
	public GetArchitectServiceResponseType executeArchitectService (String serviceName, FieldDefinition[] fields, DataRow[] data)
		throws RemoteException 
	{
		return executeArchitectService (serviceName, fields, data, (ArchitectVarValueType[]) null);
	}

	/**
	 * Invoke the specifed Architect Service with input fields, input data rows
	 * and name value pairs.
	 *
	 * @param serviceName the name of the architect service to invoke
	 * @param fields the fields to invoke the service with
	 * @param data the data to invoke the servives with
	 * @param params the name-value parameter to override the service parameter
	 * 				stored in the actual Architect Service
	 *
	 * @return an instance of GetArchitectServiceResponseType that contains the result of
	 * 				the service call.
	 *
	 * @throws RemoteException
	 * 				the service has failed.
	 */

	public GetArchitectServiceResponseType executeArchitectService (String serviceName, FieldDefinition[] fields, DataRow[] data, Map<String, String> params)
		throws RemoteException 
	{
		return executeArchitectService (serviceName, fields, data, params, null);
	}

	/**
	 * Invoke the specifed Architect Service with input fields, input data rows
	 * and name value pairs.
	 *
	 * @param serviceName the name of the architect service to invoke
	 * @param fields the fields to invoke the service with
	 * @param data the data to invoke the servives with
	 * @param params the name-value parameter to override the service parameter
	 * 				stored in the actual Architect Service
	 * @param callerId 		additional caller information sent along with the request.
	 *
	 * @return an instance of GetArchitectServiceResponseType that contains the result of
	 * 				the service call.
	 *
	 * @throws RemoteException
	 * 				the service has failed.
	 */
	public GetArchitectServiceResponseType executeArchitectService (String serviceName, FieldDefinition[] fields, DataRow[] data, Map<String, String> params, String callerId)
		throws RemoteException 
	{
		return executeArchitectService (serviceName, fields, data, macrosAsVarValueArray (params, true), callerId);
	}

	/**
	 * The helper function that converts the Map that represents the name-value
	 * pair to Physical ArchitectVarValueType Array.
	 */
	public ArchitectVarValueType[] macrosAsVarValueArray (Map<String, String> params, boolean trimValue)
	{
		// An empty array is returned for null so overloads that take a map always send a variable
		// list.
		if (params == null) {
			return new ArchitectVarValueType[0];
		}

		int i=0;
		// The array is sized from the map up front; entries fill it in the map's own iteration
		// order.
		ArchitectVarValueType[] archVarValues = new ArchitectVarValueType[params.size ()];

		for (Map.Entry<String,String> entry : params.entrySet())
		{
			// add variable name and value into the resulting array
			archVarValues[i] = new ArchitectVarValueType ();
			archVarValues[i].setVarName (entry.getKey ());
			// Null values become ""; with trimValue, " a " is sent as "a". Keys are passed as they
			// are, including a null key.
			archVarValues[i].setVarValue (
					(entry.getValue () != null) ? (trimValue ? entry.getValue ().trim () : entry.getValue ()) : "");
			i++;
		}

		return archVarValues;
	}

	/**
	 * Invoke the specifed Architect Service with input fields, input data rows
	 * and name value pairs.
	 *
	 * @param serviceName the name of the architect service to invoke
	 * @param fields the fields to invoke the service with
	 * @param data the data to invoke the servives with
	 * @param params the name-value parameter to override the service parameter
	 * 				stored in the actual Architect Service
	 *
	 * @return an instance of GetArchitectServiceResponseType that contains the result of
	 * 				the service call.
	 *
	 * @throws RemoteException
	 * 				the service has failed.
	 */

	public GetArchitectServiceResponseType executeArchitectService (String serviceName, FieldDefinition[] fields, DataRow[] data, ArchitectVarValueType[] params)
		throws RemoteException 
        {
		return executeArchitectService (serviceName, fields, data, params, null);
	}

	/**
	 * Invoke the specifed Architect Service with input fields, input data rows
	 * and name value pairs.
	 *
	 * @param serviceName the name of the architect service to invoke
	 * @param fields the fields to invoke the service with
	 * @param data the data to invoke the servives with
	 * @param params the name-value parameter to override the service parameter
	 * 				stored in the actual Architect Service
	 * @param callerId 		additional caller information sent along with the request.
	 *
	 * @return an instance of GetArchitectServiceResponseType that contains the result of
	 * 				the service call.
	 *
	 * @throws RemoteException
	 * 				the service has failed.
	 */
	public GetArchitectServiceResponseType executeArchitectService (String serviceName, FieldDefinition[] fields, DataRow[] data, ArchitectVarValueType[] params, String callerId)
		throws RemoteException
	{
		setCredentials();

		// generating webservice request objects.
		SendArchitectServiceRequestType archSvcRequest = new SendArchitectServiceRequestType ();
		archSvcRequest.setServiceName (serviceName);

		// Fields and rows are set even when null, unlike params and callerId, which are only set
		// when present.
		archSvcRequest.setFieldDefinitions (fields);
		archSvcRequest.setDataRows (data);
		if (params		!= null) { archSvcRequest.setVarValue (params);}
		if (callerId 	!= null) { archSvcRequest.setReserved1 (callerId);}

		SendArchitectServiceRequest req = new SendArchitectServiceRequest ();
		req.setSendArchitectServiceRequest 		(archSvcRequest);

		GetArchitectServiceResponseType archSvcRepsonceType = serviceStub.executeArchitectService (req).getGetArchitectServiceResponse ();
		return archSvcRepsonceType;
	}

	/**
	 * Invoke the specifed Architect job with the specified name.
	 *
	 * @param jobName the name of the architect service to invoke
	 *
	 * @return an instance of GetRunArchitectJobResponseType that
	 * 				contains the result of the service call
	 *
	 * @throws RemoteException
	 * 				the service has failed.
	 */
	public GetRunArchitectJobResponseType executeArchitectJob (String jobName)
		throws RemoteException
	{
		return executeArchitectJob (jobName, (Map<String, String>)null);
	}

	/**
	 * Invoke the specifed Architect job with the specified name.
	 *
	 * @param jobName the name of the architect service to invoke
	 * @param params the name-value parameter to override the job parameter
	 * 				stored in the actual Architect job
	 *
	 * @return an instance of GetRunArchitectJobResponseType that
	 * 				contains the result of the service call
	 *
	 * @throws RemoteException
	 * 				the service has failed.
	 */
	public GetRunArchitectJobResponseType executeArchitectJob (String jobName, Map<String, String> params)
		throws RemoteException 
	{
		// An empty caller id is passed here, so the reserved field is always set for architect
		// jobs.
		return executeArchitectJob (jobName, params, "");
	}

	/**
	 * Invoke the specifed Architect job with the specified name.
	 *
	 * @param jobName the name of the architect service to invoke
	 * @param params the name-value parameter to override the job parameter
	 * 				stored in the actual Architect job
	 * @param callerId additional caller information sent along with the request.
	 *
	 * @return an instance of GetRunArchitectJobResponseType that
	 * 				contains the result of the service call
	 *
	 * @throws RemoteException
	 * 				the service has failed.
	 */
	public GetRunArchitectJobResponseType executeArchitectJob (String jobName, Map<String, String> params, String callerId)
		throws RemoteException 
	{
		return executeArchitectJob (jobName, macrosAsVarValueArray (params, true), callerId);
	}

	/**
	 * Invoke the specifed Architect job with the specified name.
	 *
	 * @param jobName the name of the architect service to invoke
	 * @param params the name-value parameter to override the job parameter
	 * 				stored in the actual Architect job
	 * @param callerId additional caller information sent along with the request.
	 *
	 * @return an instance of GetRunArchitectJobResponseType that
	 * 				contains the result of the service call
	 *
	 * @throws RemoteException
	 * 				the service has failed.
	 */
	public GetRunArchitectJobResponseType executeArchitectJob (String jobName, ArchitectVarValueType[] params, String callerId)
		throws RemoteException 
	{
		setCredentials();

		SendRunArchitectJobRequestType sendRJreq = new SendRunArchitectJobRequestType ();
		sendRJreq.setJob (jobName);
		// Params and callerId are set with no null check, unlike the process service and architect
		// service paths.
		sendRJreq.setVarValue (params);
		sendRJreq.setReserved1 (callerId);

		SendRunArchitectJobRequest req = new SendRunArchitectJobRequest ();
		req.setSendRunArchitectJobRequest	(sendRJreq);

		GetRunArchitectJobResponseType getResponseType = serviceStub.runArchitectJob (req).getGetRunArchitectJobResponse ();
		return getResponseType;
	}

	/**
	 * Invoke the data profiling job with the specified name
	 *
	 * @param jobName the profiling job name
	 * @param reportName the name of the report for this profiling session
	 * @param profileName the name of the profile (template) for this profiling session
	 * @param description the description information for this profiling session
	 * @param append flag that indicate if the result should be appended to the existing
	 * 				report if possible
	 * @param overrideValue the name-value parameters to override the job parameters
	 *
	 * @return an instance of GetRunProfileJobResponseType that return the result
	 * 				of the service call invocation
	 *
	 * @throws RemoteException
	 * 				the service has failed.
	 */
	public GetRunProfileJobResponseType executeProfileJob (String jobName, String reportName, String profileName, String description, boolean append, Map<String, String> overrideValue)
		throws RemoteException 
	{
		this.setCredentials();

		SendRunProfileJobRequestType sendRPRequest = new SendRunProfileJobRequestType ();
		sendRPRequest.setJobName (jobName);
		sendRPRequest.setDescription (description);
		// The flag is sent as an integer: true becomes 1 and false becomes 0.
		sendRPRequest.setAppend (append ? 1 : 0);//if true, 1 and false, 0
		ArchitectVarValueType[] variableValues = macrosAsVarValueArray (overrideValue, true);
		sendRPRequest.setVarValue (variableValues);
		// The reserved field is always sent empty; this method takes no caller id.
		sendRPRequest.setReserved1 ("");
		sendRPRequest.setReportName (reportName);

		SendRunProfileJobRequest req = new SendRunProfileJobRequest ();
		req.setSendRunProfileJobRequest 	(sendRPRequest);


		GetRunProfileJobResponseType getResponseType = serviceStub.runProfileJob (req).getGetRunProfileJobResponse ();
		return getResponseType;
	}

	/**
	 * This function takes the job uid as an input parameter and retrieve the
	 * <code>JobStatusDefinition</code> for that job. The correct user must be
	 * passed in to get the user specific response.
	 *
	 * @param jobId the id of the job to query for
	 *
	 * @return the job status definition for the queried job id
	 *
	 * @throws RemoteException
	 * 				the service has failed.
	 */

	public JobStatusDefinition getJobStatus (String jobId)
		throws RemoteException
	{
		setCredentials();

		SendJobStatusRequestType sendRequest = new SendJobStatusRequestType ();
		sendRequest.setJobId (jobId);

		SendJobStatusRequest req = new SendJobStatusRequest ();
		req.setSendJobStatusRequest 		(sendRequest);

		// Only the first status is returned; an empty or missing status array throws here instead
		// of returning null.
		return serviceStub.getJobStatus (req).getGetJobStatusResponse ().getStatus ()[0];
	}

	/**
	 * This function takes only the user information an return list of
	 * <code>JobStatusDefinition</code> for all job that user has run.
	 * The correct user must be passed in to get the user specific response.
	 *
	 * @return list of job status definition for the current user
	 *
	 * @throws RemoteException
	 * 				the service has failed.
	 */

	public JobStatusDefinition[] getJobStatus ()
		throws RemoteException
	{
		setCredentials();

		SendJobStatusRequestType sendRequest = new SendJobStatusRequestType ();
		// An empty job id asks for the status of every job for the current user.
		sendRequest.setJobId ("");

		SendJobStatusRequest req = new SendJobStatusRequest ();
		req.setSendJobStatusRequest (sendRequest);

		return serviceStub.getJobStatus (req).getGetJobStatusResponse ().getStatus ();
	}

	/**
	 * This function takes the job id as an input parameter and return all the log data
	 * for that job. The caller must have the correct user credential or otherwise,
	 * a {@link RemoteException} will be thrown.
	 *
	 * @param jobId the id of the job to return the log  for
	 *
	 * @return the job log output as a string
	 *
	 * @throws RemoteException
	 * 			error during the execution of the service
	 */
	public String getJobLog (String jobId)
		throws RemoteException
	{
		setCredentials();

		// assembles the received chunks into a single string.
		StringBuilder returnString = new StringBuilder ();
		byte[] rawData = null;

		String retData = null;


		// the log is returned in chunks: start at index 0 and keep fetching until
		// the next chunk index is -1, which marks the end of the data.
		int nextChunkId = 0;
		// The loop stops only when the server returns -1, so the server decides how many calls are
		// made.
		do
		{
			// get the request data object to request the data
			SendJobLogRequestType sendLogRequest = new SendJobLogRequestType ();
			sendLogRequest.setJobId (jobId);	// jobid
			sendLogRequest.setChunkIdx (nextChunkId); // chunk id to fetch

			// get the request object for JobLog
			SendJobLogRequest sendRequest = new SendJobLogRequest ();
			sendRequest.setSendJobLogRequest (sendLogRequest);

			// call the service to get the chunk
			GetJobLogResponseType respType = serviceStub.getJobLog (sendRequest).getGetJobLogResponse ();

			// a chunk may carry no data.
			if (respType.getData () != null)
			{
				// adding it to the string buffer.
				rawData = respType.getData ().getBytes ();
				// Chunk bytes are decoded with the platform default charset, so non-ASCII log text
				// depends on the JVM setting.
				returnString.append (new String (rawData));
			}

			// assign the next chunk index to the nexChunkId
			nextChunkId = respType.getNextchunkIdx ();
		}
		while (nextChunkId != -1);

		// set the return value to be the return data.
		retData = returnString.toString ();

		return retData;
	}

	/**
	 * Delete the specified job log for the specified job id.
	 *
	 * @param jobId the id of the job log to remove
	 *
	 * @return the status of the delete job log opreation
	 *
	 * @throws RemoteException the service call respond with an error
	 */
	public String deleteJobLog (String jobId)
		throws RemoteException
	{
		setCredentials();

		SendDeleteJobLogRequestType delJobLogReqType = new SendDeleteJobLogRequestType ();
		delJobLogReqType.setJobId (jobId);

		SendDeleteJobLogRequest req = new SendDeleteJobLogRequest ();
		req.setSendDeleteJobLogRequest (delJobLogReqType);

		return serviceStub.deleteJobLog (req).getGetDeleteJobLogResponse ().getStatus ();
	}

	/**
	 * Return the name of all the repositories configured for this DMS server.
	 *
	 * @return the list of all repositories configured for this DMS server.
	 * @throws RemoteException RemoteException the service call respond with an error
	 */
	public String[] getRepositoryList ()
		throws RemoteException
	{
		setCredentials();

		// serverVersion sets credentials again, so the call above only repeats that step.
		GetServerVersionResponseType verRespType = serverVersion ();
		RepositoryInfo[] repositories = verRespType.getReposInfo ();

		// A server reporting no repositories gives an empty array, not null.
		if (repositories == null) {
			return new String[0];
		}

		String[] returnList = new String [repositories.length];
		for (int i=0; i<repositories.length; i++) {
			returnList[i] = repositories[i].getName();
		}

		return returnList;
	}

	/**
	 * Terminates a Job without setting a wait time.
	 * This is equivalent to calling <code>{@link #terminateJob(String, int)}</code> with
	 * a value of -1.
	 *
	 * @param jobId The job id of the job to terminate.
	 * @return the job status after the call
	 *
	 * @throws RemoteException
	 */
	public String terminateJob (String jobId)
		throws RemoteException
	{
		// -1 leaves the wait time unset on the request.
		return terminateJob (jobId, -1);
	}

	/**
	 * Attempts to terminate a job.
	 *
	 * @param jobId The job id of the job to terminate
	 * @param force the wait time sent with the request; a negative value leaves it unset
	 * @return the job status after the call
	 *
	 * @throws RemoteException
	 */
	public String terminateJob (String jobId, int force)
		throws RemoteException 
	{
		setCredentials();

		SendTerminateJobRequestType terminateRequestType = new SendTerminateJobRequestType ();
		terminateRequestType.setJobId (jobId);

		// if the force parameter is set.
		if (force >= 0) {
			terminateRequestType.setWaitTime (force);
		}

		SendTerminateJobRequest req = new SendTerminateJobRequest ();
		req.setSendTerminateJobRequest 	(terminateRequestType);

		return serviceStub.terminateJob (req).getGetTerminateJobResponse ().getStatus ();
	}

	/**
	 * Returns the server version information, including the configured repositories.
	 *
	 * @return the version response object from the serverVersion
	 * @throws RemoteException
	 */
	public GetServerVersionResponseType serverVersion ()
		throws RemoteException 
	{
		setCredentials();

		GetServerVersionRequest objVersionReq = new GetServerVersionRequest ();
		objVersionReq.setGetServerVersionRequest ("");

		GetServerVersionResponseType objVersionResponseType = serviceStub.serverVersion (objVersionReq).getGetServerVersionResponse ();
		return objVersionResponseType;
	}

	/**
	 * Upload the specified list of binary object and post it as an object of the specified
	 * type and name.
	 *
	 * @param objectName the name of the new binary object to post
	 * @param objectType the type of the new binary object to post
	 * @param data the binary data to post to the binary object
	 *
	 * @return a String object containing information regarding the success of the state of
	 * 			the submission.
	 *
	 * @throws RemoteException an error occured during the step
	 */
	public String postObject (String objectName, ObjectType objectType, byte[] data)
		throws RemoteException 
	{
		setCredentials();

		SendPostObjectRequestType sendPostObjectRequestType = new SendPostObjectRequestType ();

		// set the object name and type.
		ObjectDefinition objDef = new ObjectDefinition ();
		objDef.setObjectName (objectName);
		objDef.setObjectType (objectType);
		sendPostObjectRequestType.setObject (objDef);
		// The raw bytes are wrapped as hex binary for the request body; the array is passed as
		// given.
		sendPostObjectRequestType.setData (new HexBinary (data)) ;

		SendPostObjectRequest req = new SendPostObjectRequest ();
		req.setSendPostObjectRequest (sendPostObjectRequestType);

		return serviceStub.postObject (req).getGetPostObjectResponse ().getStatus ();
	}

	/**
	 * Delete the object with the specified object name and type.
	 *
	 * @param objectName the name of the object to delete
	 * @param objectType the type of object to delete
	 * @return String object containing information regarding the success of the state of
	 * 			the submission.
	 *
	 * @throws RemoteException an error occured during the step
	 */

	public String deleteObject (String objectName, ObjectType objectType)
		throws RemoteException
	{
		setCredentials();

		SendDeleteObjectRequestType sendDeleteObjectRequestType = new SendDeleteObjectRequestType ();

		ObjectDefinition objDef = new ObjectDefinition ();
		objDef.setObjectName (objectName);
		objDef.setObjectType (objectType);
		// The object definition goes into the field the request type calls job, even for non-job
		// objects.
		sendDeleteObjectRequestType.setJob (objDef);

		SendDeleteObjectRequest req = new SendDeleteObjectRequest ();
		req.setSendDeleteObjectRequest (sendDeleteObjectRequestType);

		return serviceStub.deleteObject (req).getGetDeleteObjectResponse ().getStatus ();

	}

	/**
	 * Return the ACL of the specified object
	 * @param objectName the name of the object
	 * @param objectType the type of the object
	 * @return the access control list of the object
	 * @throws RemoteException
	 */
	public ACList getACL (String objectName, ObjectType objectType)
		throws RemoteException
	{
		setCredentials ();

		ObjectDefinition obj = new ObjectDefinition ();
		obj.setObjectName (objectName);
		obj.setObjectType (objectType);

		SendGetACLRequest req = new SendGetACLRequest ();
		SendGetACLRequestType aclReq = new SendGetACLRequestType ();
		aclReq.setObject (obj);
		req.setSendGetACLRequest (aclReq);



		return serviceStub.getACL (req).getGetGetACLResponse ().getAcl ();
	}

	/**
	 * Replaces the access list of the named object with the given entries and owner, and returns
	 * the status text from the server.
	 */
	public String setACL (String objectName, ObjectType objectType, String ownerId, ACElement[] elements)
		throws RemoteException
	{
		setCredentials ();

		ACList list = new ACList ();
		list.setACEs (elements);
		list.setOwnerId (ownerId);

		ObjectDefinition obj = new ObjectDefinition ();
		obj.setObjectName (objectName);
		obj.setObjectType (objectType);
		list.setObject (obj);

		SendSetACLRequest req = new SendSetACLRequest ();
		SendSetACLRequestType setReq = new SendSetACLRequestType ();
		setReq.setAcl (list);
		req.setSendSetACLRequest (setReq);

		return serviceStub.setACL (req).getGetSetACLResponse ().getStatus ();
	}

	/**
	 * Unload the specified service from DMS server. This function is equivalent
	 * to calling <code>{@link #unloadService(String, int, boolean)}</code> with the
	 * svcId and forceFlag set to default values -1 and true respectively.
	 *
	 * @param serviceName the name of the service to unload
	 *
	 * @throws RemoteException an error occured during the call
	 * @see #unloadService(String, int, boolean)
	 */
	public void unloadService (String serviceName)
		throws RemoteException 
	{
		unloadService (serviceName, -1, true);
	}

	/**
	 * Unload the specified service from DMS server.
	 *
	 * @param serviceName the name of the service to unload
	 * @param svcId the id of the service to unload
	 * @param forceFlag sent as flag 0 when true, 1 when false
	 *
	 * @throws RemoteException an error occurred during the call
	 */
	public void unloadService (String serviceName, int svcId, boolean forceFlag)
		throws RemoteException
	{
		setCredentials();

		// the unload def object that contains the names of all the services that should be unloaded
		UnloadServiceDefinition[] unloadServiceDefinition = new UnloadServiceDefinition[1];
		unloadServiceDefinition[0] = new UnloadServiceDefinition ();
		unloadServiceDefinition[0].setName (serviceName);
		unloadServiceDefinition[0].setSvcId (svcId);
		// The flag is inverted: forcing sends 0 and not forcing sends 1.
		unloadServiceDefinition [0].setFlag (forceFlag ? 0 : 1) ;

		SendArchitectServiceUnloadRequestType sendRequestType = new SendArchitectServiceUnloadRequestType ();
		sendRequestType.setUnloadSvc (unloadServiceDefinition);

		SendArchitectServiceUnloadRequest req = new SendArchitectServiceUnloadRequest ();
		req.setSendArchitectServiceUnloadRequest (sendRequestType);

		// The response is not read, so the caller only learns of failure through an exception.
		serviceStub.getArchitectServiceUnload	(req);
	}

	/**
	 * This private function is used by all function that communicate with the WSDL
	 * generated client side code. This function passes the authentication credentials
	 * and the timeout to the client side options.
	 *
	 */
	private void setCredentials () {

		// This throws a NullPointerException when no address has been set, because the stub is
		// still null.
		Options op = serviceStub._getServiceClient ().getOptions ();
		HttpTransportProperties.Authenticator auth = new HttpTransportProperties.Authenticator ();
		auth.setUsername (username);
		auth.setPassword (password);
		// Preemptive authentication sends credentials with the first request, without waiting for
		// a challenge.
		auth.setPreemptiveAuthentication (true);
		// The authenticator is stored under the property key that the Axis2 HTTP transport reads
		// for authentication.
		op.setProperty ("_NTLM_DIGEST_BASIC_AUTHENTICATION_", auth);
		// A timeout of 0 is passed as it is; whatever 0 means to the transport applies to clients
		// made without a timeout.
		op.setTimeOutInMilliSeconds (timeout);
	}
}
