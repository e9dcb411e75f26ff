/*
 * Returns the application configuration as a map of string keys to string values. The map is built
 * by the DAO for the user that the inherited getUser() supplies.
 */
package com.qualabex.solutions.sdq.server;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.sdq.client.service.AppConfigurationService;
import com.qualabex.solutions.sdq.server.dao.AppConfigurationDAO;

import java.util.Map;

public class AppConfigurationServiceImpl extends MDCRemoteServiceServlet implements AppConfigurationService {

    private static final long serialVersionUID = 3321063259559380234L;

    private final AppConfigurationDAO appConfigurationDAO = new AppConfigurationDAO();
        
    @Override
    public Map<String, String> getAppConfiguration() throws SerializableException {
        // Any SerializableException from getUser() or the DAO query goes straight back to the
        // caller, and nothing is cached between calls.
        return appConfigurationDAO.query(getUser());
    }
}
