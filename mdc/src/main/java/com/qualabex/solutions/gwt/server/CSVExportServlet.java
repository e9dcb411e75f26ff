package com.qualabex.solutions.gwt.server;

import au.com.bytecode.opencsv.CSVWriter;

import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Writes the data passed as post to a temporary file using OpenCSV. This class does not allow typical CSV chars as
 * delimiters (eg comma and colon, etc.) to avoid needing to parse/escape them manually. If you want to allow typical
 * CSV chars use the extended class {@link CSVExportExtendedServlet}.
 */
public class CSVExportServlet extends HttpServlet {
	
	private static final long serialVersionUID = -1L;
	
	/**
	 * Each row is delimited by an unlikely sequence of characters so it does not clash with CSV file contents. Open
	 * CSV will be responsible for escaping special characters.
	 */
	protected static final String ROW_DELIMITER = "\u1701w00t!\u1984";
	
	/**
	 * Each field in a row is delimited by an unlikely sequence of characters to preserve typical commas in data.
	 */
	protected static final String FIELD_DELIMITER = "\u3346THX\u1138";
	
	/**
	 * Special characters can be saved using the UTF-8 character encoding.
	 */
	protected static final String CHARACTER_ENCODING = "UTF-8";
	
	/**
	 * Maximum payload size allowed, 1 megabyte.
	 */
	protected static final int MAX_PAYLOAD_SIZE = 1024 * 1024;
	
	protected static final String PAYLOAD_TOO_BIG_MESSAGE = "Too much data to export. Maximum size is " + MAX_PAYLOAD_SIZE
			+ " bytes.";
	
	/**
	 * Wraps NotLoggedInException so callers only see the ServletException that doPost and doGet
	 * declare.
	 */
	protected void checkAuthentication(HttpServletRequest request) throws ServletException {
		try {
			SessionHelper.checkAuthentication(request);
		} catch (NotLoggedInException e) {
			throw new ServletException(e);
		}
	}
	
	/**
	 * Receives the data to write to the cache file.
	 */
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Ensure user is logged in
		checkAuthentication(request);
		
		// Ensure correct response type
		response.setContentType("text/html");
		
		try {
			int length = request.getContentLength();
			
			// -1 means no declared length. Such bodies pass here and are counted while
			// writePayloadAsCsv reads them.
			if (length != -1 && length > MAX_PAYLOAD_SIZE) {
				response.sendError(HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE, PAYLOAD_TOO_BIG_MESSAGE);
			} else {
				writePayloadAsCsv(request, response);
			}
		} catch (Exception e) {
			// Failures are printed only, and no error status is sent to the client.
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the cache file and streams it to the browser.
	 */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Ensure user is logged in
		checkAuthentication(request);
		
		response.setContentType("text/csv");
		response.setCharacterEncoding(CHARACTER_ENCODING);
		response.setHeader("Content-Disposition", "attachment;filename=\"export.csv\"");
		
		// Find the file using the temporary dir + session ID as we named on post
		File tempDir = (File) getServletContext().getAttribute("javax.servlet.context.tempdir");
		// Needs an existing session, because getSession(false) returns null rather than creating
		// one. Temp dir plus session id must match the name writePayloadAsCsv used.
		File csv = new File(tempDir, request.getSession(false).getId());
		
		// Stream the file out
		PrintWriter out = response.getWriter();
		// Read as UTF-8 to match the OutputStreamWriter that wrote the file.
		InputStreamReader fr = new InputStreamReader(new FileInputStream(csv), CHARACTER_ENCODING);
		int c;
		char[] buffer = new char[512];
		
		try {
			while ((c = fr.read(buffer)) != -1) {
				out.write(buffer, 0, c);
			}
			
			out.flush();
		} finally {
			try {
				fr.close();
			} catch (Exception error) {}
		}
		
		// Delete temp file
		csv.delete();
	}
	
	/**
	 * Write the payload passed from GWT to the response as user friendly CSV.
	 */
	protected void writePayloadAsCsv(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Read the payload from the request
		StringBuffer buffer = new StringBuffer(2048);
		
		// Read in chunks
		char buffer2[] = new char[512];
		int n = 0;
		int bytes = 0;
		// Must run before getReader, or the reader keeps the container's default encoding.
		request.setCharacterEncoding(CHARACTER_ENCODING);
		BufferedReader r = request.getReader();
		
		while (n != -1) {
			n = r.read(buffer2);
			
			if (n > 0) {
				buffer.append(buffer2, 0, n);
				bytes += n;
				// Counts characters, not encoded bytes. With multi-byte UTF-8 the body can exceed
				// MAX_PAYLOAD_SIZE bytes before this trips.
				if (bytes > MAX_PAYLOAD_SIZE) {
					response.sendError(HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE, PAYLOAD_TOO_BIG_MESSAGE);
					return;
				}
			}
		}
		
		// First split by rows
		String[] rows = buffer.toString().split(ROW_DELIMITER);
		
		// split drops trailing empty strings. An empty body still yields one empty header row.
		// Only a body made solely of row delimiters gives 0 and skips the file.
		if (rows.length == 0) {
			return;
		}
		
		// Next write data to temp file so we avoid stressing memory
		File tempDir = (File) getServletContext().getAttribute("javax.servlet.context.tempdir");
		File csv = new File(tempDir, request.getSession(false).getId());
		// One file per session, so a new POST overwrites the previous export.
		CSVWriter csvWriter = new CSVWriter(new OutputStreamWriter(new FileOutputStream(csv), CHARACTER_ENCODING));
		
		// Header row
		csvWriter.writeNext(rows[0].split(FIELD_DELIMITER));
		
		for (int i = 1; i < rows.length; i++) {
			// Values are not URL decoded here and are written as sent. CSVWriter adds the quoting.
			csvWriter.writeNext(rows[i].split(FIELD_DELIMITER));
		}
		
		// Closing flushes the writer. Until then the file may be incomplete.
		csvWriter.close();
	}
}
