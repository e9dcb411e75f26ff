/*
 * Takes a multipart form from a logged-in user and posts each uploaded file to the DMS web
 * service, using that user's name and password. doPost makes two passes over the parsed items. The
 * first collects the form fields: "jobType" picks the object type and every other field is kept in
 * a shared map. The second pass puts each file's bytes into that same map, under the job name
 * given by its matching "name<n>" field or else under its file name. uploadJobs then sends only
 * the byte[] values of the map, and the client gets "OK" when all posts succeed.
 */
package com.qualabex.solutions.gwt.server;

import com.qualabex.soap.DMSClientFactory;
import com.qualabex.soap.DMSWebServiceClient;
import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.xsd.archserver.ObjectType;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;

public class JobUploadServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    /**
     * Returns the session's User, whose credentials are used later for the web service client.
     */
    protected User checkAuthentication(HttpServletRequest request) throws ServletException {
        try {
            return SessionHelper.checkAuthentication(request);
        } catch (NotLoggedInException e) {
            throw new ServletException(e);
        }
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        User user = checkAuthentication(request);

        if (ServletFileUpload.isMultipartContent(request)) {
            // Create a disk based item factory
            DiskFileItemFactory factory = new DiskFileItemFactory();

            // Create a new file upload handler
            ServletFileUpload upload = new ServletFileUpload(factory);

            Map<String, Object> map = new HashMap<String, Object>();
            // Used when the form sends no "jobType" field; it maps to ARCHITECT.
            int jobType = 1; //architect

            try {
                // Parse the request
                List<?> items = upload.parseRequest(request);

                // First collect the form fields; "jobType" selects the object type,
                // the others are kept as candidate job names.
                for (Iterator<?> it = items.iterator(); it.hasNext();) {

                    FileItem item = (FileItem) it.next();

                    if (item.isFormField()) {
                        if ("jobType".equals(item.getFieldName())) {
                            // A value that is not a number throws NumberFormatException, which the
                            // catch below turns into a ServletException.
                            jobType = Integer.parseInt(item.getString());
                        } else {
                            // The map holds String field values next to the byte[] file contents
                            // added later, so only byte[] entries are treated as jobs.
                            map.put(item.getFieldName(), item.getString());
                        }
                    }
                }

                // This pass has to come after the field pass, because addJobContent looks up the
                // "name<n>" values collected there.
                for (Iterator<?> it = items.iterator(); it.hasNext();) {
                    FileItem item = (FileItem) it.next();

                    if (!item.isFormField()) {

                        // Process a file upload
                        String fileName = FilenameUtils.getName(item.getName());
                        if ((fileName != null) && !fileName.equals("")) {
                            // item.get() loads the whole file into memory before it is uploaded.
                            addJobContent(map, fileName, item.getFieldName(), item.get());
                        }
                    }
                }
                // Runs only after every file has been mapped, so all jobs go out together in one
                // loop.
                uploadJobs(map, jobType, user);

                // Print ok
                response.setContentType("text/html");
                response.getWriter().write("OK");
            } catch (Exception e) {
                e.printStackTrace();
                throw new ServletException(e);
            }

        }
    }

    // Stores the content under the matching "name<n>" field value if given, else under the file name
    private void addJobContent(Map<String, Object> map, String filename, String id, byte[] data) {
        // The last character of the file field name picks the name field: file field "file2" with
        // name2="JobA" is stored under "JobA", and with name2 blank it is stored under its file
        // name. Removing the entry keeps that String out of the upload loop. Two files that end up
        // with the same key overwrite each other, and the last one wins.
        String jobName = (String) map.remove("name" + id.substring(id.length() - 1));
        if (jobName != null && jobName.length() > 0) {
            map.put(jobName, data);
        } else {
            map.put(filename, data);
        }

    }

    private void uploadJobs(Map<String, Object> map, int jobType, User user) throws RemoteException {
        // A new client is built for each request from the user's credentials.
        DMSWebServiceClient client = DMSClientFactory.create(user.getUsername(), user.getPassword());

        ObjectType objectType = getObjectType(jobType);

        // Keys are job names or file names, and each one becomes the name of the posted object.
        for (String fileName: map.keySet()) {
            Object data = map.get(fileName);
            // Skips the leftover String form values, so only file contents are posted.
            if (data != null && data instanceof byte[]) {
                client.postObject(fileName, objectType, (byte[]) data);
            }
        }
    }

    /**
     * Maps 0 to 3 to object types; any other value gives null.
     */
    private ObjectType getObjectType(int jobType) {
        switch (jobType) {
        case 0:
            return ObjectType.ARCHSERVICE;
        case 1:
            return ObjectType.ARCHITECT;
        case 2:
            return ObjectType.REPOSOBJECT;
        case 3:
            return ObjectType.PROCSERVICE;
        default:
            return null;
        }
    }
}
