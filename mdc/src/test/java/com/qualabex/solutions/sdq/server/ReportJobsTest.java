/*
 * Matches one mart once for the whole class and runs reports over it. The reports are a bundled
 * report service, a user report found by its label, and a word-frequency report with
 * drill-through. Exports are fetched back through the export servlet as CSV, Excel and PDF. Each
 * test passes only the macros a report needs. column() flattens results into strings joining two
 * columns, so the expectations depend on column positions as well as values.
 */
package com.qualabex.solutions.sdq.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualabex.solutions.gwt.client.rpc.FieldDefinition;
import com.qualabex.solutions.gwt.client.rpc.ServiceResult;
import com.qualabex.solutions.sdq.client.model.DrillThroughResult;
import com.qualabex.solutions.sdq.client.model.ExportType;
import com.qualabex.solutions.sdq.client.reports.UserReportDescriptor;
import com.qualabex.solutions.sdq.client.service.Macro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** Reports of a matched data mart: bundled and user reports, drill-through and export, through the deployed services. */
public class ReportJobsTest extends DmsTestSupport {
    /**
     * Set once by matchMart before any test runs, then only read.
     */
    private static Map<String, String> mart;

    @BeforeClass
    public static void matchMart() throws Exception {
        mart = matchedMart("REPORTS").getMacros();
    }

    @Test
    public void runABundledReport() throws Exception {
        ServiceResult methods = deployed(new DISServiceImpl()).executeArchitectService(
            "MDC_MatchMethodReport.ddf", new FieldDefinition[0], new String[0][0],
            Macro.reduceToRequiredMacros(mart, Macro.MDC_MART), 0);
        assertEquals(Arrays.asList("method", "numberRecords", "percentRecords", "numberConfirmedRecords",
            "percentConfirmedRecords"), Arrays.asList(methods.getOutputFieldNames()));
        // The method counts 3 + 15 + 2 add up to 20 records in the mart.
        assertEquals(Arrays.asList("EXACT 3", "FUZZY 15", "NOMATCH 2"), column(methods, 0, 1));
    }

    @Test
    public void runAUserReport() throws Exception {
        ReportServiceImpl reports = deployed(new ReportServiceImpl());
        UserReportDescriptor report = null;
        // The loop keeps the last report whose label matches; if none matches, report stays null
        // and the next call on it fails the test.
        for (UserReportDescriptor r : reports.getUserReports()) {
            report = r.getLabel().equals("MDC_RPT_ConfirmedByClass.ddf") ? r : report;
        }
        Map<String, String> inputs = new HashMap<String, String>();
        // Each input macro the report declares is filled from the mart's macros, and the assert
        // then proves MDC_MART is its only input.
        for (String macro : reports.getUserReportInputMacros(report)) {
            inputs.put(macro, mart.get(macro));
        }
        assertEquals(Collections.singleton("MDC_MART"), inputs.keySet());
        ServiceResult byClass = deployed(new DISServiceImpl()).executeArchitectService(report.getPath(),
            new FieldDefinition[0], new String[0][0], inputs, 0);
        assertEquals(Arrays.asList("10-20-10 Hex bolts", "30-10-10 Copy paper", "30-20-20 Pencils"),
            column(byClass, 0, 1));
    }

    @Test
    public void drillThroughAWordReportRow() throws Exception {
        // Only the macros the word report needs are kept; the same map is reused for the
        // drill-through, so both see the same mart and language.
        Map<String, String> macros = Macro.reduceToRequiredMacros(mart, Macro.LOCALE, Macro.MDC_CRL_DSN,
            Macro.MDC_CRL_NAME, Macro.MDC_CRL_SCHEMA, Macro.MDC_LANGUAGE, Macro.MDC_LOCALE, Macro.MDC_MART,
            Macro.MDC_PROCESS_FIELD);
        ServiceResult words = deployed(new DISServiceImpl()).executeArchitectService(
            "MDC_IncomingSingleWordFreq.ddf", new FieldDefinition[0], new String[0][0], macros, 0);
        // The LAMP row carries 3 in its second column, and drilling through on that word returns
        // three item descriptions to match.
        assertTrue(column(words, 0, 1).contains("LAMP 3"));
        List<String> items = new ArrayList<String>();
        for (DrillThroughResult r : deployed(new MatchServiceImpl()).drillThrough("LAMP", false, macros)) {
            items.add(r.getDescription());
        }
        assertEquals(Arrays.asList("LED lamp 9W E27 warm white", "Halogen lamp 50W GU10", "Desk lamp LED"), items);
    }

    @Test
    public void exportAReportAsCsvExcelAndPdf() throws Exception {
        ExportServiceImpl export = deployed(new ExportServiceImpl());
        // Display headers, one for each of the report's five output columns in order.
        String[] headers = {"Method", "Records", "% Records", "Confirmed", "% Confirmed"};
        Map<String, String> macros = Macro.reduceToRequiredMacros(mart, Macro.MDC_MART);
        // Each export call returns an export id, and download fetches the file for that id; the
        // CSV bytes are read as UTF-8 and checked for a header and a data value.
        String csv = new String(download(export.export("MDC_MatchMethodReport.ddf", "Matches by method", headers,
            ExportType.CSV, macros), ExportType.CSV), "UTF-8");
        assertTrue(csv, csv.contains("Method") && csv.contains("FUZZY") && csv.contains("15"));
        byte[] excel = download(export.export("MDC_MatchMethodReport.ddf", "Matches by method", headers,
            ExportType.EXCEL, macros), ExportType.EXCEL);
        // The Excel file is checked only by its first two bytes against a fixed leading signature,
        // not by its content.
        assertEquals(Arrays.asList((byte) 0xD0, (byte) 0xCF), Arrays.asList(excel[0], excel[1]));
        byte[] pdf = download(export.export("MDC_MatchMethodReport.ddf", "Matches by method", headers,
            ExportType.PDF, macros), ExportType.PDF);
        // Reading the first four bytes as ISO-8859-1 maps each byte to one character, so the PDF
        // header compares as plain text.
        assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
    }

    /** What the export servlet at /export streams for an export (as the browser's download URL asks it). */
    private static byte[] download(String exportId, ExportType type) throws Exception {
        // Calls the servlet with the export id and type as query parameters, as a download link
        // would, and requires status 200 before returning the body.
        Response download = get(servlet("/export"), "exportId=" + exportId + "&exportType=" + type);
        assertEquals(200, download.status);
        return download.bytes();
    }

    private static List<String> column(ServiceResult result, int first, int second) {
        // Each row adds one entry, the value of the first column, a space, then the value of the
        // second.
        List<String> values = new ArrayList<String>();
        for (String[] row : result.getResults()) {
            values.add(row[first] + " " + row[second]);
        }
        return values;
    }
}
