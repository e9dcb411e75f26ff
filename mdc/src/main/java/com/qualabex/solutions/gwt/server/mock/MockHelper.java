package com.qualabex.solutions.gwt.server.mock;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;

import java.io.File;

/**
 * Fixed values shared by the development servlets; the user and directory are hard-coded.
 */
public class MockHelper {
    
    // TODO: update this method to reflect the username/password used at your site
    public static User getUser() {
        return new User("devuser", "password");
    }

    protected static File getReportDirectory() throws SerializableException {
        return new File("C:\\temp\\reports");
    }

}
