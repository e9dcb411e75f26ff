package com.qualabex.solutions.gwt.server;

import au.com.bytecode.opencsv.CSVWriter;

import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Writes the data passed as post to a temporary file using OpenCSV. Allows typical CSV chars as delimiters (eg comma
 * and semi-colon).
 */
public class CSVExportExtendedServlet extends CSVExportServlet {
	
	private static final long serialVersionUID = -1L;
	
	/**
	 * Each row is delimited by a semi-colon.
	 */
	protected static final String ROW_DELIMITER = ";";
	
	/**
	 * Each field in a row is delimited by a comma.
	 */
	protected static final String FIELD_DELIMITER = ",";
	
	/**
	 * Maximum payload size allowed, 1 megabyte.
	 */
	private static final int MAX_PAYLOAD_SIZE = 1024 * 1024;
	
	private static final String PAYLOAD_TOO_BIG_MESSAGE = "Too much data to export. Maximum size is " + MAX_PAYLOAD_SIZE
			+ " bytes.";
	
	@Override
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
		// Set before writePayloadAsCsv calls getReader. If it were set later, it would not apply
		// to the reader.
		request.setCharacterEncoding("UTF-8");
		response.setCharacterEncoding("UTF-8");
		
		try {
			int length = request.getContentLength();
			
			// A length of -1 means the client declared none. Such bodies get through here and are
			// counted again while they are read.
			if (length != -1 && length > MAX_PAYLOAD_SIZE) {
				response.sendError(HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE, PAYLOAD_TOO_BIG_MESSAGE);
			} else {
				writePayloadAsCsv(request, response);
			}
		} catch (Exception e) {
			// Errors while reading or writing are only printed, and the response is left as it
			// stands.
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
		request.setCharacterEncoding("UTF-8");
		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/csv");
		response.setHeader("Content-Disposition", "attachment;filename=\"export.csv\"");
		
		// Find the file using the temporary dir + session ID as we named on post
		File tempDir = (File) getServletContext().getAttribute("javax.servlet.context.tempdir");
		// Needs an existing session, because getSession(false) does not create one. The name must
		// match the file writePayloadAsCsv wrote.
		File csv = new File(tempDir, request.getSession(false).getId());
		
		// Stream the file out
		PrintWriter out = response.getWriter();
		// FileReader uses the platform default charset, the same one FileWriter used to write the
		// file, so both sides agree.
		FileReader fr = new FileReader(csv);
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

		// Each POST allows one GET. After this the file is gone until the next POST writes it
		// again.
		csv.delete();
	}
	
	/**
	 * Write the payload passed from GWT to the response as user friendly CSV.
	 */
	@Override
	protected void writePayloadAsCsv(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Read the payload from the request
		StringBuffer buffer = new StringBuffer(2048);
		
		// Read in chunks
		char buffer2[] = new char[512];
		int n = 0;
		int bytes = 0;
		BufferedReader r = request.getReader();
		
		while (n != -1) {
			n = r.read(buffer2);
			
			if (n > 0) {
				buffer.append(buffer2, 0, n);
				bytes += n;
				// The count is in characters, not encoded bytes. A UTF-8 body with multi-byte
				// characters can pass this check while being larger than MAX_PAYLOAD_SIZE bytes.
				if (bytes > MAX_PAYLOAD_SIZE) {
					response.sendError(HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE, PAYLOAD_TOO_BIG_MESSAGE);
					return;
				}
			}
		}
		
		// First split by rows
		String[] rows = buffer.toString().split(ROW_DELIMITER);
		
		// split drops trailing empty strings. An empty body gives [""], which writes a header with
		// one empty field. A body of only semicolons gives length 0, and no file is written.
		if (rows.length == 0) {
			return;
		}
		
		// Next write data to temp file so we avoid stressing memory
		File tempDir = (File) getServletContext().getAttribute("javax.servlet.context.tempdir");
		File csv = new File(tempDir, request.getSession(false).getId());
		
		CSVWriter csvWriter = new CSVWriter(new FileWriter(csv));
		String[] field;
		
		// Header row is decoded as a whole, then split into fields
		csvWriter.writeNext(URLDecoder.decode(rows[0], "UTF-8").split(FIELD_DELIMITER));
		
		// Data values need decoding
		for (int i = 1; i < rows.length; i++) {
			// Fields are split before decoding, so an encoded comma stays inside its value. The
			// header row above is decoded first, so an encoded comma there starts a new column.
			field = rows[i].split(FIELD_DELIMITER);
			
			for (int j = 0; j < field.length; j++) {
				field[j] = URLDecoder.decode(field[j], "UTF-8");
			}
			
			csvWriter.writeNext(field);
		}
		
		// The file is complete only after close, so a GET must come after this.
		csvWriter.close();
	}
}
