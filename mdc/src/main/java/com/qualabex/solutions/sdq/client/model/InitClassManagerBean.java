/*
 * Bundles what the class manager needs at start-up into one GWT RPC payload. It holds the services
 * folder, the data mart metadata, the current user, the rules with dropped codes and the
 * application server. It only stores these values, without checking them or deriving one from
 * another.
 */
package com.qualabex.solutions.sdq.client.model;

import com.qualabex.solutions.gwt.client.rpc.User;
import com.google.gwt.user.client.rpc.IsSerializable;

public class InitClassManagerBean implements IsSerializable {
    private String servicesFolder;
    /**
     * Full metadata, including fields and macros, not just the descriptor.
     */
    private DataMartMetadata dataMart;
    private User user;
    private RulesWithDroppedCodes rulesWithDroppedCodes;
    /**
     * Holds one of TOMCAT, JBOSS or UNKNOWN; AppServer.fromServerInfo falls back to UNKNOWN when a
     * server info string names neither.
     */
    private AppServer appServer;

    public String getServicesFolder() {
        return servicesFolder;
    }

    public void setServicesFolder(String servicesFolder) {
        this.servicesFolder = servicesFolder;
    }

    public DataMartMetadata getDataMart() {
        return dataMart;
    }

    public void setDataMart(DataMartMetadata dataMart) {
        this.dataMart = dataMart;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public RulesWithDroppedCodes getRulesWithDroppedCodes() {
        return rulesWithDroppedCodes;
    }

    public void setRulesWithDroppedCodes(RulesWithDroppedCodes mapOfRulesWithDroppedCodes) {
        this.rulesWithDroppedCodes = mapOfRulesWithDroppedCodes;
    }

    public AppServer getAppServer() {
        return appServer;
    }

    public void setAppServer(AppServer appServer) {
        this.appServer = appServer;
    }
}
