/*
 * Service base class whose user and report directory come from MockHelper rather than from the
 * request or configuration, so every call acts as the same user and reads the same folder.
 */
package com.qualabex.solutions.gwt.server.mock;

import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;
import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.server.DISServiceImpl;

import java.io.File;

public class DISServiceImplDev extends DISServiceImpl {

    private static final long serialVersionUID = 1L;

    @Override
    protected User getUser() throws NotLoggedInException {
        // creates the default HttpSession if none exists
        getThreadLocalRequest().getSession(true);
        // A new User with the same fixed name is built on each call, whatever the request carries.
        return MockHelper.getUser();
    }

    @Override
    protected File getReportDirectory() throws SerializableException {
        return MockHelper.getReportDirectory();
    }

    
}
