/*
 * Turns a delimited text table posted by the client into a PDF and hands it back on a later GET.
 * doPost checks that the session holds a user, limits the size and parses the body: rows are split
 * on semicolons and fields on commas, and the first row gives the column names. It then builds a
 * JDOM document and transforms it with the OutputGrid stylesheet into FOP's PDF renderer. The
 * bytes go to a file in the container temp directory named after the session id. doGet streams
 * that file as an attachment and then deletes it, so each PDF must be posted before it is fetched,
 * in the same session.
 */
package com.qualabex.solutions.gwt.server;

import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;
import com.qualabex.solutions.gwt.server.util.DateUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URLDecoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.avalon.framework.logger.NullLogger;
import org.apache.fop.apps.Driver;
import org.apache.fop.messaging.MessageHandler;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class PDFExportServlet extends HttpServlet {
  private static final long   serialVersionUID     = -1L;
  /**
   * Name of the servlet init parameter that can override the UTF-8 default for request and
   * response encoding.
   */
  private static final String PARAMETER_ENCODING   = "PARAMETER_ENCODING";
  private static final String CHARACTER_ENCODING   = "UTF-8";
  /**
   * Fields are URL-decoded only after splitting, so an encoded delimiter in a data value survives:
   * a%2Cb stays one field and becomes a,b.
   */
  private static final String ROW_DELIMITER        = ";";
  private static final String FIELD_DELIMITER      = ",";
  
  private String              encoding;

  /**
   * Limit payloads to this size.
   */
  private static final int    MAX_PAYLOAD_SIZE          = 1024 * 1024; 
  /**
   * MAX_PAYLOAD_SIZE is 1024 * 1024 = 1048576. doPost compares it with the declared content length
   * in bytes, and writePayloadAsPdf compares it with the number of characters actually read.
   */
  private static final String PAYLOAD_TOO_BIG_MESSAGE   = "Too much data to export. Maximum size is " + MAX_PAYLOAD_SIZE + " bytes.";
  
  
  /**
   * Falls back to UTF-8 when the servlet has no PARAMETER_ENCODING init parameter.
   */
  public void init(ServletConfig config) throws ServletException {
    super.init(config);

    encoding = config.getInitParameter(PARAMETER_ENCODING);
    if (encoding == null) {
      encoding = CHARACTER_ENCODING;
    }
  }

  /**
   * Turns a missing session user into ServletException, so doGet and doPost stop before writing
   * any body.
   */
  protected void checkAuthentication(HttpServletRequest req) throws ServletException {
    try {
      SessionHelper.checkAuthentication(req);
    } catch (NotLoggedInException e) {
      throw new ServletException(e);
    }
  }

  /**
   * Handle POST requests.
   */
  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    // Authentication runs first, and the request encoding is set before the body is read through
    // getReader.
    checkAuthentication(request);
    response.setContentType("application/pdf");
    request.setCharacterEncoding(encoding);
    response.setCharacterEncoding(encoding);

    try {
      // Handle file too big scenario
      int dataSize = request.getContentLength();
      // A content length of -1 means the length is unknown; the size is then enforced while
      // reading.
      if ((dataSize != -1) && (dataSize > MAX_PAYLOAD_SIZE)) {
        response.sendError(HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE, PAYLOAD_TOO_BIG_MESSAGE);
      } else {
        writePayloadAsPdf(request, response);
      }
    } catch (Exception e) {
      // Exceptions are printed and rethrown, so the client gets an error status for a failed render.
      e.printStackTrace();
      throw new ServletException(e);
    }
  }

  /**
   * Handle GET requests of PDF.
   */
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    checkAuthentication(request);
    ServletOutputStream out = null;
    BufferedInputStream pdfInput = null;

    request.setCharacterEncoding(encoding);
    response.setCharacterEncoding(encoding);
    response.setContentType("application/pdf");
    response.setHeader("Content-Disposition", "attachment;filename=\"export.pdf\"");
    // Expires is set 24 seconds ahead, since 24 * 1000 milliseconds is 24 seconds.
    response.setDateHeader("Expires", System.currentTimeMillis() + 24 * 1000);
    // The PDF is looked up in the container's temp directory under the session id, the same name
    // writePayloadAsPdf wrote to.
    File tempFile = (File) this.getServletContext().getAttribute("javax.servlet.context.tempdir");
    if (tempFile == null) {
      throw new ServletException("File Directory does not exist. Invalid or non-existent directory context-param.");
    }

    File pdf = new File(tempFile, request.getSession(false).getId());
    if (pdf == null) {
      throw new ServletException("File does not exist. Invalid or non-existent file.");
    }
    try {
      // Set the response content length
      response.setContentLength((int) pdf.length());
      // Get outputstream
      out = response.getOutputStream();

      // Read PDF into buffer
      FileInputStream inputStream = new FileInputStream(pdf);
      pdfInput = new BufferedInputStream(inputStream);

      // Write PDF to the servlet output stream
      int ch = 0;
      // Copies one byte at a time; the BufferedInputStream keeps the file from being read once per
      // byte.
      for (int i = 0; (ch = pdfInput.read()) != -1; i++) {
        out.write(ch);
      }
      out.flush();
      response.getOutputStream().flush();
    } catch (IOException e) {
      throw new ServletException(e.getMessage());
    } finally {
      if (out != null) // Clean up.
        out.close();
      if (pdfInput != null) // Clean up.
        pdfInput.close();
    } // end try
    // The file is deleted only after a successful copy, because an IOException leaves the method
    // through the catch first.
    pdf.delete();
  } // end doGet()

  /**
   * We read a payload from the request, format a PDF document, and write it to a temporary file
   * that is later returned by a GET request.
   * 
   * @throws ServletException
   * @throws IOException
   */
  protected void writePayloadAsPdf(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    // Reads the body in 512-character chunks. Once more than MAX_PAYLOAD_SIZE characters have
    // arrived it sends 413 and returns without writing a file.
    request.setCharacterEncoding(encoding);
    final StringBuffer payload = new StringBuffer(2 * 1024);
    final int destSize = 512;
    final char[] dest = new char[destSize];
    int charsRead = 0;
    int payloadSize = 0;

    BufferedReader reader = request.getReader();
    while (charsRead != -1) {
      charsRead = reader.read(dest);
      if (charsRead > 0) {
        payload.append(dest, 0, charsRead);
        payloadSize += charsRead;
        // Also handle payload being too big
        if (payloadSize > MAX_PAYLOAD_SIZE) {
          response.sendError(HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE, PAYLOAD_TOO_BIG_MESSAGE);
          return;
        }
      }
    }
    // String.split drops trailing empty strings, so an empty body gives one empty row, while a
    // body of only semicolons gives zero rows and ends here.
    String[] rows = payload.toString().split( ROW_DELIMITER );
    if (rows.length == 0) {
      return ;
    }
    File tempFile = (File) this.getServletContext().getAttribute("javax.servlet.context.tempdir");
    File temp = new File(tempFile, request.getSession(false).getId());
    // Falls back to Output Grid when the request has no tableName parameter.
    String tableName = request.getParameter("tableName");
    if (tableName == null) {
      tableName = "Output Grid";
    }
    // The header row is URL-decoded before it is split on commas; data rows are split first and
    // decoded afterwards.
    String[] columns = URLDecoder.decode(rows[0], "UTF-8").split( FIELD_DELIMITER );
    InputStream xslt = null;
    FileOutputStream out = null;
    try {
      // The stylesheet is always OutputGrid.xsl, whatever tableName is.
      final String XSL_XSL_PATH = "/WEB-INF/reports/" + "OutputGrid" + ".xsl";
      xslt = getServletContext().getResourceAsStream(XSL_XSL_PATH);
      final String asOf = DateUtil.getCurrentDate().toString();

      Element rootElement = new Element("rows");
      // as-of falls back to Today when the date's string form is empty.
      rootElement.setAttribute("as-of", (asOf != null && asOf.length() != 0 ? asOf : "Today"));
      rootElement.setAttribute("tableName", tableName);
      rootElement.setAttribute("columnSize", columns.length+"");
      // Each column name is escaped and gets a trailing underscore if it has none, so Name becomes
      // Name_ while first_name is left as it is. The result is the element name for the header
      // entry and for every cell in that column.
      for (int i = 0; i < columns.length; i++) { 
        String columnName = encodeSpecialCharacters(columns[i].trim());
        if(columnName.indexOf("_") == -1){
          columnName = columnName + "_";
        }
        columns[i] = columnName;
        Element columnNames = new Element(columnName);
        columnNames.setAttribute("column", i+"");
        rootElement.addContent(i, columnNames);
      }
      // The loop starts at 0, so the header row is also emitted as a row of cells.
      for (int i = 0; i < rows.length; i++) {
        String[] values = rows[i].split( FIELD_DELIMITER );
        // Rows where every field is the text null are skipped, yet rowNo keeps the raw index, so
        // the numbering then has gaps.
        if(isStringArrayEmpty(values)){
          continue;
        }
        Element rowElement  = new Element( "row" );
          // Fields beyond the column count are ignored; a row with fewer fields gets fewer cells.
          for (int j = 0; j < values.length && j < columns.length; j++) {
            values[j] = URLDecoder.decode(values[j], "UTF-8");
            if(values[j] == null && values[j].trim() == null || values[j].equalsIgnoreCase("null")){
              // A value spelled null in any case becomes a single non-breaking space; trim keeps
              // it because trim strips only characters up to U+0020.
              values[j] = "\u00A0";
              Element columnElement  = new Element( columns[j] );
              columnElement.setAttribute("column", j+"");
              columnElement.setText(values[j].trim());
              rowElement.addContent(columnElement);
            }else{
              // Other values are trimmed and stored as CDATA, so markup characters in them reach
              // the stylesheet as text.
              values[j] = (values[j].trim());
              encodeSpecialCharacters(values[j]);
              Element columnElement  = new Element( columns[j] );
              columnElement.setContent(new CDATA(values[j]));
              columnElement.setAttribute("column", j+"");
              rowElement.addContent(columnElement);
            }
        }
        // Even indexes get the white evenRowColor attribute and odd ones the grey oddRowColor, so
        // each row carries only one of the two.
        rowElement.setAttribute("rowNo", i+"");
        if(i%2 == 0) {
          rowElement.setAttribute("evenRowColor", "#FFFFFF");
        } else {
          rowElement.setAttribute("oddRowColor", "#C0C0C0");
        }
        
        // A row is added only if it received at least one cell.
        if(rowElement.getContentSize() > 0) {
          rootElement.addContent(rowElement);
        }
      } // end for
      out = renderXML( response, temp, xslt, new XMLOutputter().outputString(new Document(rootElement)) );
    } catch (IOException e) {
      // IOException passes through unchanged; any other failure, such as a transformer error, is
      // wrapped in ServletException carrying only its message.
      throw e;
    } catch (Exception e) {
      throw new ServletException(e.getMessage());
    } finally {
      // Clean up.
      if (xslt != null) {
        xslt.close();
      }
      if (out != null) {
        out.flush();
        out.close();
        response.getOutputStream().flush();
      }
      // The request reader is closed in every case, including when rendering fails.
      reader.close();
    }
  } // end writePayloadAsPdf()
  
  /**
   * Runs the XSL transform with FOP's SAX content handler as its target, so FOP builds the PDF in
   * a memory buffer as the transform produces events. The whole buffer is then written to temp in
   * a single write. NullLogger silences both FOP's message handler and the driver.
   */
  protected FileOutputStream renderXML(HttpServletResponse response, File temp, InputStream xslt, String xml)
      throws TransformerFactoryConfigurationError, TransformerConfigurationException, TransformerException, FileNotFoundException,
      IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    response.setContentType("application/pdf");
    Driver driver = new Driver();
    MessageHandler.setScreenLogger(new NullLogger());
    driver.setLogger(new NullLogger());
    driver.setRenderer(Driver.RENDER_PDF);
    driver.setOutputStream(out);
    TransformerFactory tfactory = TransformerFactory.newInstance();
    Transformer transformer = tfactory.newTransformer(new StreamSource(xslt));
    Source src = new StreamSource(new StringReader(xml));
    Result res = new SAXResult(driver.getContentHandler());
    transformer.transform(src, res);
    FileOutputStream fileOut = new FileOutputStream(temp);
    fileOut.write(out.toByteArray());
    fileOut.close();
    response.getOutputStream().flush();
    return fileOut;
  } // end renderXML()
  
  
  /**
   * Replaces the five XML special characters with entity references, so a<b & c becomes a&lt;b
   * &amp; c. Replacing & later would also turn &lt; into &amp;lt;.
   */
  protected String encodeSpecialCharacters(String value){
    // Order matters.  Must do ampersand first
    value = value.replaceAll("&", "&amp;");
    value = value.replaceAll("<", "&lt;");
    value = value.replaceAll(">", "&gt;");
    value = value.replaceAll("\"", "&quot;");
    value = value.replaceAll("'", "&apos;");
    return value;
  }
  
  

   /**
    * Returns true for a null or zero-length array, or when each element equals null ignoring case.
    * An empty-text element counts as content, so a row split into a single empty field is not
    * empty.
    */
   public static boolean isStringArrayEmpty(String[] emptyTest){
      if(emptyTest == null || emptyTest.length == 0){
         return true;
      }
      
      boolean isEmpty = true;
      
      for(int i =0 ; i < emptyTest.length; i++){
         // Any element other than the text "null" makes the array non-empty
         if((emptyTest[i] != null || emptyTest[i].trim() != null) && !emptyTest[i].equalsIgnoreCase("null")){
            isEmpty = false;
            break;
         }else{
            isEmpty = true;
         }
      }
      return isEmpty;
   }
}
