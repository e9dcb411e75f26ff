/*
 * Turns a DataRow array into a PDF file in the servlet temp directory and returns the file's
 * generated id. Column names are stripped of spaces, and createSAXXML writes an XML string whose
 * element names come from those names. renderPDFXML then runs that XML through the stylesheet
 * named by the xslFilePath parameter and renders the result with FOP into memory before writing
 * the file. Failures are logged and rethrown as SerializableException.
 */
package com.qualabex.solutions.sdq.server.export;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.server.util.DateUtil;
import com.qualabex.solutions.gwt.server.util.IdGenerator;
import com.qualabex.xsd.archserver.DataRow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.avalon.framework.logger.NullLogger;
import org.apache.fop.apps.Driver;
import org.apache.fop.messaging.MessageHandler;
import org.apache.log4j.Logger;
import org.xml.sax.helpers.AttributesImpl;

public class PDFExporter extends AbstractExporter<DataRow[]> {

    /**
     * The logger for this class.
     */
    private static final Logger LOG = Logger.getLogger(PDFExporter.class);

    //Request Parameter Keys
    public static final String REPORT_TITLE = "reportTitle";

    /**
     * Path of a servlet context resource holding the stylesheet that turns the generated XML into
     * formatting objects for FOP.
     */
    public static final String XSL_FILE_PATH = "xslFilePath";


    /**
     * Persists row data to PDF format.
     */
    @Override
    public String export(ExportColumn[] columns,
                         DataRow[] rows,
                         ServletContext servletContext,
                         Map<String, String> params)
            throws SerializableException {

        String exportId = IdGenerator.generateID(40);
        // Use the temp dir to create this export file
        File tempDir = (File) servletContext.getAttribute("javax.servlet.context.tempdir");
        File outputFile = new File(tempDir, exportId);
        // Cleans up the string array
        String[] exportNames = ExportColumn.toStringArray(columns);
        // Removes spaces from the names in place, since the names become XML element names; "Order
        // Total" becomes "OrderTotal".
        trimWhiteSpace(exportNames);
        
        // Objects and variables used in parsing of data
        InputStream xslStream = null;
        FileOutputStream fileOut = null;
        try {
            try {
                // Retrieves the XSL File from the WebContext
                xslStream =
                        servletContext.getResourceAsStream(params.get(XSL_FILE_PATH));
                // Gets today's date to be inserted in the PDF Report
                String currentDate = DateUtil.getCurrentDate().toString();
                
                String xmlStream = createSAXXML(rows, params, exportNames,
                        currentDate);
                
                // When no XML is produced the PDF step is skipped, but the id is still returned,
                // so no file exists under it.
                if (xmlStream!=null &&xmlStream.length()>0) {
                    fileOut = renderPDFXML(outputFile, xslStream, xmlStream);
                }
            } finally {
                // Both streams are released whether or not rendering succeeded; the stylesheet
                // stream is closed here because the transformer only reads it.
                if (xslStream != null) {
                    xslStream.close();
                }

                if (fileOut != null) {
                    fileOut.flush();
                    fileOut.close();
                }
            }

            return exportId;
        } catch (Exception e) {
            // The message is logged before wrapping, since the SerializableException keeps only
            // the message text.
            LOG.error(e.getMessage());
            throw new SerializableException(e.getMessage());
        }
    }
    
    /**
     * Streams SAX events into an identity TransformerHandler that writes them to a string. The
     * root element rows carries as-of, reportTitle and columnSize attributes and holds one empty
     * header element per column, then one row element per non-empty source row with one child
     * element per value. Any exception becomes an IllegalStateException, which export then wraps.
     */
    private String createSAXXML(DataRow[] rows,
            Map<String, String> params, String[] exportNames,
            String currentDate) {
        
        StringWriter strWriter  = new StringWriter();
        StreamResult streamResult = new StreamResult(strWriter);
        SAXTransformerFactory tf = (SAXTransformerFactory)
        SAXTransformerFactory.newInstance();
        try {
            
            TransformerHandler hd;
            AttributesImpl atts = null;
            hd = tf.newTransformerHandler();
            hd.setResult(streamResult);
            hd.startDocument();
            atts = new AttributesImpl();   
            // A null or empty date string gives the literal Today.
            atts.addAttribute(null, null, "as-of", "CDATA",
                    (currentDate == null || currentDate.length() == 0)
                            ? "Today"
                            : currentDate);
            atts.addAttribute(null, null, REPORT_TITLE, "CDATA",
                    params.get(REPORT_TITLE));
            atts.addAttribute(null, null, "columnSize", "CDATA",
                    exportNames.length+"");
            hd.startElement(null,null,"rows",atts);
            atts = new AttributesImpl();
            
            String localName = null;
            // Adding column header elements to the xml fragment
            for (int i = 0; i < exportNames.length; i++) {
               
                localName = null;
                atts.clear();
                
                String exponame = encodePDFSpecialCharacters(exportNames[i].trim());
                
                // Header names get a trailing underscore when they contain none, while data cells
                // use the name without it. A column "Qty#" therefore gives header element
                // "Qtynumber_" but cell elements "Qtynumber"; names that already contain "_" match
                // in both places.
                if (exponame.indexOf("_") == -1) {
                    exponame = exponame + "_";
                }
                localName = handleColumnNamesWithSpecialCharacters(exponame);
                // Zero-based column index, so header elements and cell elements can be matched by
                // position.
                atts.addAttribute(null, null, "column", "CDATA", i+"");
                hd.startElement(null,null,localName,atts);
                hd.endElement(null, null, localName);
            }
            // Adding rows data to xml fragment
            AttributesImpl rowatts = new AttributesImpl();   
            AttributesImpl cellatts = new AttributesImpl();
            localName = null;
            String value = null;
            for (int i = 0; i < rows.length; i++) {
                // filter out empty row, having only empty strRow contents will be filter out

                rowatts.clear();   
                cellatts.clear();
                localName = null;
                value = null;
                
                
                // Rows whose values are all empty are skipped, but rowNo keeps the source index,
                // so the numbering has gaps where rows were dropped.
                if (!isStringArrayEmpty(rows[i].getValue())) {
                    rowatts.addAttribute(null, null, "rowNo", "CDATA", i+"");
                   
                    // Even source indexes get evenRowColor #FFFFFF and odd ones get oddRowColor
                    // #C0C0C0; each row carries only the one attribute that matches its parity.
                    if (i%2==0){
                        rowatts.addAttribute(null, null, "evenRowColor", "CDATA", "#FFFFFF");
                    } else {
                        rowatts.addAttribute(null, null, "oddRowColor", "CDATA", "#C0C0C0");
                    }
                    hd.startElement(null,null,"row",rowatts);
                    // Cell j is named from exportNames[j], so a row must have no more values than
                    // there are columns.
                    for (int j = 0; j < rows[i].getValue().length; j++) {
                        cellatts.clear();
                        // filter data in empty string array or put empty string 
                        // if a cell contains null value
                        if (rows[i].getValue()[j] == null || rows[i].getValue()[j].equalsIgnoreCase("null")) {
                            value = null;
                            localName = handleColumnNamesWithSpecialCharacters(exportNames[j]); 
                            // Null or literal "null" values are written as one non-breaking space,
                            // so the cell element still has text content.
                            value = "\u00A0";
                            cellatts.addAttribute(null, null, "column", "CDATA", j+"");
                            hd.startElement(null,null,localName,rowatts);
                            hd.characters(value.toCharArray(), 0, value.length());
                            hd.endElement(null, null, localName);
                        } else {

                            value = null;
                            // Values are trimmed and written inside a CDATA section.
                            value = rows[i].getValue()[j].trim();

                            localName = null;
                            localName = handleColumnNamesWithSpecialCharacters(exportNames[j]);  

                            encodePDFSpecialCharacters(value);
                            
                            cellatts.addAttribute(null, null, "column", "CDATA", j+"");
                            hd.startElement(null,null,localName,cellatts);
                            hd.startCDATA();
                            hd.characters(value.toCharArray(), 0, value.length());

                            hd.endCDATA();
                            hd.endElement(null, null, localName);
                        }
                    }
                    hd.endElement(null, null, "row");
                }
            }
            hd.endElement(null, null, "rows");
            atts = null;
            localName = null;
            value = null;
            rowatts.clear();   
            cellatts.clear();
            hd.endDocument();
            
            hd.setResult(streamResult);
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        
      return strWriter.toString();
        
    }
    
    /**
     * Replaces every # with "number" and every % with "percent", since XML element names cannot
     * contain either character; "Pct%" becomes "Pctpercent".
     */
    private String handleColumnNamesWithSpecialCharacters(String columnName) {
        String output = columnName;

        output = output.replace("#", "number");
        output = output.replace("%", "percent");

        return output;
    }


    /**
     * Runs the XSL transformation with a FOP Driver's content handler as the SAX target, so the
     * stylesheet's output is rendered as PDF into a byte buffer. The complete PDF is held in
     * memory, then written to outputFile in one call; the returned stream is already closed.
     */
    protected FileOutputStream renderPDFXML(File outputFile, InputStream xslStream, String xmlStream)
            throws TransformerFactoryConfigurationError, TransformerConfigurationException,
            TransformerException, IOException{
        Driver driver1;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        driver1 = new Driver();
        // NullLogger on both the message handler and the driver discards FOP's log output.
        MessageHandler.setScreenLogger(new NullLogger());
        driver1.setLogger(new NullLogger());
        driver1.setRenderer(Driver.RENDER_PDF);
        driver1.setOutputStream(bos); 

        TransformerFactory factory = TransformerFactory.newInstance();
        Transformer transformer = factory.newTransformer(new StreamSource(xslStream));

        StreamSource in = new StreamSource(new StringReader(xmlStream));
        SAXResult out = new SAXResult(driver1.getContentHandler());
        transformer.transform(in, out);
        
        FileOutputStream out1 = new FileOutputStream(outputFile);
        out1.write(bos.toByteArray());
        out1.close();
	return out1;
	}

    protected String encodePDFSpecialCharacters(String strValue) {

        // & is replaced first, because replacing it later would turn the entities made by the
        // following lines into "&amp;lt;" and the like; a<b becomes a&lt;b.
        strValue = strValue.replace("&", "&amp;");
        strValue = strValue.replace("<", "&lt;");
        strValue = strValue.replace(">", "&gt;");
        strValue = strValue.replace("\"", "&quot;");
        strValue = strValue.replace("'", "&apos;");
        return strValue;
    }

    /**
     * Removes every space, not only leading and trailing ones, and writes the result back into the
     * same array; tabs and other whitespace stay, and a null element throws NullPointerException.
     */
    protected void trimWhiteSpace(String[] strValues) {
        String arrValue = null;
        for (int j = 0; j < strValues.length; j++) {
            arrValue = strValues[j];
            arrValue = arrValue.replace(" ", "");
            strValues[j] = arrValue;
        }
    }
}
