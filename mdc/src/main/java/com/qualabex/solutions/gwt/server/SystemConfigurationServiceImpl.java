package com.qualabex.solutions.gwt.server;

import com.qualabex.solutions.gwt.client.rpc.OutOfMemoryException;
import com.qualabex.solutions.gwt.client.rpc.SecurityAuthorizationException;
import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.SystemConfigurationService;
import com.qualabex.solutions.gwt.server.util.ResultMapper;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/**
 * The GWT server-side implementation of {@link SystemConfigurationService} to retrieve information about
 * the application such as version numbers. 
 */
public class SystemConfigurationServiceImpl extends DISServiceImpl implements SystemConfigurationService 
{
    private static final long serialVersionUID = 1L;


    /**
     * EMPTY_DEFAULT_FIELD
     */
    protected static final String EMPTY_DEFAULT_FIELD = "EMPTY_DEFAULT_FIELD";

    
    /**
     * SOLUTION_CONFIGURATION_AUDIT
     */
    protected static final String SOLUTION_CONFIGURATION_AUDIT = "solution_configuration_audit.ddf";
    
    /**
     * SECURITY_AUTHORIZATION_FORBIDDEN
     */
    protected static final String SECURITY_AUTHORIZATION_FORBIDDEN = "(403)Forbidden";
    
    /**
     * OUT_OF_MEMORY_PREFIX
     */
    protected static final String OUT_OF_MEMORY_PREFIX = "Out of Memory";
    
    /**
     * NO_SYSTEM_CONFIGURATIONS
     */
    protected static final String NO_SYSTEM_CONFIGURATIONS = "No system configurations found.";
    
    /**
     * SUB_FOLDER_PREFIX
     */
    protected static final String SUB_FOLDER_PREFIX = "SUB_FOLDER_PREFIX";

    
    /**
     * SYSTEM_CONFIGURATION
     */
    protected static final FieldDefinition[] SYSTEM_CONFIGURATION = new FieldDefinition[1];
    
    static 
    {
        // The single input column is a 15-character string field; the request row built in
        // getSystemConfiguration supplies one empty value to match it.
        SYSTEM_CONFIGURATION[0] = new FieldDefinition(EMPTY_DEFAULT_FIELD, FieldType.STRING, 15);
    }
    
    /**
     * subFolderPrefix
     */
    private String subFolderPrefix;
    
    /**
     * Constructor
     */
    public SystemConfigurationServiceImpl() 
    {
        // Starts as an empty string, so assertSubFolderPrefixExists reports false until a
        // non-blank context parameter is set.
        this.subFolderPrefix = "";
    }
    
    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#init(javax.servlet.ServletConfig)
     */
    @Override
    public void init(ServletConfig config) throws ServletException 
    {
        super.init(config);
        
        try 
        {
            // A NamingException thrown here lands in doUnexpectedFailure, so a missing naming
            // environment fails init before the prefix is read.
            new InitialContext();
            
            initializeSubFolderPrefix(config);
        } 
        catch (NamingException e) 
        {
            doUnexpectedFailure(e);
        }
    }
    
    /**
     * Initializes the {@link #subFolderPrefix}
     *
     * @param config Servlet config to interrogate
     */
    public void initializeSubFolderPrefix(ServletConfig config) 
    {
        String subFolderPrefix = config.getServletContext().getInitParameter(SUB_FOLDER_PREFIX);
        
        // A blank or whitespace-only parameter leaves the prefix unchanged; a non-blank one is
        // stored untrimmed, surrounding spaces included.
        if (subFolderPrefix != null && subFolderPrefix.trim() != null && subFolderPrefix.trim().length() > 0) {
            setSubFolderPrefix(subFolderPrefix);
        }
    }

    /**
     * Gets subFolderPrefix
     *
     * @return subFolderPrefix
     */
    public String getSubFolderPrefix() 
    {
        return subFolderPrefix;
    }

    /**
     * Sets subFolderPrefix
     *
     * @param subFolderPrefix the subFolderPrefix to set
     */
    public void setSubFolderPrefix(String subFolderPrefix) 
    {
        this.subFolderPrefix = subFolderPrefix;
    }
    
    /**
     * Asserts whether {@link #subFolderPrefix} is currently instantiated
     *
     * @return true if {@link #subFolderPrefix} is instantiated, false otherwise
     */
    public boolean assertSubFolderPrefixExists() 
    {
        boolean restult = false;
        
        // Blank means null, empty or only whitespace; trim() never returns null, so the middle
        // test is always true.
        if (subFolderPrefix != null && subFolderPrefix.trim() != null && subFolderPrefix.trim().length() > 0) 
        {
            restult = true;
        }
        return restult;
    }
    
    /**
     * Appends {@link #subFolderPrefix} to <code>simpleServiceName</code> if the context param exists indicating that a subfolder 
     * is being used
     *
     * @param simpleServiceName The service name to be used if no subfolder is configured
     * @return the appended service name iff the context param for the subfolder exists or simpleServiceName otherwise
     */
    public String appendSubFolderPrefixToService(String... simpleServiceName) 
    {
        // Both branches join the parts in order with no separator; the prefix is prepended as is,
        // e.g. "sub/" + "a.ddf" gives "sub/a.ddf".
        if (!assertSubFolderPrefixExists()) 
        {
            return buildServiceName(simpleServiceName);
        } 
        else 
        {
            StringBuilder builder = new StringBuilder();
            builder.append(getSubFolderPrefix());
            for (String simpleName : simpleServiceName) {
                builder.append(simpleName);                
            }
            return builder.toString();
        }
    }
    
    /**
     * Builds a service name by appending each string of the input array
     * 
     * @param serviceName the name of the service to be appended 
     * @return The built service name
     */
    private static String buildServiceName(String... serviceName)
    {
        StringBuilder builder = new StringBuilder();
        
        for (String name : serviceName)
        {
            builder.append(name);
        }
        return builder.toString();
    }
    
    /* (non-Javadoc)
     * @see com.qualabex.solutions.gwt.client.rpc.SystemConfigurationService#getSystemConfiguration(boolean, java.lang.String)
     */
    @Override
    /**
     * @see com.qualabex.solutions.gwt.client.rpc.SystemConfigurationService#getSystemConfiguration(boolean, java.lang.String)
     */
    public Map<String, String> getSystemConfiguration(boolean useSimpleServiceName, String simpleServiceName) throws SerializableException 
    {
        try
        {
            /**
             * Call the ArchitectService to retrieve the system configuration information
             */
            DataRow[] dataRows = new DataRow[1];
            // One row with one empty value, matching the single field in SYSTEM_CONFIGURATION.
            dataRows[0] = new DataRow(new String[] {""}, 0);
            GetArchitectServiceResponseType results = getDmsClient().executeArchitectService(getSystemConfigurationAuditService(useSimpleServiceName, simpleServiceName), SYSTEM_CONFIGURATION, dataRows);
                        
            Properties[] rows = ResultMapper.getRowsAsProperties(results);
            // An empty result is reported to the client as a SerializableException rather than as
            // an empty map.
            if (rows.length == 0)
            {
                throw new SerializableException(NO_SYSTEM_CONFIGURATIONS);
            }
            else
            {
                dataRows = null;
            }
            
            /**
             * Create a HashMap of the response values returned from the ArchitectService call
             */
            FieldDefinition[] fieldDefinitions = results.getFieldDefinitions();
            results = null;
            Map<String, String> resultsMap = new HashMap<String, String>(1);
            String value;
            for (int i = 0; i < fieldDefinitions.length; i++) 
            {
                String fieldName = fieldDefinitions[i].getFieldName();
                // With several rows, a later row overwrites an earlier one for the same field, so
                // the last row wins.
                for (int j = 0; j < rows.length; j++) 
                {
                    value = rows[j].getProperty(fieldName);
                    
                    // Null or blank values become "", so the map never holds null for a returned
                    // field; other values are stored trimmed.
                    if (value == null || value.trim() == null || value.trim().length() <= 0) 
                    {
                        // If no value is returned, set the String to empty
                        value = "";
                    } 
                    else 
                    {
                        value = value.trim();
                    }
                    resultsMap.put(fieldName, value);
                }
            }
            fieldDefinitions = null;
            rows = null;
            
            /**
             * Add additional system configuration info which is locally available
             */
            addAdditionalSystemConfigurations(resultsMap);
            
            /**
             * Return the found system configuration
             */
            return resultsMap;
        } 
        catch (RemoteException e) 
        {
            // Forbidden and out-of-memory failures are recognised by text in the message;
            // e.getMessage() must not be null here or the check itself throws.
            if (e.getMessage().indexOf(SECURITY_AUTHORIZATION_FORBIDDEN) != -1) 
            {
                // The service name reported is the simple one the caller asked for, without the
                // subfolder prefix.
                throw new SecurityAuthorizationException(e.getMessage(), useSimpleServiceName ? simpleServiceName: SOLUTION_CONFIGURATION_AUDIT);
            } 
            else if (e.getCause() instanceof OutOfMemoryError || e.getMessage().indexOf(OUT_OF_MEMORY_PREFIX) != -1) 
            {
                throw new OutOfMemoryException(e.getMessage(), useSimpleServiceName ? simpleServiceName: SOLUTION_CONFIGURATION_AUDIT);
            } 
            else 
            {
                throw new SerializableException(e.getMessage());
            }
        }
    }
    
    /**
     * @see com.qualabex.solutions.gwt.client.rpc.SystemConfigurationService#getSystemConfiguration(boolean)
     */
    @Override
    public Map<String, String> getSystemConfiguration(boolean useSimpleServiceName) throws SerializableException 
    { 
        return getSystemConfiguration(useSimpleServiceName, SOLUTION_CONFIGURATION_AUDIT);
    }
    
    /**
     * @param resultsMap The already existing Map of values retrieved from the ArchitectService call
     *          to add additional values to
     */
    public void addAdditionalSystemConfigurations(Map<String, String> resultsMap) 
    {
        if (resultsMap != null) 
        {
            /**
             * ADD THE ADDITIONAL SYSTEM CONFIGURATION HERE
             */
            resultsMap.put("web_server_info", getServerInfo());
            resultsMap.put("web_server_java_version", getJavaVersion());
            resultsMap.put("web_server_os_version", getOSVersion());
            resultsMap.put("df_version", getDISVersion());
        }
    }
    
    /**
     * Gets the web server information using {@link #getServletContext()}
     * 
     * @return The current webserver information obtained from the servlet context
     */
    protected String getServerInfo() 
    {
        return getServletContext().getServerInfo();
    }
    
    /**
     * Gets the JavaVersion
     * @return The current JavaVersion
     */
    protected String getJavaVersion() 
    {
        // Example: "1.6.0_45 (20.45-b01)"; a missing property appears as "null".
        return System.getProperty("java.version") + " (" + System.getProperty("java.vm.version") + ")";
    }
    
    /**
     * Gets the OSVersion
     * @return The current OSVersion
     */
    protected String getOSVersion() 
    {
        StringBuilder builder = new StringBuilder();
        // Each part ends with a newline, so the result carries a trailing line break.
        builder.append(System.getProperty("os.name")).append("\n");
        builder.append(System.getProperty("os.arch")).append("\n");
        builder.append(System.getProperty("os.version")).append("\n");
        return builder.toString();
    }
    
    /**
     * Gets the DISVersion
     * @return The current DISVersion
     */
    protected String getDISVersion() 
    {
        StringBuilder builder = new StringBuilder();
        
        try 
        {
            builder.append(getDmsClient().serverVersion().getFullVersionStr());
        } 
        catch (RemoteException e) 
        { 
            // Any failure to reach the server yields "", so the configuration call still succeeds
            // without a version.
            return "";
        } 
        catch (SerializableException e) 
        { 
            return ""; 
        }
        
        return builder.toString();
    }
    
    /**
     * Gets the SystemConfigurationAuditService
     * @return The current SystemConfigurationAuditService
     */
    protected String getSystemConfigurationAuditService(boolean useSimpleServiceName, String simpleServiceName) 
    {
        return appendSubFolderPrefixToService(useSimpleServiceName ? simpleServiceName : SOLUTION_CONFIGURATION_AUDIT);
    }
}
