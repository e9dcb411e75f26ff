/*
 * Loads the application configuration as name/value pairs by running the GET_APP_CONFIGURATION
 * service with no input fields or rows, then reading the NAME and VALUE columns of each returned
 * row into a map.
 */
package com.qualabex.solutions.sdq.server.dao;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.sdq.server.util.DataService;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This data access object for the application configuration.
 */
public class AppConfigurationDAO extends AbstractDAO {
	
	private static final String FIELDNAME_NAME = "NAME";
	private static final String FIELDNAME_VALUE = "VALUE";
	
	
	/**
	 * Returns an immutable empty map when the service gives no rows; otherwise it returns a new
	 * HashMap.
	 */
	public Map<String, String> query(User user) throws SerializableException {
        FieldDefinition[] fieldDefs = new FieldDefinition[] { };
        DataRow[] dataRows = new DataRow[] { };
        
        GetArchitectServiceResponseType response = 
        		runService(user, DataService.GET_APP_CONFIGURATION,
                fieldDefs, dataRows);
        
        if (ArrayUtil.isEmpty(response.getDataRows())) {
            return Collections.emptyMap();
        }
        
        // Uses the upper-cased field map, so the NAME and VALUE columns are found in any case.
        // Both columns must be present, because a missing one makes get return null, which cannot
        // be unboxed to an index.
        Map<String, Integer> namedFields = getFieldMap(response.getFieldDefinitions());
        
        Map<String, String> configAttributes = new HashMap<String, String>();
        for (DataRow dataRow : response.getDataRows()) {
        	String attrName = dataRow.getValue(namedFields.get(FIELDNAME_NAME));
        	String attrValue = dataRow.getValue(namedFields.get(FIELDNAME_VALUE));
            // If a name repeats, the row read last wins.
            configAttributes.put(attrName, attrValue);
        }
        return configAttributes;
    }	
		
}
