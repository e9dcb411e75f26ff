package com.qualabex.solutions.gwt.server;

import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Utility used to return the generated HTML reports.
 * <p>
 * This servlet guarantees that only files that are below the report 
 * output directory are returned.  We do this by comparing the path of
 * the file with the configured reports directory.
 *
 */
public class ReportFileServlet extends HttpServlet {
  private static final long serialVersionUID = -1L;
  private static final String PARAM_FILE_NAME  ="file";
  private static final String REPORT_DIR_KEY   ="java:comp/env/htmlReportOutputDirectory";

  protected void checkAuthentication(HttpServletRequest req) throws ServletException {
    try {
      // validate that the user is logged in to the system
      SessionHelper.checkAuthentication(req);
    } catch (NotLoggedInException e) {
      throw new ServletException(e);
    }
  }

  /**
   * Handle GET requests of HTML reports.
   */
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    checkAuthentication(request);
    response.setContentType("text/html");
    String fileName = request.getParameter(PARAM_FILE_NAME);

    // test to make sure the file is a valid file and that it is located in the 
    // correct output directory.  This prevents the use of this servlet if the 
    // file is not a report.
    try {
      File reportDirectory = getReportDirectory();
      File file = new File(fileName);
      // The separator is appended so that a sibling such as "reports2" does not match the prefix
      // of "reports".
      String reportPath = reportDirectory.getCanonicalPath() + File.separator;
      
      // if not valid then this method short-circuits
      if (!(file.exists() && file.getCanonicalPath().startsWith(reportPath))) {
        // A rejected file yields an empty 200 response, not an error.
        return ;
      }
    } catch (Exception e) {
      return ;
    }
      
    PrintWriter out = response.getWriter();
    // The checked name is opened again directly, so it is read relative to the working directory
    // exactly as it was checked.
    FileReader reader = new FileReader(fileName);
    
    char[] buffer = new char[512];
    int charsRead = 0;
    try {
      while ((charsRead = reader.read(buffer)) != -1) {
        out.write(buffer, 0, charsRead);
      }
      out.flush();
    } finally {
      try {
        reader.close();
      } catch (Exception e) {} // throw away exceptions from this call
    }
  }
  
  /**
   * The directory comes from JNDI entry java:comp/env/htmlReportOutputDirectory and must exist as
   * a directory.
   */
  protected File getReportDirectory() throws Exception {
    File reportDirectory = null;
    try {
      Context envContext = new InitialContext();
      String reportDirPath = (String)envContext.lookup(REPORT_DIR_KEY);
      reportDirectory = new File(reportDirPath);
      if (!reportDirectory.isDirectory()) {
        // TODO: localize this exception message !!
        throw new Exception("'htmlReportOutputDirectory' is not a directory.");
      }
    } catch (NamingException e) {
      // thrown if the directory is not configured.
      // TODO: localize this exception message !!
      throw new Exception("'htmlReportOutputDirectory' is not set in the web.xml file.");
    }
    return reportDirectory;
  }
}
