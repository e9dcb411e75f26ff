package com.qualabex.solutions.sdq.server;

import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.server.SessionHelper;
import com.qualabex.solutions.gwt.server.util.IdGenerator;

import java.io.File;
import java.io.FileOutputStream;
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

/**
 * This servlet stores an uploaded value list values file for import in the
 * user's session.
 * 
 * 
 */
public class ImportValueListValuesUploadServlet extends HttpServlet {
    
    /**
     * Accepts one value list file per request and keeps it on disk, referenced from the session,
     * until the next upload or import.
     */
    private static final long serialVersionUID = 6664072545544124197L;
    
    /**
     * The session key under which the uploaded temp File is stored for the import step.
     */
    public static final String IMPORT_VALUE_LIST_VALUES_FILE_KEY = "IMPORT_VALUE_LIST_VALUES_FILE"; //$NON-NLS-1$
    
    /**
     * Method used to see if is user is authenticated.
     * <p>
     * Subclasses can override this method to skip the authentication check. If
     * that is done, be sure to null check the <em>User</em> returned as a
     * return value.
     * 
     * @param req
     *            - The <em>HttpServletRequest</em> performing the action.
     * @throws ServletException
     *             - This exception is thrown when the user has not been
     *             authenticated yet
     * @return A <em>User</em> <br>
     *         <ul>
     *         <li> Object <em>User</em> is returned when one exists</li>
     *         <li> null is returned if no user exist</li>
     *         </ul>
     */
    protected User checkAuthentication(final HttpServletRequest req)
                                                                                    throws ServletException {
        try {
            return SessionHelper.checkAuthentication(req);
        } catch (final NotLoggedInException e) {
            throw new ServletException(e);
        }
    }
    
    /**
     * @see
     * javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest
     * , javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doPost(final HttpServletRequest req,
                          final HttpServletResponse resp)
                                                                          throws ServletException, IOException {
        checkAuthentication(req);
        
        // Check that we have a file upload request
        boolean isMultipart = ServletFileUpload.isMultipartContent(req);
        if (isMultipart) {
            // Create a new file upload handler
            DiskFileItemFactory factory = new DiskFileItemFactory();
            final ServletFileUpload upload = new ServletFileUpload(factory);
            
            try {
                // Parse the request
                final List items = upload.parseRequest(req);
                
                FileItem file = null;
                
                final Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    final FileItem item = (FileItem) iterator.next();
                    
                    if (!item.isFormField()) {
                        // item is a file to upload
                        final String fileNameWithoutPath = FilenameUtils
                                                            .getName(item.getName());
                        if (fileNameWithoutPath == null
                                || fileNameWithoutPath.equals("")) { //$NON-NLS-1$
                            continue;
                        } else {
                            file = item;
                            // Unlike DataFileUploadServlet, the first non-empty file part is used
                            // and the rest are ignored.
                            break;
                        }
                    }
                }
                
                if (file == null) {
                    resp.setContentType("text/html"); //$NON-NLS-1$
                    resp.getWriter().write("noFileUploaded"); //$NON-NLS-1$
                    return;
                }
                
                // The new file is written before the previous one is removed, so a failed write
                // leaves the earlier upload in place.
                final File tempFile = getTempFile();
                writeToFile(tempFile, file.get());
                
                // remove previous file if exists
                final File prevFile = (File) SessionHelper.getAttribute(req,
                                                                        IMPORT_VALUE_LIST_VALUES_FILE_KEY);
                if (prevFile != null) {
                    // Only one pending import file is kept per session, so the older one is
                    // deleted.
                    prevFile.delete();
                }
                
                // Store temp file
                SessionHelper.setAttribute(req, IMPORT_VALUE_LIST_VALUES_FILE_KEY, tempFile);
                
                // Return
                resp.setContentType("text/html"); //$NON-NLS-1$
                resp.getWriter().write("OK"); //$NON-NLS-1$
                
            } catch (final Exception e) {
                e.printStackTrace();
                throw new ServletException(e);
            }
        }
    }
    
    /**
     * Create a new temporary file.
     * 
     * @return File - a temporary file.
     */
    private File getTempFile() {
        final File dirFile = (File) getServletContext()
                             .getAttribute(
                                           "javax.servlet.context.tempdir"); //$NON-NLS-1$
        
        File tempFile = null;
        do {
            // Random 32-character names are retried until one is free; the exists check and the
            // later create are separate steps, not atomic.
            final File newTempFile = new File(dirFile, IdGenerator
                                                        .generateID(32));
            if (!newTempFile.exists()) {
                tempFile = newTempFile;
            }
        } while (tempFile == null);

        return tempFile;
    }
    
    /**
     * Create a temporary file on disk.
     */
    private void writeToFile(File tempFile, byte[] data) throws IOException {
        // If write throws, the stream is not closed.
        FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
        fileOutputStream.write(data);
        fileOutputStream.flush();
        fileOutputStream.close();
    }
}
