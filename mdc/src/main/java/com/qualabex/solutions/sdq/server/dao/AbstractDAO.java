/*
 * Serves as the base for the data access classes that run remote architect services, batch jobs
 * and process services through a DMS web service client, which it gets from DMSClientFactory on
 * each call using the user's username and password. Every remote call logs a debug line and
 * delegates to the client. On any Exception it logs the error and turns the message text into a
 * serializable exception: SecurityAuthorizationException for a forbidden reply,
 * OutOfMemoryException for memory failures, and SerializableException otherwise. Subclasses then
 * read response rows through getFieldMap, which maps upper-cased column names to indexes, and the
 * typed getters that convert cell strings.
 */
package com.qualabex.solutions.sdq.server.dao;

import com.qualabex.das.client.DfxAuthClient;
import com.qualabex.das.client.DfxAuthClientFactory;
import com.qualabex.das.client.exception.DfxAuthException;
import com.qualabex.soap.DMSClientFactory;
import com.qualabex.soap.DMSWebServiceClient;
import com.qualabex.solutions.gwt.client.rpc.OutOfMemoryException;
import com.qualabex.solutions.gwt.client.rpc.SecurityAuthorizationException;
import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.ServiceUnloadFailedException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.sdq.server.util.BatchJob;
import com.qualabex.solutions.sdq.server.util.DataService;
import com.qualabex.xsd.archserver.ArchitectVarValueType;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchSvcVariablesResponseType;
import com.qualabex.xsd.archserver.GetArchitectServiceParamResponseType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;
import com.qualabex.xsd.archserver.GetRunArchitectJobResponseType;
import com.qualabex.xsd.archserver.GetWorkFlowServiceResponseType;
import com.qualabex.xsd.archserver.JobStatusDefinition;
import com.qualabex.xsd.archserver.ObjectType;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Abstract class that will invoke the <code>runService</code> method run
 * architect service for the purpose of
 * <ul>
 * <li>command execution on entities such as business rule, transformation
 * rules, function rules and list of values</li>
 * <li>querying data from entities such as business rule, transformation rules,
 * function rules and list of values</li>
 * </ul>
 */
public abstract class AbstractDAO {

    /**
     * Marker text that only unloadService looks for; a message containing it becomes a
     * ServiceUnloadFailedException.
     */
    private static final String FAILED_TO_UNLOAD_SERVICES = "Failed To Unload Services";
	/**
	 * When an error message contains this text, the service, job or file name is appended after ":
	 * " so the caller can see which item was missing.
	 */
	private static final String ARCH_SERVICE_FILE_NOT_FOUND = "Arch Service File Not Found";

	/**
	 * Matched as a substring of the exception message and checked before every other marker, so a
	 * message that also mentions memory or a missing file still becomes a
	 * SecurityAuthorizationException.
	 */
	private static final String SECURITY_AUTHORIZATION_FORBIDDEN = "(403)Forbidden";

    /**
     * Matched as a substring alongside a check for an OutOfMemoryError cause, so a memory failure
     * is recognised whether the client wraps the error or only reports it in text.
     */
    private static final String OUT_OF_MEMORY_PREFIX = "Out of Memory";

	public AbstractDAO() {
        super();
    }
	
    /**
     * The standard field definition for each assigned role for the logon user.
     */
    protected final FieldDefinition[] USER_ROLES_DEF = new FieldDefinition[] {
        new FieldDefinition("role", FieldType.STRING, 24) };

	
    /**
     * Invokes the run business rule architect service without macros.
     * 
     * @param user the authentication credentials used to acquire the
     *                  dataflow session.
     * @param service the data service to be executed.
     * @return the response consists of the service execution result.
     * @throws SerializableException
     */
    protected GetArchitectServiceResponseType runService(User user, DataService service,
            FieldDefinition[] fieldDefs, DataRow[] dataRows)
            throws SerializableException {
    	// Passes an empty map, so no macros reach reduceToRequiredMacros or the remote service.
    	return runService(user, service, fieldDefs, dataRows, Collections.<String, String>emptyMap());
    }
    
    /**
     * Resolves the service to its path and filters the caller's macros through
     * service.reduceToRequiredMacros before delegating, so the string overload only receives the
     * map that method returns.
     */
    protected GetArchitectServiceResponseType runService(User user, DataService service,
            FieldDefinition[] fieldDefs, DataRow[] dataRows, Map<String, String> macros)
            throws SerializableException {
        return runService(user, service.getPath(), fieldDefs, dataRows, service.reduceToRequiredMacros(macros));
    }

    /**
     * Core call that the two DataService overloads end in; macros are sent exactly as given, with
     * no filtering at this level.
     */
    protected GetArchitectServiceResponseType runService(User user, String serviceName,
            FieldDefinition[] fieldDefs, DataRow[] dataRows, Map<String, String> macros) throws SerializableException {
        try {
            Logger.getLogger(getClass()).debug(
                    "AbstractDAO.runService " + "running " + serviceName);
            GetArchitectServiceResponseType response = getDmsClient(user)
                    .executeArchitectService(serviceName, fieldDefs, dataRows, macros);
            return response;
        } catch (Exception e) {
            Logger.getLogger(getClass()).error(
                    "AbstractDAO.runService " + "failed; serviceName="
                            + serviceName,
                    e);
            // The markers are tested in a fixed order: forbidden, file not found, memory, then a
            // generic fallback. For example, a message "Server replied (403)Forbidden" for service
            // "abc" becomes SecurityAuthorizationException(message, "abc").
            if (e.getMessage().indexOf(SECURITY_AUTHORIZATION_FORBIDDEN) != -1) {
                throw new SecurityAuthorizationException(e.getMessage(), serviceName);
            } else if (e.getMessage().indexOf(ARCH_SERVICE_FILE_NOT_FOUND) != -1) {
            	// Example: the message "Arch Service File Not Found" for service "abc" is rethrown
            	// as "Arch Service File Not Found: abc".
            	throw new SerializableException(e.getMessage() + ": " + serviceName);
            } else if (e.getCause() instanceof OutOfMemoryError || e.getMessage().indexOf(OUT_OF_MEMORY_PREFIX) != -1) {
            	throw new OutOfMemoryException(e.getMessage(), serviceName);
            } else {
                throw new SerializableException(e.getMessage());
            }
        }
    }
    
    /**
     * Runs the job with an empty macro map, which is still passed through
     * job.reduceToRequiredMacros.
     */
    protected GetRunArchitectJobResponseType runJob(User user, BatchJob job)
            throws SerializableException {
    	return runJob(user, job, Collections.<String, String>emptyMap());
    }
    
    /**
     * The job path is both the remote job name and the context attached to every mapped exception.
     * The error mapping is the same as in runService.
     */
    protected GetRunArchitectJobResponseType runJob(User user, BatchJob job, Map<String,String> macros)
            throws SerializableException {
        try {
            Logger.getLogger(getClass()).debug(
                    "AbstractDAO.runJob " + "running " + job.getPath());
            GetRunArchitectJobResponseType response = getDmsClient(user)
                    .executeArchitectJob(job.getPath(), job.reduceToRequiredMacros(macros));
            return response;
        } catch (Exception e) {
            Logger.getLogger(getClass()).error(
                    "AbstractDAO.runJob " + "failed; jobName="
                            + job.getPath(),
                    e);
            if (e.getMessage().indexOf(SECURITY_AUTHORIZATION_FORBIDDEN) != -1) {
                throw new SecurityAuthorizationException(e.getMessage(), job.getPath());
            } else if (e.getMessage().indexOf(ARCH_SERVICE_FILE_NOT_FOUND) != -1) {
            	throw new SerializableException(e.getMessage() + ": " + job.getPath());
            } else if (e.getCause() instanceof OutOfMemoryError || e.getMessage().indexOf(OUT_OF_MEMORY_PREFIX) != -1) {
            	throw new OutOfMemoryException(e.getMessage(), job.getPath());
            } else {
                throw new SerializableException(e.getMessage());
            }
        }
    }

    /**
     * Uses -1 as the exit status passed to the client when the caller does not supply one.
     */
    protected String terminateJob(User user, String jobId) throws SerializableException {
    	return terminateJob(user, jobId, -1);
    }
    
    /**
     * Returns the string the client's terminateJob gives back, unchanged. Failures are mapped with
     * the job id as context.
     */
    protected String terminateJob(User user, String jobId, int exitStatus) throws SerializableException {
        try {
            Logger.getLogger(getClass()).debug(
                    "AbstractDAO.terminateJob " + "terminating " + jobId);
            String serviceName = getDmsClient(user).terminateJob(jobId, exitStatus);
            return serviceName;
        } catch (Exception e) {
            Logger.getLogger(getClass()).error(
                    "AbstractDAO.terminateJob " + "failed; jobId=" + jobId, e);
            if (e.getMessage().indexOf(SECURITY_AUTHORIZATION_FORBIDDEN) != -1) {
                throw new SecurityAuthorizationException(e.getMessage(), jobId);
            } else if (e.getMessage().indexOf(ARCH_SERVICE_FILE_NOT_FOUND) != -1) {
                throw new SerializableException(e.getMessage() + ": " + jobId);
            } else if (e.getCause() instanceof OutOfMemoryError || e.getMessage().indexOf(OUT_OF_MEMORY_PREFIX) != -1) {
                throw new OutOfMemoryException(e.getMessage(), jobId);
            } else {
                throw new SerializableException(e.getMessage());
            }
        }
    }
    
    /**
     * Check job status
     * 
     * @param user
     * @param jobId
     * @return job status
     * @throws SerializableException
     */
    protected JobStatusDefinition getJobStatus(User user, String jobId) throws SerializableException {
        // Uses the job id as the context in mapped exceptions. The status object comes straight
        // from the client, with no conversion.
        try {
            Logger.getLogger(getClass()).debug(
                    "AbstractDAO.getJobStatus " + "check status of "
                            + "jobId=" + jobId);
            JobStatusDefinition status = getDmsClient(user).getJobStatus(jobId);
            return status;
        } catch (Exception e) {
            Logger.getLogger(getClass()).error(
                    "AbstractDAO.getJobStatus " + "failed; jobId=" + jobId, e);
            if (e.getMessage().indexOf(SECURITY_AUTHORIZATION_FORBIDDEN) != -1) {
                throw new SecurityAuthorizationException(e.getMessage(), jobId);
            } else if (e.getMessage().indexOf(ARCH_SERVICE_FILE_NOT_FOUND) != -1) {
                throw new SerializableException(e.getMessage() + ": " + jobId);
            } else if (e.getCause() instanceof OutOfMemoryError || e.getMessage().indexOf(OUT_OF_MEMORY_PREFIX) != -1) {
                throw new OutOfMemoryException(e.getMessage(), jobId);
            } else {
                throw new SerializableException(e.getMessage());
            }
        }
    }
    
    
    /**
     * Invokes the user defined process service.
     * 
     * @param user the authentication credentials used to acquire the
     *                  dataflow session.
     * @param serviceName the name of the process service to be executed.
     * @return the response consists of the service execution result.
     * @throws SerializableException
     */
    protected GetWorkFlowServiceResponseType runProcessService(User user, String serviceName)
            throws SerializableException {
    	// Runs the process service with an empty, immutable macro map.
    	return runProcessService(user, serviceName, Collections.<String, String>emptyMap());
    }
    
    /**
     * Unlike the DataService-based runService, this overload does not reduce the macros; the whole
     * map goes to executeProcessService.
     */
    protected GetWorkFlowServiceResponseType runProcessService(User user, String serviceName,
    		Map<String, String> macros)
            throws SerializableException {
        try {
            Logger.getLogger(getClass()).debug(
                    "AbstractDAO.runProcessService " + "running " + serviceName);
            GetWorkFlowServiceResponseType response = getDmsClient(user)
                    .executeProcessService(serviceName, macros);
            return response;
        } catch (Exception e) {
            Logger.getLogger(getClass()).error(
                    "AbstractDAO.runProcessService " + "failed; serviceName="
                            + serviceName, e);
            if (e.getMessage().indexOf(SECURITY_AUTHORIZATION_FORBIDDEN) != -1) {
                throw new SecurityAuthorizationException(e.getMessage(), serviceName);
            } else if (e.getMessage().indexOf(ARCH_SERVICE_FILE_NOT_FOUND) != -1) {
            	throw new SerializableException(e.getMessage() + ": " + serviceName);
            } else if (e.getCause() instanceof OutOfMemoryError || e.getMessage().indexOf(OUT_OF_MEMORY_PREFIX) != -1) {
            	throw new OutOfMemoryException(e.getMessage(), serviceName);
            } else {
            	throw new SerializableException(e.getMessage());
            }
        }
    }

    /**
     * Returns nothing on success. It adds one extra failure case, the unload-failed marker, to the
     * usual error mapping.
     */
    protected void unloadService(User user, String serviceName) throws SerializableException {
        try {
            Logger.getLogger(getClass()).debug(
                    "AbstractDAO.unloadService unloading " + serviceName);
        	getDmsClient(user).unloadService(serviceName);
        } catch (Exception e) {
            Logger.getLogger(getClass()).error(
                    "AbstractDAO.runService failed; serviceName="
                            + serviceName, e);
            if (e.getMessage().indexOf(SECURITY_AUTHORIZATION_FORBIDDEN) != -1) {
                throw new SecurityAuthorizationException(e.getMessage(), serviceName);
            } else if (e.getMessage().indexOf(ARCH_SERVICE_FILE_NOT_FOUND) != -1) {
            	throw new SerializableException(e.getMessage() + ": " + serviceName);
            } else if (e.getMessage().contains(FAILED_TO_UNLOAD_SERVICES)) {
            	throw new ServiceUnloadFailedException(e.getMessage(), serviceName);
            } else if (e.getCause() instanceof OutOfMemoryError || e.getMessage().indexOf(OUT_OF_MEMORY_PREFIX) != -1) {
            	throw new OutOfMemoryException(e.getMessage(), serviceName);
            } else {
            	throw new SerializableException(e.getMessage());
            }
        }
    }

    /**
     * Performs the upload on the specified file.
     * 
     * @param user the auth tokens for the client communication purposes.
     * @param fileName the name of the file to be uploaded.
     * @param fileType the designated file type of this file.
     * @param content the content of the file.
     * @return the file path.
     * @throws SerializableException
     */
    protected String postObject(User user, String fileName,
            ObjectType fileType, byte[] content) throws SerializableException {
        // Returns the file path reported by the client. The error mapping has no file-not-found
        // case here, so such a message ends in a plain SerializableException unless it also
        // matches the memory tests.
        try {
            Logger.getLogger(getClass()).debug(
                    "AbstractDAO.postObject " + "uploading file " + fileName);
            return getDmsClient(user).postObject(fileName, fileType, content);
        } catch (Exception e) {
        	Logger.getLogger(getClass()).error(
                    "AbstractDAO.postObject " + "failed; uploading file "
                            + fileName, e);
            if (e.getMessage().indexOf(SECURITY_AUTHORIZATION_FORBIDDEN) != -1) {
                throw new SecurityAuthorizationException(e.getMessage(), fileName);
            } else if (e.getCause() instanceof OutOfMemoryError || e.getMessage().indexOf(OUT_OF_MEMORY_PREFIX) != -1) {
            	throw new OutOfMemoryException(e.getMessage(), fileName);
            } else {
            	throw new SerializableException(e.getMessage());
            }
        }
    }

    /**
     * Get the parameter definition for this architect service.
     * 
     * @param user the authentication credential.
     * @param serviceName the fully qualified service name.
     * @return the actual response.
     * @throws SerializableException
     */
    public GetArchitectServiceParamResponseType getJobParms(User user, String serviceName)
            throws SerializableException {
        // Public and without the debug log line. Failures map the same way as in runService, with
        // the service name as context.
        try {
            return getDmsClient(user).getArchitectServiceParams(serviceName);
        } catch (Exception e) {
        	Logger.getLogger(getClass()).error(
                    "AbstractDAO.getJobParms " + "failed; serviceName="
                            + serviceName, e);
            if (e.getMessage().indexOf(SECURITY_AUTHORIZATION_FORBIDDEN) != -1) {
                throw new SecurityAuthorizationException(e.getMessage(), serviceName);
            } else if (e.getMessage().indexOf(ARCH_SERVICE_FILE_NOT_FOUND) != -1) {
            	throw new SerializableException(e.getMessage() + ": " + serviceName);
            } else if (e.getCause() instanceof OutOfMemoryError || e.getMessage().indexOf(OUT_OF_MEMORY_PREFIX) != -1) {
            	throw new OutOfMemoryException(e.getMessage(), serviceName);
            } else {
                throw new SerializableException(e.getMessage());
            }
        }
    }

    /**
     * Get variable list for this architect service.
     * 
     * @param user
     * @param serviceName
     * @return the actual response.
     * @throws SerializableException
     */
    public GetArchSvcVariablesResponseType getJobVariables(User user,
            String serviceName) throws SerializableException {
        // Same error mapping as getJobParms; the variables response is returned unmodified.
        try {
            return getDmsClient(user).getArchitectServiceVariables(serviceName);
        } catch (Exception e) {
        	Logger.getLogger(getClass()).error(
                    "AbstractDAO.getJobVariables " + "failed; serviceName="
                            + serviceName, e);
            if (e.getMessage().indexOf(SECURITY_AUTHORIZATION_FORBIDDEN) != -1) {
                throw new SecurityAuthorizationException(e.getMessage(), serviceName);
            } else if (e.getMessage().indexOf(ARCH_SERVICE_FILE_NOT_FOUND) != -1) {
            	throw new SerializableException(e.getMessage() + ": " + serviceName);
            } else if (e.getCause() instanceof OutOfMemoryError || e.getMessage().indexOf(OUT_OF_MEMORY_PREFIX) != -1) {
            	throw new OutOfMemoryException(e.getMessage(), serviceName);
            } else {
                throw new SerializableException(e.getMessage());
            }
        }
    }
    
    public String getServerVersion(User user) throws SerializableException {
    	try {
            // Any failure, including a forbidden or memory message, becomes a plain
            // SerializableException; no marker text is checked here.
            return getDmsClient(user).serverVersion().getFullVersionStr();
        } catch (Exception e) {
        	Logger.getLogger(getClass()).error(
                    "AbstractDAO.getServerVersion " + "failed", e);
            throw new SerializableException(e.getMessage());
        }       
    }
    
    /**
     * Gets the preconfigured Data Management service (DMS) client object.
     * 
     * @param user
     *                  the user whose credentials are required for the client
     *                  usages.
     * @return the DMS service client object.
     */
    protected DMSWebServiceClient getDmsClient(User user) {
        // Every DAO call takes its credentials from the User, so user must be non-null and carry
        // the username and password the remote side expects.
        return DMSClientFactory.create(user.getUsername(), user.getPassword());
    }

    /**
     * Keys are upper-cased so that the subclasses' upper-case column constants match whatever case
     * the server uses. If two columns differ only by case, the later index wins. Example: columns
     * "id" and "Name" give {ID=0, NAME=1}.
     */
    protected Map<String, Integer> getFieldMap(FieldDefinition[] fields) {
        Map<String, Integer> fieldMap = new HashMap<String, Integer>();
        for (int i = 0; i < fields.length; i++) {
            fieldMap.put(fields[i].getFieldName().toUpperCase(), i);
        }
        return fieldMap;
    }
    
    protected Date getDateValue(DataRow dataRow, int fieldIndex) {
    	Date dateValue = null;
        try {
            // Builds a new SimpleDateFormat on each call because that class is not thread-safe, so
            // one instance cannot be shared across requests. A value that does not parse gives
            // null instead of an exception.
            dateValue = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dataRow
            		.getValue(fieldIndex));
        } catch (ParseException e) {
            // ignore
        }
        return dateValue;
    }
    
    /**
     * A null or empty array gives an empty, mutable map. If a variable name repeats, the value of
     * the last occurrence is kept.
     */
    protected Map<String, String> asMacrosMap(ArchitectVarValueType[] jobVariables) {
    	Map<String, String> macros = new HashMap<String, String>();
    	if (!ArrayUtil.isEmpty(jobVariables)) {
    		for (ArchitectVarValueType var : jobVariables) {
    			macros.put(var.getVarName(), var.getVarValue());
    		}
    	}
    	return macros;
    }
    
    protected Integer getIntegerValue(DataRow dataRow, int fieldIndex) {
		try {
			// Integer.valueOf throws NumberFormatException for null, blank, padded, non-numeric or
			// out-of-range text such as "3000000000". Every one of these cases gives 0, so 0
			// cannot be told apart from a real zero.
			return Integer.valueOf(dataRow.getValue(fieldIndex));
		} catch (NumberFormatException e) {
			// ignore
		}
		return 0;
	}

	protected Boolean getBooleanValue(DataRow dataRow, int fieldIndex) {
		String str = dataRow.getValue(fieldIndex);
		// Counts as true: "true" in any case, "Y"/"y", or "1". Anything else, including null, is
		// false, so the result is never null.
		return Boolean.valueOf(str) || "Y".equalsIgnoreCase(str) || "1".equalsIgnoreCase(str);
	}

	protected String asJobNameFor(String jobName, String id) {
		// MessageFormat puts id in place of {0}, and the whole result is then lower-cased. For
		// example, "Job_{0}" with "AB" gives "job_ab". Single quotes in jobName are MessageFormat
		// quoting characters and are not copied as written.
		return MessageFormat.format(jobName, id).toLowerCase();
	}

	/**
	 * Builds one single-column row per role, upper-cased to fit the one "role" field of
	 * USER_ROLES_DEF. Rows follow the set's iteration order, and a user with no roles gives an
	 * empty array.
	 */
	protected DataRow[] getInputRolesForUser(User user) {
		Set<String> roles = user.getRoles();
		DataRow[] dataRows = new DataRow[roles.size()];
		int i = 0;
		for (String role : roles) {
			dataRows[i++] = new DataRow(new String[] { role.toUpperCase() }, 0);
		}
		return dataRows;
	}	

	protected DfxAuthClient getAuthClient(User user) throws SerializableException {
		try {
			// Uses the same credentials as getDmsClient. A DfxAuthException is rethrown as a
			// SerializableException that keeps only its message.
			DfxAuthClient client = DfxAuthClientFactory.create(user.getUsername(), user.getPassword());
			return client;
		} catch (DfxAuthException e) {
			throw new SerializableException(e.getMessage());
		}
		
	}
   
}
