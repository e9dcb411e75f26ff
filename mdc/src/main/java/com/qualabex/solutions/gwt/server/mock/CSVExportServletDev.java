/*
 * Subclasses the CSV export servlet so that its authentication check does nothing, which lets
 * every request reach the export handling without any login being verified.
 */
package com.qualabex.solutions.gwt.server.mock;

import com.qualabex.solutions.gwt.server.CSVExportServlet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class CSVExportServletDev extends CSVExportServlet {


    private static final long serialVersionUID = 1L;

    /* (non-Javadoc)
     * @see com.qualabex.solutions.gwt.server.CSVExportServlet#checkAuthentication(javax.servlet.http.HttpServletRequest)
     */
    @Override
    protected void checkAuthentication(HttpServletRequest req) throws ServletException {
        // do nothing
    }

}
