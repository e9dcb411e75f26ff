/*
 * Takes multipart uploads from a logged-in user and saves each non-empty file part to its own new
 * file in the container temp directory, writing "OK:" plus that file's absolute path to the HTML
 * response. Such a path can then be given to the import service, which only reads files under this
 * same temp directory. GET is separate from POST: it streams the session attributes "outputFields"
 * and "outputRows" as a CSV attachment, with a header row of field names followed by each data
 * row.
 */
package com.qualabex.solutions.gwt.server;

import au.com.bytecode.opencsv.CSVWriter;

import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;
import com.qualabex.xsd.archserver.FieldDefinition;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class FileUploadServlet extends HttpServlet {
	private static final long serialVersionUID = -1L;

	/**
	 * Turns the helper's NotLoggedInException into a ServletException, so an unauthenticated
	 * request stops before anything is parsed or written.
	 */
	protected void checkAuthentication(HttpServletRequest request) throws ServletException {
		try {
			SessionHelper.checkAuthentication(request);
		} catch (NotLoggedInException e) {
			throw new ServletException(e);
		}
	}
	
	/*
	 * Stores each uploaded file in a temp file and prints its path.
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		checkAuthentication(request);

		// Prefix of the text printed for each saved file; the client reads the path after the
		// colon.
		String status = "OK"; //$NON-NLS-1$
		
		response.setContentType("text/html"); //$NON-NLS-1$
		PrintWriter out = response.getWriter();
		
		// Is this a file upload request?
		if (ServletFileUpload.isMultipartContent(request)) {
		
			// Create a disk based item factory
			DiskFileItemFactory factory = new DiskFileItemFactory();
		
			// Create a new file upload handler
			ServletFileUpload upload = new ServletFileUpload(factory);
		
			try {
				// Parse the request
				List<?> items = upload.parseRequest(request);
				
				// Loop over the items and save every uploaded file.
				Iterator<?> it = items.iterator();
				
				// Each saved file adds its own status text with no separator between entries, so
				// two files give "OK:<path1>OK:<path2>".
				while (it.hasNext()) {
					
					FileItem item = (FileItem)it.next();
					
					// Plain form fields are skipped; only file parts are saved.
					if (!item.isFormField()) {
						
						// Process a file upload
						String fileName = item.getName();
						
						// Skips file inputs that were left empty, which arrive with an empty name.
						if ((fileName != null) && !fileName.equals("")) { //$NON-NLS-1$
							
							// Create temp file and save item
							File file = File.createTempFile("upload", "foo", (File)getServletContext().getAttribute("javax.servlet.context.tempdir")); //$NON-NLS-1$ //$NON-NLS-2$
							
							try {
								item.write(file);
								
								// Print status
								out.print(status + ":" + file.getAbsolutePath()); //$NON-NLS-1$
								out.flush();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (FileUploadException fue) {
				fue.printStackTrace();
			}
		}
	}
	
	/*
	 * Process the method call - GET
	 * 
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		checkAuthentication(request);

		response.setContentType("text/csv"); //$NON-NLS-1$
		response.setHeader("Content-Disposition", "attachment;filename=\"export.csv\""); //$NON-NLS-1$ //$NON-NLS-2$
		
		try {
			// getSession(false) does not create a session; without one, the attachment headers are
			// still sent but the body is empty.
			HttpSession session = request.getSession(false);
			if (session != null) {
				PrintWriter writer = response.getWriter();
				writeResultsAsCsv(writer, session);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the field names as the header row, then every stored row in its stored order.
	 */
	protected void writeResultsAsCsv(PrintWriter writer, HttpSession session) throws IOException {
		FieldDefinition[] fields = (FieldDefinition[]) session.getAttribute("outputFields"); //$NON-NLS-1$
		String[] columns = new String[fields.length];
		for (int c = 0; c < fields.length; c++) {
			columns[c] = fields[c].getFieldName();
		}
		
		CSVWriter cvsOut = new CSVWriter(writer);
		
		String[][] data = (String[][]) session.getAttribute("outputRows"); //$NON-NLS-1$
		cvsOut.writeNext(columns);
		for (int r = 0; r < data.length; r++) {
			cvsOut.writeNext(data[r]);
		}
	}
}
