/*
 * Login service whose getUser opens an HTTP session when none exists and then reports the fixed
 * MockHelper user as logged in, never raising NotLoggedInException itself.
 */
package com.qualabex.solutions.gwt.server.mock;

import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.server.LoginServiceImpl;

public class LoginServiceImplDev extends LoginServiceImpl {

    private static final long serialVersionUID = 1L;

    @Override
    public User getUser() throws NotLoggedInException {
        // creates the default HttpSession if none exists
        getThreadLocalRequest().getSession(true);
        return MockHelper.getUser();
    }


}
