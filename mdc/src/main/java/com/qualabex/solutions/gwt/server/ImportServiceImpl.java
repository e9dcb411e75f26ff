/*
 * Reads an uploaded CSV file into rows for a GWT RPC call. getData first uses resolveImportFile to
 * accept only a path that lies inside the container temp directory. It then parses every record
 * that is not empty and deletes the file in all cases, whether parsing worked or not.
 */
package com.qualabex.solutions.gwt.server;

import au.com.bytecode.opencsv.CSVReader;

import com.qualabex.solutions.gwt.client.rpc.ImportException;
import com.qualabex.solutions.gwt.client.rpc.ImportService;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link com.qualabex.solutions.gwt.client.rpc.ImportService}
 */
public class ImportServiceImpl extends RemoteServiceServlet implements ImportService { 
	private static final long serialVersionUID = -1L;

	@Override
	public String[][] getData(String filePath) throws ImportException { 
		// The path is checked outside the try, so a rejected path throws ImportException and
		// nothing is deleted.
		File importFile = resolveImportFile(filePath);
		try {
			CSVReader reader = new CSVReader(new InputStreamReader(new FileInputStream(importFile)));
			String[] nextLine;
			List<String[]> data = new ArrayList<String[]>();
			
			while ((nextLine = reader.readNext()) != null) {
			    // Records with zero fields are dropped, so the result has only non-empty rows.
			    if (nextLine.length == 0) {
			    	continue;
			    }
			    data.add(nextLine);
			}
			
			reader.close();

			return data.toArray(new String[0][0]);
		} catch (Exception e) {			
			e.printStackTrace();
			throw new ImportException();
		} finally {
			// Runs on success and on failure, so each uploaded file can be imported at most once.
			try {
				importFile.delete();
			} catch (SecurityException e) {
			}
		}
	} 

	// Uploaded files are stored in the container temp directory (see FileUploadServlet)
	private File resolveImportFile(String filePath) throws ImportException {
		File baseDir = (File) getServletContext().getAttribute("javax.servlet.context.tempdir");
		if (baseDir == null) {
			// Falls back to the JVM temp directory when the container sets none.
			baseDir = new File(System.getProperty("java.io.tmpdir"));
		}
		try {
			String basePath = baseDir.getCanonicalPath();
			// Canonical form resolves ".." and links, so a path such as "<base>/../etc/x" becomes
			// "/etc/x" and fails the prefix check.
			File file = new File(filePath).getCanonicalFile();
			// The trailing separator stops a sibling folder from matching: with base "/tmp/ctx",
			// the path "/tmp/ctx2/f" does not start with "/tmp/ctx/".
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if (!file.getPath().startsWith(prefix)) {
				throw new ImportException();
			}
			return file;
		} catch (IOException e) {
			throw new ImportException();
		}
	}
}
