/*
 * Tests the round trip from running a real-time service to downloading its result, plus the grid
 * exports and the CSV import of input rows. Each export servlet is used in two steps: a POST
 * stores the payload, then a GET on the same servlet returns the generated file. Payloads are
 * built the way the client builds them, so their delimiters and encoding must stay in step with
 * ServicePanel and ExportUtil. The import first uploads a CSV and then passes the returned path to
 * the import service, which rejects a path that climbs out of the temp directory.
 */
package com.qualabex.solutions.gwt.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualabex.solutions.gwt.client.rpc.ArchServiceParams;
import com.qualabex.solutions.gwt.client.rpc.ImportException;
import com.qualabex.solutions.gwt.client.rpc.ServiceResult;
import com.qualabex.solutions.sdq.server.DmsTestSupport;
import com.qualabex.xsd.archserver.ObjectType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.servlet.http.HttpServlet;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * A real-time service run on input rows and its result exported (dis/dissvc, dis/export), the grid exports of
 * ExportUtil (dis/poi, dis/pdf) and the CSV import of input rows (dis/fileupload, dis/import).
 */
public class DisServiceExportTest extends DmsTestSupport {
    /** ServicePanel's export delimiters. */
    private static final String ROW = "\u1701w00t!\u1984";
    /**
     * FIELD separates the values within a row and ROW ends each row; the export splits on these
     * exact strings, so they must match the client's.
     */
    private static final String FIELD = "\u3346THX\u1138";

    @Test
    public void runsServiceOnInputRowsAndExportsTheResultAsCsv() throws Exception {
        // Declares two typed input fields, which getArchitectServiceParams reads back as the
        // service inputs.
        dms.postObject("Greet.ddf", ObjectType.ARCHSERVICE,
                "input.fields=NAME:STRING:20, AGE:INTEGER".getBytes("UTF-8"));
        DISServiceImpl dis = servlet("/dis/dissvc");
        ArchServiceParams params = dis.getArchitectServiceParams("Greet.ddf", Collections.<String, String>emptyMap());
        // The first name contains a comma, to check that the CSV export quotes it.
        ServiceResult result = dis.executeArchitectService("Greet.ddf", params.getInputs(),
                new String[][] {{"Ann, Lee", "7"}, {"Bob", "9"}}, Collections.<String, String>emptyMap(), 30000);
        assertArrayEquals(new String[] {"NAME", "AGE"}, result.getOutputFieldNames());
        assertArrayEquals(new String[] {"Bob", "9"}, result.getResults()[1]);

        // ServicePanel.getExportPayload: the output field names, then each row.
        StringBuilder payload = new StringBuilder("NAME" + FIELD + "AGE" + ROW);
        // The header comes first, then each result row, each one ended by ROW.
        for (String[] row : result.getResults()) {
            payload.append(row[0]).append(FIELD).append(row[1]).append(ROW);
        }
        HttpServlet export = servlet("/dis/export");
        // The POST only stores the payload; the CSV itself comes from the GET that follows.
        assertEquals(200, send(export, request("POST", "", "text/plain; charset=utf-8",
                payload.toString().getBytes(StandardCharsets.UTF_8))).status);
        // Every value is quoted and each line ends with a newline, so the embedded comma stays
        // inside one field.
        assertEquals("\"NAME\",\"AGE\"\n\"Ann, Lee\",\"7\"\n\"Bob\",\"9\"\n", get(export, "").text());
    }

    @Test
    public void exportsGridToExcel() throws Exception {
        HttpServlet poi = servlet("/dis/poi");
        // ExportUtil.exportExcelPOIFile's request.
        String query = "autoStripeColorDefault=FFFFFF&autoStripeColorDefault2=C0C0C0&headerRowColor=99CCFF"
                + "&isHeaderRowLocked=true&headerFontColor=000000&rowFontColor=000000&rowFontColor2=000000"
                + "&sessionKey=grid&pageRangeMode=all";
        // The query only sets sheet colours and layout flags; the assertions check only cell
        // texts.
        send(poi, request("POST", query, "application/vnd.ms-excel; charset=utf-8", payload()));
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(get(poi, "").bytes())).getSheetAt(0);
        assertEquals("Code", sheet.getRow(0).getCell((short) 0).getRichStringCellValue().getString());
        // The semicolon inside the value survives because payload() URL-encodes each value before
        // joining rows with ';'.
        assertEquals("Bolt; M8", sheet.getRow(1).getCell((short) 1).getRichStringCellValue().getString());
        assertEquals("Nut", sheet.getRow(2).getCell((short) 1).getRichStringCellValue().getString());

        // With the header, 33001 rows exceed 32767, the largest short, so row indexes past that
        // must still work.
        StringBuilder rows = new StringBuilder("Code,Name;");  // more rows than a short counts, within the size limit
        for (int i = 1; i <= 33000; i++) {
            rows.append('N').append(i).append(",Nut;");
        }
        send(poi, request("POST", query, "application/vnd.ms-excel; charset=utf-8",
                rows.toString().getBytes(StandardCharsets.UTF_8)));
        sheet = new HSSFWorkbook(new ByteArrayInputStream(get(poi, "").bytes())).getSheetAt(0);
        // Row 33000 is the last data row, since row 0 holds the header.
        assertEquals("N33000", sheet.getRow(33000).getCell((short) 0).getRichStringCellValue().getString());
    }

    @Test
    public void exportsGridToPdf() throws Exception {
        HttpServlet pdf = servlet("/dis/pdf");
        // ExportUtil.exportPdfFile's request.
        send(pdf, request("POST", "tableName=Parts&export=.pdf&sessionKey=grid&pageRangeMode=all",
                "application/pdf; charset=utf-8", payload()));
        byte[] file = get(pdf, "").bytes();
        // Only the first five bytes are decoded, which is enough to check the PDF file signature.
        assertTrue(new String(file, 0, 5, StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    @Test
    public void importsCsvInputRows() throws Exception {
        // The field value pairs the file name with the file content.
        Response upload = post(servlet("/dis/fileupload"), "fileUpload",
                new String[] {"rows.csv", "NAME,AGE\n\"Lee, Ann\",7\nBob,9\n"});
        // A successful reply is OK: followed by the stored file's path, which getData then takes.
        assertTrue(upload.text(), upload.text().startsWith("OK:"));

        ImportServiceImpl importService = servlet("/dis/import");
        // substring(3) strips the three-character OK: prefix.
        String[][] rows = importService.getData(upload.text().substring(3));
        // Three rows because the header line comes back as a row too.
        assertEquals(3, rows.length);
        // The quoted value keeps its comma.
        assertArrayEquals(new String[] {"Lee, Ann", "7"}, rows[1]);
    }

    @Test(expected = ImportException.class)
    public void importsNoFileOutsideTheTempDir() throws Exception {
        File outside = DIR.newFile("rows.csv");
        ImportServiceImpl importService = servlet("/dis/import");
        // The path starts in tempDir but resolves through .. to a file beside it, which must raise
        // ImportException.
        importService.getData(new File(tempDir, "../" + outside.getName()).getPath());
    }

    /** ExportUtil.getExportPayload: URL-encoded names and values, fields split by "," and rows ended by ";". */
    private static byte[] payload() throws Exception {
        // A value containing ';' checks that encoding keeps it from ending the row early.
        String[][] grid = {{"Code", "Name"}, {"B8", "Bolt; M8"}, {"N1", "Nut"}};
        StringBuilder sb = new StringBuilder();
        for (String[] row : grid) {
            sb.append(encode(row[0])).append(',').append(encode(row[1])).append(';');
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** As GWT's URL.encodeComponent. */
    private static String encode(String s) throws Exception {
        // URLEncoder writes a space as +, so each + is turned into %20 to match the client's
        // encoding; a literal plus is already written as %2B and is left alone.
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
    }
}
