package com.qualabex.solutions.gwt.server;

import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;
import com.qualabex.solutions.gwt.server.util.HSSFColorPaletteUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

/**
 * {@link HttpServlet} implementation that handles the Excel export interface,
 * and writes out Excel spreadsheets to a temporary directory. The servlet is
 * called using a POST followed by a GET request. The POST request creates a
 * temporary file in the temporary directory of the container. Then, using the
 * unique identifier of the user's session, the GET request returns that file
 * to the user.
 */
public class ExcelExportServlet extends HttpServlet {
    /**
     * Only one export file is kept per session. It is named by the session id, so each POST
     * overwrites the last one and only the next GET can fetch it.
     */
    private static final long serialVersionUID = -1L;

    // Constants for POST interface.
    private static final String PARAMETER_ENCODING = "PARAMETER_ENCODING";
    /**
     * Used when the PARAMETER_ENCODING init parameter is absent. It applies to both the request
     * reader and the response.
     */
    private static final String CHARACTER_ENCODING = "UTF-8";
    private static final String ROW_DELIMITER = ";";
    private static final String FIELD_DELIMITER = ",";

    // Character encoding of request parameters
    private String encoding;

    // How much data can be received in one request
    private static final int MAX_PAYLOAD_SIZE = 1048576;

    private static final String PAYLOAD_TOO_BIG_MESSAGE = "Too much data to export. Maximum size is "
            + MAX_PAYLOAD_SIZE + " bytes.";

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        encoding = config.getInitParameter(PARAMETER_ENCODING);
        if (encoding == null) {
            encoding = CHARACTER_ENCODING;
        }
    }

    /**
     * Wraps NotLoggedInException so the container gets the ServletException that doPost and doGet
     * declare.
     */
    protected void checkAuthentication(HttpServletRequest request) throws ServletException {
        try {
            SessionHelper.checkAuthentication(request);
        } catch (NotLoggedInException e) {
            throw new ServletException(e);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        checkAuthentication(request);

        request.setCharacterEncoding(encoding);
        response.setCharacterEncoding(encoding);
        response.setContentType("application/vnd.ms-excel");

        try {
            // Check content size first
            int contentLength = request.getContentLength();
            
            // -1 means the length is unknown, for example with chunked bodies. Such requests get
            // through here and are size-checked again while writePayload reads them.
            if (contentLength != -1 && contentLength > MAX_PAYLOAD_SIZE) {
                response.sendError(HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE,
                        PAYLOAD_TOO_BIG_MESSAGE);
            } else {
                //write out the file
                writePayload(request, response);
            }
        } catch (Exception ex) {
            // Failures are logged and, if the response is not yet committed, reported to the
            // client as a server error.
            ex.printStackTrace();
            if (!response.isCommitted()) {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
    }

    /**
     * Process the method call - GET. Returns the file written by the
     * previous POST request of this session and deletes it.
     * 
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @throws ServletException
     * @throws IOException
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        checkAuthentication(request);

        ServletOutputStream out = null;
        BufferedInputStream buf = null;

        request.setCharacterEncoding(encoding);
        response.setCharacterEncoding(encoding);

        File tempDir = (File) getServletContext().getAttribute("javax.servlet.context.tempdir");
        if (tempDir == null) {
            throw new ServletException("File Directory does not exist. Invalid or non-existent directory context-param.");
        }

        // This must name the same file writePayload wrote. Both build it from the container temp
        // directory and the current session id.
        File exportTempFile = new File(tempDir, request.getSession(false).getId());

        if (exportTempFile == null) {
            throw new ServletException("File does not exist. Invalid or non-existent file.");
        }

        try {
            // Specify the export file type and send it as an attachment
            response.setContentType("application/vnd.ms-excel");

            response.setHeader("Content-Disposition", "attachment;filename=\"export.xls\"");

            // Gets the length of the file.
            int length = (int) exportTempFile.length();
            response.setContentLength(length);

            // Gets the OutputStream to write the file
            out = response.getOutputStream();
            //FileInputStream --> BufferedInputStream --> OutputStream
            FileInputStream in = new FileInputStream(exportTempFile);
            buf = new BufferedInputStream(in);

            int readBytes = 0;

            // Reads the file's bytes and writes them to the response stream
            while ((readBytes = buf.read()) != -1) {
                out.write(readBytes);
            }
            
            //delete the file after writing out
            exportTempFile.delete();
            
            out.flush();
        } catch (IOException ioe) {
            throw new ServletException(ioe.getMessage());
        } finally {
            // Closes the output stream when the file is written
            if (out != null) {
                out.close();
            }

            // Closes input buffer
            if (buf != null) {
                buf.close();
            }
        }
    }

    /**
     * Writes a file out to a temp directory under a session identifier value.
     * The request body is read by hand and split into rows at
     * <code>;</code> and into URL encoded fields at <code>,</code>. The first
     * row holds the header labels. The resulting workbook is written to a File
     * that will be returned later during the GET request. Colours, header
     * locking and the sheet name are taken from request parameters.
     * 
     * @param request
     *          HttpServletRequest
     * @param response
     *          HttpServletResponse 
     * @throws ServletException
     * @throws IOException
     */
    protected void writePayload(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        // Starts at 2 KB and grows as needed. The real limit is enforced by totalSize below.
        StringBuffer sbData = new StringBuffer(2 * 1024);
        char[] buf = new char[512];
        int nRead = 0;
        int totalSize = 0;

        final BufferedReader reader = request.getReader();
        
        // The loop ends only when read() returns -1. A zero-length read just goes round again.
        while (nRead != -1) {
            nRead = reader.read(buf);
            
            if (nRead > 0) {
                sbData.append(buf, 0, nRead);
                totalSize += nRead;
                
                // Check if it is too big so far
                if (totalSize > MAX_PAYLOAD_SIZE) {
                    response.sendError(HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE,
                            PAYLOAD_TOO_BIG_MESSAGE);
                    return;
                }
            }
        }

        final String completeContent = sbData.toString();
        // split() drops trailing empty strings. An empty body gives [""] (length 1), and a body
        // such as ";;;" gives length 0, which ends the export with no file written.
        final String[] rowData = completeContent.split(ROW_DELIMITER);
        
        if (rowData.length == 0) {
            return;
        }

        // Get the colours for the alternating row stripes
        String autoStripeColorDefault = request.getParameter("autoStripeColorDefault");
        String autoStripeColorDefault2 = request.getParameter("autoStripeColorDefault2");

        String headerRowColor = request.getParameter("headerRowColor");
        // Only a case-insensitive "true" locks the header row. A missing or any other value leaves
        // it unlocked.
        boolean isHeaderRowLocked = (request.getParameter("isHeaderRowLocked") != null 
                && request.getParameter("isHeaderRowLocked").equalsIgnoreCase("true")) ? true : false;

        /*
         * Font color for header row
         */
        String headerFontColor = request.getParameter("headerFontColor");

        /*
         * Font color for row
         */
        String rowFontColor = request.getParameter("rowFontColor");
        String rowFontColor2 = request.getParameter("rowFontColor2");
        // The value is read and not used.
        request.getParameter("pageRangeMode");

        if ((rowFontColor2 == null) || rowFontColor2.trim() == null || rowFontColor2.trim().length() <= 0) {
            rowFontColor2 = rowFontColor;
        }

        String tableName = request.getParameter("tableName");

        /*
         * Default palette indices used when a colour parameter is not given.
         */
        int cBlueIndex = 55;
        int w40Index = 9;
        int paleBlueIndex = 22;

        int headerFontColorIndex = 8;

        int rowFontColorIndex = 9;
        int rowFontColorIndex2 = 8;

        final File tempDir = (File) getServletContext().getAttribute("javax.servlet.context.tempdir");
        // Same temp directory and session-id naming that doGet reads back.
        final File exportTempFile = new File(tempDir, request.getSession(false).getId());

        // The first line is a comma delimited string that contain
        // the header values as columns.
        // The subsequent lines are comma delimited string with the values to use for
        // each column.
        String fieldData = URLDecoder.decode(rowData[0], "UTF-8");
        String headerCellLabels[] = fieldData.split(FIELD_DELIMITER);
        FileOutputStream out = null;

        try {
            final HSSFWorkbook xlWorkbook = new HSSFWorkbook();

            String sheetTabName = "export";
            if (tableName != null) {
                sheetTabName = tableName;
            }

            HSSFSheet xlSheet = xlWorkbook.createSheet(sheetTabName);

            short autoStripeColor, autoStripeColor2, headerColor, headerFColor, rowFColor, rowFColor2;

            autoStripeColor = HSSFColorPaletteUtil.getColorIndex(autoStripeColorDefault, (short) cBlueIndex);
            autoStripeColor2 = HSSFColorPaletteUtil.getColorIndex(autoStripeColorDefault2, (short) w40Index);
            headerColor = HSSFColorPaletteUtil.getColorIndex(headerRowColor, (short) paleBlueIndex);
            headerFColor = HSSFColorPaletteUtil.getColorIndex(headerFontColor, (short) headerFontColorIndex);
            rowFColor = HSSFColorPaletteUtil.getColorIndex(rowFontColor, (short) rowFontColorIndex);
            rowFColor2 = HSSFColorPaletteUtil.getColorIndex(rowFontColor2, (short) rowFontColorIndex2);

            // Each colour resolves in three steps: the named or indexed value, then the most
            // similar palette colour, then a fixed index.
            if (autoStripeColor == -1) {
                HSSFColor similarColor = HSSFColorPaletteUtil.findColorOrSimiliarColor(xlWorkbook.getCustomPalette(), autoStripeColorDefault);

                if (similarColor != null) {
                    autoStripeColor = similarColor.getIndex();
                } else {
                    autoStripeColor = 41;
                }
            }

            if (autoStripeColor2 == -1) {
                HSSFColor similarColor = HSSFColorPaletteUtil.findColorOrSimiliarColor(xlWorkbook.getCustomPalette(), autoStripeColorDefault2);

                if (similarColor != null) {
                    autoStripeColor2 = similarColor.getIndex();
                } else {
                    autoStripeColor2 = (short) w40Index;
                }
            }

            if (headerColor == -1) {
                HSSFColor similarColor = HSSFColorPaletteUtil.findColorOrSimiliarColor(xlWorkbook.getCustomPalette(), headerRowColor);

                if (similarColor != null) {
                    headerColor = similarColor.getIndex();
                } else {
                    headerColor = 42;
                }
            }

            if (headerFColor == -1) {
                HSSFColor similarColor = HSSFColorPaletteUtil.findColorOrSimiliarColor(xlWorkbook.getCustomPalette(), headerFontColor);

                if (similarColor != null) {
                    headerFColor = similarColor.getIndex();
                } else {
                    headerFColor = HSSFColor.BLACK.index;
                }
            }

            if (rowFColor == -1) {
                HSSFColor similarColor = HSSFColorPaletteUtil.findColorOrSimiliarColor(xlWorkbook.getCustomPalette(), rowFontColor);

                if (similarColor != null) {
                    rowFColor = similarColor.getIndex();
                } else {
                    rowFColor = HSSFColor.BLACK.index;
                }
            }

            if (rowFColor2 == -1) {
                HSSFColor similarColor = HSSFColorPaletteUtil.findColorOrSimiliarColor(xlWorkbook.getCustomPalette(), rowFontColor2);

                if (similarColor != null) {
                    rowFColor2 = similarColor.getIndex();
                } else {
                    rowFColor2 = HSSFColor.BLACK.index;
                }
            }

            // Row 0 is the header. Data rows reuse their rowData index j as the sheet row, so
            // skipped empty rows leave blank rows in the sheet.
            HSSFRow row = xlSheet.createRow(0);

            // Create a freeze pane so that the column header row will not be
            // scrolled away when scrolling large spreadsheets
            if (isHeaderRowLocked) {
                // Freezes no columns and one row, so the header stays visible when scrolling.
                xlSheet.createFreezePane(0, 1);
            }

            xlSheet.setDefaultColumnWidth((short) 50);

            xlSheet.setDefaultRowHeight((short) 10);

            //set the header row color and header font color here
            HSSFFont headerFont = xlWorkbook.createFont();

            // A missing headerFontColor parameter forces black, whatever default index
            // getColorIndex fell back to.
            if (headerFontColor != null) {
                headerFont.setColor(headerFColor);
            } else {
                headerFont.setColor(HSSFColor.BLACK.index);
            }

            headerFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);

            HSSFCellStyle styleHeader = createStyle(xlWorkbook, headerColor,
                    HSSFCellStyle.SOLID_FOREGROUND, HSSFCellStyle.ALIGN_LEFT, headerFont, true);

            // print the header row
            HSSFCell cell = null;

            // Header cells are written without the "null" check that data cells get, so a label
            // "null" is written as text.
            for (int i = 0; i < headerCellLabels.length; i++) {
                cell = row.createCell((short) i);

                final String data = headerCellLabels[i];

                adjustCellWidth(xlSheet, i, data, (short) 1);
                cell.setCellValue(new HSSFRichTextString(data));
                cell.setCellStyle(styleHeader);
            }

            //set the row font colors
            HSSFFont rowFont = xlWorkbook.createFont();
            rowFont.setColor(rowFColor);

            HSSFFont rowFont2 = xlWorkbook.createFont();
            rowFont2.setColor(rowFColor2);

            HSSFCellStyle styleCBlue = createStyle(xlWorkbook, autoStripeColor,
                    HSSFCellStyle.SOLID_FOREGROUND, HSSFCellStyle.ALIGN_LEFT, rowFont, true);
            HSSFCellStyle styleW40 = createStyle(xlWorkbook, autoStripeColor2,
                    HSSFCellStyle.SOLID_FOREGROUND, HSSFCellStyle.ALIGN_LEFT, rowFont2, true);

            for (int j = 1; j < rowData.length; j++)
            {
                String colData[] = rowData[j].split(FIELD_DELIMITER);

                // Rows whose fields are all "null" (any case) are skipped entirely, leaving a gap
                // in the row numbering.
                if (!isStringArrayEmpty(colData)) {
                    row = xlSheet.createRow(j);

                    for (int k = 0; k < colData.length; k++) {
                        cell = row.createCell((short) k);
                        // Decoding after the split keeps encoded commas inside the cell value.
                        colData[k] = URLDecoder.decode(colData[k], "UTF-8");
                        if (colData[k] == null && colData[k].trim() == null || colData[k].equalsIgnoreCase("null")) {
                            cell.setCellType(HSSFCell.CELL_TYPE_BLANK);
                        } else {
                            adjustCellWidth(xlSheet, k, colData[k].trim(), (short) 1);
                            cell.setCellValue(new HSSFRichTextString(colData[k]));
                        }
                        // Stripes alternate by row index. The first data row (j = 1) is odd and
                        // gets autoStripeColor; j = 2 gets autoStripeColor2.
                        if (j % 2 == 0) {
                            cell.setCellStyle(styleW40);
                        } else {
                            cell.setCellStyle(styleCBlue);
                        }
                    }
                }
            }

            // The file is written only after the whole workbook is built. An early return above
            // leaves any earlier export for this session in place.
            out = new FileOutputStream(exportTempFile);
            xlWorkbook.write(out);
            out.flush();
            out.close();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new ServletException(e.getMessage());
        } finally {
            if (out != null) {
                out.flush();
                out.close();
            }

            // Closes reader
            reader.close();
        }
    }

    /**
     * Only widens a column, never narrows it. A factor below -1 is replaced by 1 before the width
     * is set to value length times factor.
     */
    private static void adjustCellWidth(HSSFSheet xlSheet, int cellNum, String value, short rowBestFitIndex) {
        //fall back to a factor of 1 if the given factor is below -1
        short mRowBestFitIndex = rowBestFitIndex;
        if (((short) value.length()) > xlSheet.getColumnWidth((short) cellNum)) {
            if (mRowBestFitIndex < -1) {
                mRowBestFitIndex = 1;
            }
            xlSheet.setColumnWidth((short) cellNum, (short) (value.length() * mRowBestFitIndex));
        }
    }

    /*
     * Helper method to create cell style.
     */
    private static HSSFCellStyle createStyle(HSSFWorkbook xlWorkbook, short backgroundColorIndex,
            short fillPattern, short align, HSSFFont font, boolean wrapText) {
        HSSFCellStyle style = xlWorkbook.createCellStyle();
        style.setFillForegroundColor(backgroundColorIndex);
        style.setFillPattern(fillPattern);
        style.setAlignment(align);
        style.setFont(font);
        style.setWrapText(wrapText);

        return style;
    }

    /**
     * Returns true for null, for a zero-length array, and for an array whose elements are all
     * "null" in any case. One other value makes it false.
     */
    public static boolean isStringArrayEmpty(String s[]) {
        boolean isEmpty = true;

        if (s != null) {
            if (s.length == 0) {
                return true;
            } else {
                for (int i = 0; i < s.length; i++) {
                    if (s[i] != null || s[i].trim() != null) {
                        if (s[i].equalsIgnoreCase("null")) {
                            isEmpty = true;
                        } else {
                            isEmpty = false;
                            break;
                        }
                    } else {
                        isEmpty = true;
                    }
                }
            }
        } else {
            return true;
        }

        return isEmpty;
    }
}
