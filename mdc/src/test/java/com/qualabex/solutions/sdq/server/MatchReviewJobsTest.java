/*
 * Builds a separately named, matched mart for each test and drives the match service the way the
 * review screens do. It covers paging, sorting and filtering results, confirming rows by code and
 * undoing that, promoting a confirmed match into later quick coding, restoring the match backup,
 * and the match trace page. Each service call gets the mart's macro map and the mart's field list.
 * Results are turned into lists of row ids in returned order by ids(), so every expectation
 * depends on order as well as membership.
 */
package com.qualabex.solutions.sdq.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualabex.solutions.sdq.client.model.DataMartField;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.model.DateRangeFieldFilter;
import com.qualabex.solutions.sdq.client.model.FieldFilter;
import com.qualabex.solutions.sdq.client.model.MatchResult;
import com.qualabex.solutions.sdq.client.model.MatchResultsPage;
import com.qualabex.solutions.sdq.client.model.RangeFieldFilter;
import com.qualabex.solutions.sdq.client.model.StringFieldFilter;
import com.qualabex.solutions.sdq.client.service.MDCLocalizableException;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/** Reviewing the matches of a matched data mart, through the match and mart process services as deployed. */
public class MatchReviewJobsTest extends DmsTestSupport {
    @Test
    public void pageSortAndFilterMatches() throws Exception {
        DataMartMetadata md = matchedMart("REVIEW");
        Map<String, String> mart = md.getMacros();
        DataMartField[] fields = md.getFields();
        MatchServiceImpl service = deployed(new MatchServiceImpl());
        // Page 2 with 5 rows per page, sorted ascending on ROW_ID; 20 items give 4 pages, and page
        // 2 starts at (2 - 1) * 5 + 1 = 6, hence rows 6 to 10.
        MatchResultsPage page = service.getMatches(fields, "ITEMS", "A", new HashSet<FieldFilter>(), "ROW_ID", true, 2, 5,
            mart);
        assertEquals(Arrays.asList(2, 4, 20), Arrays.asList(page.getPageNumber(), page.getPageCount(), page.getItemCount()));
        assertEquals(Arrays.asList("6", "7", "8", "9", "10"), ids(page));

        // The three filters must all hold for a row to stay: a wildcard prefix on STRING3, a range
        // of 10 to 50 on INTEGER1 and a date range on DATE1.
        Set<FieldFilter> filters = new HashSet<FieldFilter>(Arrays.asList(new StringFieldFilter("STRING3", "vol*"),
            new RangeFieldFilter("INTEGER1", "10", "50"),
            new DateRangeFieldFilter("DATE1", "2011-03-04 00:00:00", "2011-03-07 23:59:59")));
        // Sorting on SCORE with the ascending flag false puts the three remaining rows in score
        // order 6, 8, 7 rather than row order.
        page = service.getMatches(fields, "ITEMS", "U", filters, "SCORE", false, 1, 5, mart);
        assertEquals(Arrays.asList("6", "8", "7"), ids(page));
        assertEquals("Power cable 3x1.5 black", page.getResults()[0].getClientData("STRING2"));

        // Adding a filter that no row meets leaves an empty page with no items, yet the page count
        // reported is 1, not 0.
        filters.add(new StringFieldFilter("STRING2", "no such item"));
        page = service.getMatches(fields, "ITEMS", "U", filters, "SCORE", false, 1, 5, mart);
        assertEquals(Arrays.asList(0, 0, 1), Arrays.asList(page.getResults().length, page.getTotalItemsCount(),
            page.getPageCount()));
    }

    @Test
    public void confirmApplyAClassAndUndo() throws Exception {
        DataMartMetadata md = matchedMart("CONFIRM");
        Map<String, String> mart = md.getMacros();
        DataMartField[] fields = md.getFields();
        MatchServiceImpl service = deployed(new MatchServiceImpl());
        // applyCodes maps each row id to its own code, while applyCode gives one code to every
        // listed row; both are passed ONE and N.
        service.applyCodes(Collections.singletonMap("3", "10-20-20"), mart, "ONE", "N");
        service.applyCode(new String[] {"16"}, "30-10-10", mart, "ONE", "N");
        try {
            // A code that is not in the classification is refused with MDCLocalizableException;
            // fail() proves the call really threw.
            service.applyCode(new String[] {"18"}, "99-99-99", mart, "ONE", "N");
            fail();
        } catch (MDCLocalizableException e) {
            // codeDoesNotExist
        }
        MatchResultsPage confirmed = service.getMatches(fields, "ITEMS", "C", new HashSet<FieldFilter>(), "ROW_ID", true,
            1, 50, mart);
        // Besides rows 3 and 16 coded here, rows 9, 15 and 17 are already listed under C; index 3
        // in ROW_ID order is row 16, confirmed by the logged-in user.
        assertEquals(Arrays.asList("3", "9", "15", "16", "17"), ids(confirmed));
        assertEquals(USER, confirmed.getResults()[3].getConfirmedBy());
        // Asked with USER in place of ITEMS, only row 16 comes back, even though row 3 was coded
        // in the same session through applyCodes.
        assertEquals(Arrays.asList("16"), ids(service.getMatches(fields, "USER", "C", new HashSet<FieldFilter>(), "ROW_ID",
            true, 1, 50, mart)));

        // Undoing rows 3 and 16 leaves only the three rows that were listed before any code was
        // applied.
        service.unapply(new String[] {"3", "16"}, mart);
        assertEquals(Arrays.asList("9", "15", "17"), ids(service.getMatches(fields, "ITEMS", "C",
            new HashSet<FieldFilter>(), "ROW_ID", true, 1, 50, mart)));
    }

    @Test
    public void promoteConfirmedMatches() throws Exception {
        Map<String, String> mart = matchedMart("PROMOTE").getMacros();
        MatchServiceImpl service = deployed(new MatchServiceImpl());
        service.applyCode(new String[] {"18"}, "40-10-00", mart, "ONE", "N");
        // Row 18 is confirmed and then promoted; afterwards, quick coding a similar description
        // returns that code as the best result with method PREVIOUS.
        deployed(new MartProcessServiceImpl()).promoteMatches(new String[] {"18"}, mart);
        MatchResult best = service.quickCode("safety gloves, size L", "EN", 3, mart)[0];
        assertEquals(Arrays.asList("40-10-00", "PREVIOUS"), Arrays.asList(best.getCode(), best.getMethod()));
    }

    @Test
    public void restoreTheMatchBackup() throws Exception {
        DataMartMetadata md = matchedMart("RESTORE");
        Map<String, String> mart = md.getMacros();
        DataMartField[] fields = md.getFields();
        MatchServiceImpl service = deployed(new MatchServiceImpl());
        service.applyCode(new String[] {"16"}, "30-10-10", mart, "ONE", "N");
        // The order is confirm, run the match job, undo, restore; the assert shows the restore
        // brings back the confirmation that existed when the job ran.
        runJob("MDC_MatchProcess.djf", mart);
        service.unapply(new String[] {"16"}, mart);
        deployed(new MartProcessServiceImpl()).restoreMatches(mart);
        assertEquals(Arrays.asList("16"), ids(service.getMatches(fields, "USER", "C", new HashSet<FieldFilter>(), "ROW_ID",
            true, 1, 50, mart)));
    }

    @Test
    public void quickCodeAnItemDescription() throws Exception {
        // Two results are asked for and two come back; the best is a fuzzy match to class
        // 10-20-20.
        MatchResult[] results = deployed(new MatchServiceImpl()).quickCode("Hex nut, zinc", "EN", 2,
            matchedMart("QUICK").getMacros());
        assertEquals(2, results.length);
        assertEquals(Arrays.asList("10-20-20", "Hex nuts", "FUZZY"), Arrays.asList(results[0].getCode(),
            results[0].getDescription(), results[0].getMethod()));
    }

    @Test
    public void traceAMatchOnTheMatchTracePage() throws Exception {
        DataMartMetadata md = matchedMart("TRACE");
        // The trace page is fetched through the logged-in session, with the CRL description
        // URL-encoded because it goes into the query string.
        login(USER, USER);
        String page = get("MatchTrace.jsp?martId=" + md.getId() + "&language=EN&matchId=3&crlName="
            + URLEncoder.encode(md.getCrlDescription(), "UTF-8")).body();
        // The page must show both the standardised words of match 3 and its class with
        // description; the whole page is the assertion message.
        assertTrue(page, page.contains("Standardised words: HEX NUT M8") && page.contains("10-20-20 Hex nuts"));
    }

    private static List<String> ids(MatchResultsPage page) {
        List<String> ids = new ArrayList<String>();
        // Keeps page order, which is the order the assertions compare against.
        for (MatchResult r : page.getResults()) {
            ids.add(r.getId());
        }
        return ids;
    }
}
