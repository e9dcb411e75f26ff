/*
 * Report file servlet that skips authentication entirely and serves reports from a fixed local
 * folder.
 */
package com.qualabex.solutions.gwt.server.mock;

import com.qualabex.solutions.gwt.server.ReportFileServlet;

import java.io.File;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class ReportFileServletDev extends ReportFileServlet {

    private static final long serialVersionUID = 1L;
    
    

    @Override
    protected void checkAuthentication(HttpServletRequest req) throws ServletException {

    }



    @Override
    protected File getReportDirectory() throws Exception {
        // Same folder MockHelper hands to the service layer, so servlet and services agree.
        return  new File("C:\\temp\\reports");
    }
 

}
