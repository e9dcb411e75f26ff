package com.qualabex.solutions.sdq.server;

import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;
import com.qualabex.solutions.gwt.client.rpc.SecurityAuthorizationException;
import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.server.SessionHelper;
import com.qualabex.solutions.sdq.client.model.DataFile;
import com.qualabex.solutions.sdq.server.dao.DataFileDAO;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

/**
 * This servlet performs file uploads for data files.
 * 
 */
public class DataFileUploadServlet extends HttpServlet {
    
    private static final long serialVersionUID = 7969434781993117820L;
    
    private final DataFileDAO dataFileDAO = new DataFileDAO();
    
    /**
     * Method used to see if is user is authenticated.
     * <p>
     * Subclasses can override this method to skip the authentication check. If
     * that is done, be sure to null check the <em>User</em> returned as a
     * return value.
     * 
     * @param request
     *            - The <em>HttpServletRequest</em> performing the action.
     * @throws ServletException
     *             - This exception is thrown when the user has not been
     *             authenticated yet
     * @return A <em>User</em> or null<br>
     *         <ul>
     *         <li> <em>User</em> is returned when one exists</li>
     *         <li> null is returned if no user exist</li>
     *         </ul>
     */
    protected User checkAuthentication(final HttpServletRequest request)
                                                                                    throws ServletException {
        try {
            return SessionHelper.checkAuthentication(request);
        } catch (final NotLoggedInException e) {
            throw new ServletException(e);
        }
    }
    
    /**
     * Handles POST.
     */
    @Override
    protected void doPost(final HttpServletRequest req,
                          final HttpServletResponse resp)
                                                                          throws ServletException, IOException {
        // Rejects the request with a ServletException before any upload parsing if nobody is
        // logged in.
        final User user = checkAuthentication(req);
        
        // Check that we have a file upload request
        final boolean isMultipart = ServletFileUpload.isMultipartContent(req);
        // Requests that are not multipart are ignored and get an empty response.
        if (isMultipart) {
            // Create a factory for disk-based file items
            final DiskFileItemFactory factory = new DiskFileItemFactory();
            
            // Create a new file upload handler
            final ServletFileUpload upload = new ServletFileUpload(factory);
            
            try {
                // Parse the request
                final List items = upload.parseRequest(req);
                // Only the last non-empty file part is kept; earlier file parts in the same
                // request are dropped.
                FileItem file = null;
                // fileName is never assigned in this method, so the part's own name is always used
                // below.
                String fileName = null;
                
                final Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    final FileItem item = (FileItem) iterator.next();
                    
                    if (!item.isFormField()) {
                        // item is a file to upload
                        final String fileNameWithoutPath = FilenameUtils
                                                            .getName(item.getName());
                        // A file input submitted with no file selected yields an empty name and is
                        // skipped.
                        if (fileNameWithoutPath == null
                                || fileNameWithoutPath.equals("")) {
                            continue;
                        } else {
                            file = item;
                        }
                    }
                }
                
                // The reply is plain text in an HTML response so the client can read it from the
                // upload frame.
                resp.setContentType("text/html");
                
                // Save file
                if (file != null) {
                    DataFile dataFile = null;
                    try {
                        dataFile = dataFileDAO.uploadFile(user,
                                                          fileName == null ? file
                                                                               .getName()
                                                                                       : fileName,
                                                          file.get());
                        
                        // The success reply has the form "OK---delimeter---<path>"; the client
                        // splits on the delimiter, so the spelling must stay as it is.
                        final StringBuilder dataToWrite = new StringBuilder("OK");
                        dataToWrite.append(
                                           "---delimeter---");
                        dataToWrite.append(dataFile.getPath());
                        
                        resp.getWriter().write(dataToWrite.toString());
                        
                    } catch (SecurityAuthorizationException se) {
                        // A missing permission returns a fixed key that the client maps to its own
                        // message.
                        resp
                            .getWriter()
                            .write("fileUploadFailedNoPermission---delimeter---"); //$NON-NLS-1$
                    } catch (SerializableException se) {
                        resp
                            .getWriter()
                            .write(se.getMessage());
                    }
                } else {
                    // The trailing delimiter keeps this reply in the same two-part shape as the
                    // success reply.
                    resp.getWriter().write("noFileUploaded---delimeter---");
                }
            } catch (final Exception e) {
                // Could not parse or stream the file
                final String debugString = "DataFileUploadServlet.doPost an error occurred during the data file upload"; //$NON-NLS-1$
                // Parse and stream failures are logged and rethrown, so the client sees an HTTP
                // error instead of a text reply.
                Logger.getLogger(DataFileUploadServlet.class).error(debugString);
                
                throw new ServletException(e);
            }
        }
    }
}
