package com.qualabex.solutions.sdq.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * This enum defines the supported application servers.
 * Basically a very light abstraction/helper class to allow the
 * modification of the code depending on the application server.
 */
public enum AppServer implements IsSerializable {
    /**
     * fromServerInfo tests constants in declaration order and returns the first whose name appears
     * in the info string. UNKNOWN also goes through the substring test, so a string containing
     * "unknown" matches it.
     */
    TOMCAT,
    JBOSS,
    UNKNOWN;

    /**
     * The match ignores case, so "Apache Tomcat/7.0" gives TOMCAT. A null serverInfo throws
     * NullPointerException.
     */
    public static AppServer fromServerInfo(String serverInfo)  {
        for (AppServer server : AppServer.values()) {
            if (serverInfo.toLowerCase().contains(server.name().toLowerCase())) {
                return server;
            }
        }
        return UNKNOWN;
    }
}
