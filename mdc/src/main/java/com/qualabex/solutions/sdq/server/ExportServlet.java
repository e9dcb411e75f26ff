package com.qualabex.solutions.sdq.server;

import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;
import com.qualabex.solutions.gwt.server.SessionHelper;
import com.qualabex.solutions.sdq.client.model.ExportType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FilenameUtils;

/**
 * This servlet streams a file created by the export process out to the end user
 * as a CSV, Excel or PDF file.
 * 
 */
public class ExportServlet extends HttpServlet {
    
    private static final long serialVersionUID = 6199368897285117321L;
    
    /**
     * Used for both request and response encoding in every export type.
     */
    protected static final String CHARACTER_ENCODING = "UTF-8"; //$NON-NLS-1$
    
    /**
     * Method used to see if user has been authenticated.
     * <p>
     * Subclasses can override this method to skip the authentication check.
     * 
     * @param req
     *            - The <em>HttpServletRequest</em> performing the action.
     * @throws ServletException
     *             - This exception is thrown when the user has not been
     *             authenticated yet
     */
    protected void checkAuthentication(final HttpServletRequest req) throws ServletException {
        try {
            SessionHelper.checkAuthentication(req);
        } catch (final NotLoggedInException e) {
            throw new ServletException(e);
        }
    }
    
    
    /**
     * Method used to get the export ID.
     * 
     * @param req
     *            - The <em>HttpServletRequest</em> performing the action.
     * @throws ServletException
     *             - This exception is thrown when the export ID is null
     * @return <em>String</em> export ID, without any path part
     */
    protected String getExportId(final HttpServletRequest req) throws ServletException {
        // Only the final path segment is used, so a value such as "../x" resolves to "x" inside
        // the temp directory.
        final String exportId =  req.getParameter("exportId");        
        if (exportId == null) {
            // A missing id fails the whole request before any file is opened.
            throw new ServletException(
                                       "Export failed: the id of the export was not specified.");
        } else {
            // Keep the lookup inside the temporary directory
            return FilenameUtils.getName(exportId);
        }
    }
    
    /**
     * Method used to get the export type.
     * 
     * @param req
     *            - The <em>HttpServletRequest</em> performing the action.
     * @throws ServletException
     *             - This exception is thrown when the export type is null
     * @return <em>ExportType</em> See ExportType for all supported values.
     */
    protected ExportType getExportType(final HttpServletRequest req) throws ServletException {
        if (req.getParameter("exportType") == null) {
            throw new ServletException(
                                       "Export failed: the type of the export was not specified.");
        } else {
            // An unknown name makes valueOf throw IllegalArgumentException, which is not wrapped
            // in a ServletException.
            return ExportType.valueOf(
                                      req.getParameter("exportType")
                                      );
        }
    }
    
    /**
     * Method: doGet request
     * Parameters: HttpServletRequest req 
     *             HttpServletResponse resp
     * 
     * @param req
     *            - The <em>HttpServletRequest</em> performing the action.
     * 
     * @param resp
     *            - The <em>HttpServletResponse</em> response for the
     *            performing action.
     * 
     * @throws ServletException
     *             - This exception is thrown when the user has not been
     *             authenticated yet or if the export type is null.
     *
     * @throws IOException
     *             - This exception is thrown when the doGet method fails.
     */
    @Override
    protected void doGet(final HttpServletRequest req,
                         final HttpServletResponse resp)
                                                                          throws ServletException,
                                                                          IOException {
        // Authentication is checked first, so an unauthenticated caller never reaches parameter
        // parsing or file access.
        checkAuthentication(req);
        final ExportType exportType = getExportType(req);
        if (exportType == ExportType.PDF) {
            doPDFGet(req, resp);
        } else if (exportType == ExportType.EXCEL) {
            doExcelGet(req, resp);
        } else {
            // Every type other than PDF and EXCEL is streamed as CSV.
            doCSVGet(req, resp);
        }
    }
    
    /**
     * Method: doExcelGet
     * <p>
     * Method to stream the exported EXCEL file named by the
     * <em>doGet</em> request parameter values.
     * 
     * @param req <em>HttpServletRequest</em>
     * @param resp <em>HttpServletResponse</em>
     * @throws ServletException
     * @throws IOException
     */
    protected void doExcelGet(final HttpServletRequest req,
                              final HttpServletResponse resp)
                                                                             throws ServletException,
                                                                             IOException {
        final String encoding = CHARACTER_ENCODING;
        BufferedInputStream bufferedInputStream = null;
        ServletOutputStream servletOutputStream = null;
        
        req.setCharacterEncoding(encoding);
        resp.setCharacterEncoding(encoding);
        
        final File dirFile = (File) getServletContext()
                                   .getAttribute(
                                                 "javax.servlet.context.tempdir"); //$NON-NLS-1$
        // The container normally sets this temp directory attribute; without it no export path can
        // be built.
        if (dirFile == null) {
            throw new ServletException(
                                       "File Directory does not exist. Invalid or non-existent directory context-param."); //$NON-NLS-1$
        }
        
        File excelFile = null;
        // The File constructor never returns null, so the null check below never fires.
        excelFile = new File(dirFile, getExportId(req));
        
        if (excelFile == null) {
            throw new ServletException(
                                       "File does not exist. Invalid or non-existent file."); //$NON-NLS-1$
        }
        
        try {
            // get and store the name in file format wanted
            resp.setContentType("application/vnd.ms-excel"); //$NON-NLS-1$
            resp
               .setHeader(
                          "Content-Disposition", "attachment;filename=\"export.xls\""); //$NON-NLS-1$
                                                                                       // //$NON-NLS-2$
            resp.setContentLength((int) excelFile.length());
            
            // Get the raw servlet output stream and create a buffered stream
            // from
            // that.
            servletOutputStream = resp.getOutputStream();
            final FileInputStream fileStream = new FileInputStream(excelFile);
            bufferedInputStream = new BufferedInputStream(fileStream);
            
            // Now byte-for-byte pass them through
            int aByte;
            // Copies one byte at a time; the buffered stream keeps each read from being a disk
            // call.
            while ((aByte = bufferedInputStream.read()) != -1) {
                servletOutputStream.write(aByte);
            }
            servletOutputStream.flush(); // all buffered data must go to stream
            
            // The export file is deleted only after a full copy; if an IOException occurs it stays
            // on disk.
            excelFile.delete();
        } catch (final IOException e) {
            throw new ServletException(e.getMessage());
        } finally {
            if (servletOutputStream != null) {
                servletOutputStream.close();
            }
            if (bufferedInputStream != null) {
                bufferedInputStream.close();
            }
        }

        
    }
    
    /**
     * Method: doCSVGet
     * <p>
     * Method to stream the exported CSV file named by the
     * <em>doGet</em> request parameter values.
     * 
     * @param req <em>HttpServletRequest</em>
     * @param resp <em>HttpServletResponse</em>
     * @throws ServletException
     * @throws IOException
     */
    protected void doCSVGet(final HttpServletRequest req,
                            final HttpServletResponse resp)
                                                                           throws ServletException,
                                                                           IOException {
        final String encoding = CHARACTER_ENCODING;
        req.setCharacterEncoding(encoding);
        resp.setCharacterEncoding(encoding);
        
        resp.setContentType("text/csv"); //$NON-NLS-1$
        resp
           .setHeader("Content-Disposition", "attachment;filename=\"export.csv\""); //$NON-NLS-1$ //$NON-NLS-2$
            
        // Unlike the Excel and PDF paths, this one does not check for a missing temp directory.
        final File dirFile = (File) getServletContext()
                                   .getAttribute(
                                                 "javax.servlet.context.tempdir"); //$NON-NLS-1$
            
        final File file = new File(dirFile, getExportId(req));
        
        // The length is in file bytes, which matches what is sent because the file is read and
        // written in the same encoding.
        resp.setContentLength((int) file.length());
        
        final InputStreamReader reader =
                                         new InputStreamReader(
                                                                 new FileInputStream(
                                                                                       file),
                                                                 Charset
                                                                    .forName(encoding));
        final OutputStreamWriter writer =
                                         new OutputStreamWriter(
                                                                  resp
                                                                      .getOutputStream(),
                                                                  Charset
                                                                    .forName(encoding));
        // The file is decoded and re-encoded as UTF-8, so content in another encoding would be
        // changed.
        final char[] buffer = new char[512];
        int length = 0;
        try {
            while ((length = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, length);
            }
            writer.flush();
        } finally {
            // Cleanup errors are ignored so they cannot hide an exception from the copy loop.
            try {
                resp.getOutputStream().flush();
            } catch (final Exception e) {
                // Ignore
            }
            try {
                reader.close();
            } catch (final Exception e) {
                // Ignore
            }
            try {
                writer.close();
            } catch (final Exception e) {
                // Ignore
            }
        }
        
        // Reached only when the copy succeeded; a failed copy leaves the file on disk.
        file.delete();
    }
    
    /**
     * Method: doPDFGet
     * <p>
     * Method to stream the exported PDF file named by the
     * <em>doGet</em> request parameter values.
     * 
     * @param req <em>HttpServletRequest</em>
     * @param resp <em>HttpServletResponse</em>
     * @throws ServletException
     * @throws IOException
     */
    protected void doPDFGet(final HttpServletRequest req,
                            final HttpServletResponse resp)
                                                                           throws ServletException,
                                                                           IOException {
        final String encoding = CHARACTER_ENCODING;
        BufferedInputStream bufferedInputStream = null;
        ServletOutputStream servletOutputStream = null;
        
        req.setCharacterEncoding(encoding);
        resp.setCharacterEncoding(encoding);
        
        // get and store the name in file format wanted
        resp.setContentType("application/pdf"); //$NON-NLS-1$
        resp
           .setHeader("Content-Disposition", "attachment;filename=\"export.pdf\""); //$NON-NLS-1$ //$NON-NLS-2$
        // Expires is set 24 seconds after the current time (24 * 1000 milliseconds).
        resp
            .setDateHeader(
                           "Expires", System.currentTimeMillis() + (24 * 1000)); //$NON-NLS-1$
            
        final File dirFile = (File) getServletContext()
                                   .getAttribute(
                                                 "javax.servlet.context.tempdir"); //$NON-NLS-1$
        if (dirFile == null) {
            throw new ServletException(
                                       "File Directory does not exist. Invalid or non-existent directory context-param."); //$NON-NLS-1$
        }
        
        File pdfFile = null;
        pdfFile = new File(dirFile, getExportId(req));
        
        if (pdfFile == null) {
            throw new ServletException(
                                       "File does not exist. Invalid or non-existent file."); //$NON-NLS-1$
        }
        
        try {
            resp.setContentLength((int) pdfFile.length());
            
            // Get the raw servlet output stream and create a buffered stream
            // from
            // that.
            servletOutputStream = resp.getOutputStream();
            final FileInputStream fileStream = new FileInputStream(pdfFile);
            bufferedInputStream = new BufferedInputStream(fileStream);
            
            // Now byte-for-byte pass them through
            int aByte;
            while ((aByte = bufferedInputStream.read()) != -1) {
                servletOutputStream.write(aByte);
            }
            servletOutputStream.flush(); // all buffered data must go to stream
            resp.getOutputStream().flush();
            
        } catch (final IOException e) {
            throw new ServletException(e.getMessage());
        } finally {
            if (servletOutputStream != null) {
                servletOutputStream.close();
            }
            if (bufferedInputStream != null) {
                bufferedInputStream.close();
            }
        }
        
        // Runs only when streaming succeeded, since the catch block rethrows.
        pdfFile.delete();
        
    }
}
