package com.qualabex.stub.dms;

import static org.junit.Assert.assertEquals;

import com.qualabex.stub.dms.mdc.MdcServices;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the review services on the seed mart, loaded and matched by the stand-in's own jobs. */
public class MatchReviewRulesTest {
    private static final Registry REGISTRY = new Registry();
    private static String url;

    @BeforeClass
    public static void loadAndMatchSeedMart() throws Exception {
        File dir = Files.createTempDirectory("dms").toFile();
        url = "jdbc:h2:" + new File(dir, "dms").getAbsolutePath();
        try (Connection db = DriverManager.getConnection(url, "sa", "")) {
            db.createStatement().execute("RUNSCRIPT FROM 'classpath:/dms/schema.sql'");
            db.createStatement().execute("RUNSCRIPT FROM 'classpath:/dms/seed.sql'");
        }
        MdcServices.registerAll(REGISTRY);
        String file = run("MDC_GetBatchJobPath.ddf", macros()).rows.get(0)[0]
            + "/Accelerator_for_Materials_Data_Classification/data/items.csv";
        run("MDC_CreateDataMart.djf", macros("MDC_MART", "ITEMS", "MDC_CRL_ID", "1", "MDC_FILE_NAME", file,
            "MDC_MATCH_COUNT", "3", "DIS_USER_NAME", "admin"));
        run("MDC_UpdateDataMartFieldLayout.ddf", macros("MDC_MART", "ITEMS"), new String[] {"FIELD_NAME",
            "FIELD_INCOMING_NAME", "FIELD_LABEL", "FIELD_PROC_FLAG", "FIELD_MR_FLAG"},
            new String[] {"STRING1", "DESCRIPTION", "Description", "true", "true"},
            new String[] {"STRING2", "SUPPLIER", "Supplier", "false", "true"});
        run("MDC_ReadMartData.djf", macros("MDC_MART_ID", "1"));
        run("MDC_MatchProcess.djf", macros("MDC_MART_ID", "1"));
    }

    @Test
    public void reviewPagesFiltersAndCounts() throws Exception {
        Result all = review("ITEMS", "A", "", "3", "2");
        assertEquals(Arrays.asList("2", "7", "20"), Arrays.asList(all.macros.get("pageNumber"),
            all.macros.get("pageCount"), all.macros.get("itemCount")));
        assertEquals(20, Integer.parseInt(all.macros.get("unconfirmedCount")) + Integer.parseInt(all.macros.get("confirmedCount")));
        assertEquals(Arrays.asList("4", "5", "6"), column(all, "ROW_ID"));
        assertEquals(Arrays.asList("Acme", "Volta", "Volta"), column(all, "STRING2"));

        Result hexNuts = review("MATCHES", "A", " WHERE upper(cd.CLASS) = '102020' AND upper(STRING2) LIKE 'AC%'", "10", "1");
        assertEquals(Arrays.asList("3"), column(hexNuts, "ROW_ID"));
        assertEquals(Arrays.asList("10-20-20"), column(hexNuts, "CLASS_DISPLAY"));

        Result none = review("ITEMS", "A", " WHERE upper(STRING1) = 'NO SUCH ITEM'", "10", "3");
        assertEquals(0, none.rows.size());
        assertEquals(Arrays.asList("1", "1", "0", "0"), Arrays.asList(none.macros.get("pageNumber"),
            none.macros.get("pageCount"), none.macros.get("unconfirmedCount"), none.macros.get("confirmedCount")));
    }

    @Test
    public void confirmRefusesUnknownClassesShowsAppliedClassesAsUserAndPromotes() throws Exception {
        String[] fields = {"ITEM_ID", "CONFIRMED_CLASS", "CONFIRMED_BY", "MDC_CONFIRM_OPTION", "MDC_PROMOTE_OPTION"};
        Map<String, String> macros = macros("MDC_MART", "ITEMS", "MDC_CRL_SCHEMA", "PRODCLASS");
        assertEquals(0, run("MDC_ConfirmMatches.ddf", macros, fields, new String[] {"16", "30-10-10", "admin", "ONE", "N"},
            new String[] {"18", "99-99-99", "admin", "ONE", "N"}).rows.size());
        assertEquals(0, review("USER", "C", "", "10", "1").rows.size());
        assertEquals(1, run("MDC_ConfirmMatches.ddf", macros, fields,
            new String[] {"16", "30-10-10", "admin", "ONE", "Y"}).rows.size());
        Result user = review("USER", "C", " WHERE upper(CONFIRMED_BY) = 'ADMIN'", "10", "1");
        assertEquals(Arrays.asList("16"), column(user, "ROW_ID"));
        assertEquals(Arrays.asList("Copy paper"), column(user, "CATEGORY"));
        Result promoted = run("MDC_QuickCode.ddf", macros, new String[] {"CATEGORY_IN", "LANGUAGE", "MATCH_COUNT", "LINE_ID"},
            new String[] {"COFFEE BEANS, 1kg", "EN", "5", "1"});
        assertEquals(Arrays.asList("30-10-10", "PREVIOUS"), Arrays.asList(
            promoted.rows.get(0)[promoted.names.indexOf("CLASS_DISPLAY")], promoted.rows.get(0)[promoted.names.indexOf("METHOD")]));
    }

    private static Result review(String view, String status, String filter, String size, String page) throws Exception {
        return run("MDC_GetReviewMatches.ddf", macros("MDC_MART", "ITEMS", "MDC_MATCH_VIEW", view, "MDC_MATCH_STATUS", status,
            "MDC_ITEM_FILTER_EXPR", filter, "MDC_SORT_FIELD", "ROW_ID", "MDC_SORT_ASCENDING", "ASC", "MDC_PAGE_NUMBER", page,
            "MDC_PAGE_SIZE", size));
    }

    private static List<String> column(Result r, String name) {
        List<String> values = new ArrayList<String>();
        for (String[] row : r.rows) {
            values.add(row[r.names.indexOf(name)]);
        }
        return values;
    }

    private static Map<String, String> macros(String... pairs) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put(pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private static Result run(String service, Map<String, String> macros, String[] fields, String[]... rows) throws Exception {
        Job job = service.endsWith(".djf") ? new Job("1" + System.nanoTime(), "admin", service, "1") : null;
        Call call = new Call("admin", macros, fields, Arrays.asList(rows), job, url);
        try {
            return REGISTRY.find(service).run(call);
        } finally {
            call.close();
        }
    }

    private static Result run(String service, Map<String, String> macros) throws Exception {
        return run(service, macros, new String[0]);
    }
}
