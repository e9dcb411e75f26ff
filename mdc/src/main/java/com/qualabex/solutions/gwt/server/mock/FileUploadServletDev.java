/*
 * Subclasses the file upload servlet with an authentication check that does nothing, so upload
 * requests are handled whether or not the caller has logged in.
 */
package com.qualabex.solutions.gwt.server.mock;

import com.qualabex.solutions.gwt.server.FileUploadServlet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class FileUploadServletDev extends FileUploadServlet {

    private static final long serialVersionUID = 1L;

    /* (non-Javadoc)
     * @see com.qualabex.solutions.gwt.server.FileUploadServlet#checkAuthentication(javax.servlet.http.HttpServletRequest)
     */
    @Override
    protected void checkAuthentication(HttpServletRequest req) throws ServletException {
        //do nothing
    }
}
