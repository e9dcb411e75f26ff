/*
 * Reads the services sub-folder from JNDI once, at class load, and prefixes it to service names.
 */
package com.qualabex.solutions.gwt.server.util;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class ServiceLookupUtil {

    // Constants
    private static final String SERVICES_FOLDER_KEY = "java:comp/env/servicesSubFolder";

    private static final String servicesFolder;

    static {
        Context context;
        // If the lookup fails the folder stays empty, so getServicePath returns the service name
        // unchanged.
        String tempServicesFolder = "";
        try {
            context = new InitialContext();
            tempServicesFolder = (String) context.lookup(SERVICES_FOLDER_KEY);
        } catch (NamingException e) {
            // Do Nothing!
        }
        servicesFolder = tempServicesFolder;
    }

    public static String getServicePath(String service) {
        // Concatenates with no separator added, so a folder sub/ and a service X give sub/X.
        return new StringBuilder(servicesFolder).append(service).toString();
    }

    public static String getServicesFolder() {
        return servicesFolder;
    }
}
