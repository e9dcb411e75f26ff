/*
 * Replaces the job upload servlet's authentication check, which returns the acting User, so every
 * request is processed as the fixed user from MockHelper regardless of its credentials.
 */
package com.qualabex.solutions.gwt.server.mock;

import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.server.JobUploadServlet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class JobUploadServletDev extends JobUploadServlet {


    private static final long serialVersionUID = 1L;

    /* (non-Javadoc)
     * @see com.qualabex.solutions.gwt.server.JobUploadServlet#checkAuthentication(javax.servlet.http.HttpServletRequest)
     */
    @Override
    protected User checkAuthentication(HttpServletRequest req) throws ServletException {
        return MockHelper.getUser();
    }

}
