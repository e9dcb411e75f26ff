package com.qualabex.stub.dms;

import static org.junit.Assert.assertEquals;

import com.qualabex.soap.DMSWebServiceClient;
import com.qualabex.xsd.archserver.ArchitectVarValueType;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules of the review services on the seed mart, loaded and matched by the stand-in's own jobs. */
public class MatchReviewRulesTest {
    @ClassRule
    public static final TemporaryFolder DATA = new TemporaryFolder();

    private static DMSWebServiceClient client;

    @BeforeClass
    public static void loadAndMatchSeedMart() throws Exception {
        client = new DMSWebServiceClient(DmsServer.start(0, DATA.getRoot()), "mdcuser", "mdcuser");
        String file = client.executeArchitectService("MDC_GetBatchJobPath.ddf").getDataRows()[0].getValue(0)
            + "/Accelerator_for_Materials_Data_Classification/data/items.csv";
        job("MDC_CreateDataMart.djf", macros("MDC_MART", "ITEMS", "MDC_CRL_ID", "1", "MDC_FILE_NAME", file,
            "MDC_MATCH_COUNT", "3", "DIS_USER_NAME", "admin"));
        run("MDC_UpdateDataMartFieldLayout.ddf", macros("MDC_MART", "ITEMS"), new String[] {"FIELD_NAME",
            "FIELD_INCOMING_NAME", "FIELD_LABEL", "FIELD_PROC_FLAG", "FIELD_MR_FLAG", "FIELD_BIZRULE_NAME"},
            new String[] {"STRING1", "DESCRIPTION", "Description", "true", "true", "DESCRIPTION"},
            new String[] {"STRING2", "SUPPLIER", "Supplier", "false", "true", "SUPPLIER"});
        job("MDC_ReadMartData.djf", macros("MDC_MART_ID", "1"));
        job("MDC_MatchProcess.djf", macros("MDC_MART_ID", "1"));
    }

    @AfterClass
    public static void stop() {
        DmsServer.stop();
    }

    @Test
    public void reviewPagesFiltersAndCounts() throws Exception {
        GetArchitectServiceResponseType all = review("ITEMS", "A", "", "3", "2");
        assertEquals(Arrays.asList("2", "7", "20"), macros(all, "pageNumber", "pageCount", "itemCount"));
        List<String> counts = macros(all, "unconfirmedCount", "confirmedCount");
        assertEquals(20, Integer.parseInt(counts.get(0)) + Integer.parseInt(counts.get(1)));
        assertEquals(Arrays.asList("4", "5", "6"), column(all, "ROW_ID"));
        assertEquals(Arrays.asList("Acme", "Volta", "Volta"), column(all, "STRING2"));

        GetArchitectServiceResponseType hexNuts = review("MATCHES", "A",
            " WHERE upper(cd.CLASS) = '102020' AND upper(STRING2) LIKE 'AC%'", "10", "1");
        assertEquals(Arrays.asList("3"), column(hexNuts, "ROW_ID"));
        assertEquals(Arrays.asList("10-20-20"), column(hexNuts, "CLASS_DISPLAY"));

        GetArchitectServiceResponseType none = review("ITEMS", "A", " WHERE upper(STRING1) = 'NO SUCH ITEM'", "10", "3");
        assertEquals(Arrays.asList(), column(none, "ROW_ID"));
        assertEquals(Arrays.asList("1", "1", "0", "0"), macros(none, "pageNumber", "pageCount", "unconfirmedCount",
            "confirmedCount"));
    }

    @Test
    public void confirmRefusesUnknownClassesShowsAppliedClassesAsUserAndPromotes() throws Exception {
        String[] fields = {"ITEM_ID", "CONFIRMED_CLASS", "CONFIRMED_BY", "MDC_CONFIRM_OPTION", "MDC_PROMOTE_OPTION"};
        Map<String, String> macros = macros("MDC_MART", "ITEMS", "MDC_CRL_SCHEMA", "PRODCLASS");
        assertEquals(Arrays.asList(), column(run("MDC_ConfirmMatches.ddf", macros, fields,
            new String[] {"16", "30-10-10", "admin", "ONE", "N"}, new String[] {"18", "99-99-99", "admin", "ONE", "N"}),
            "ITEM_ID"));
        assertEquals(Arrays.asList(), column(review("USER", "C", "", "10", "1"), "ROW_ID"));
        assertEquals(Arrays.asList("16"), column(run("MDC_ConfirmMatches.ddf", macros, fields,
            new String[] {"16", "30-10-10", "admin", "ONE", "Y"}), "ITEM_ID"));
        GetArchitectServiceResponseType user = review("USER", "C", " WHERE upper(CONFIRMED_BY) = 'ADMIN'", "10", "1");
        assertEquals(Arrays.asList("16"), column(user, "ROW_ID"));
        assertEquals(Arrays.asList("Copy paper"), column(user, "CATEGORY"));
        GetArchitectServiceResponseType promoted = run("MDC_QuickCode.ddf", macros, new String[] {"CATEGORY_IN",
            "LANGUAGE", "MATCH_COUNT", "LINE_ID"}, new String[] {"COFFEE BEANS, 1kg", "EN", "5", "1"});
        assertEquals(Arrays.asList("30-10-10", "PREVIOUS"), Arrays.asList(column(promoted, "CLASS_DISPLAY").get(0),
            column(promoted, "METHOD").get(0)));
    }

    @Test
    public void matchJobGivesTheClassOfABusinessRuleThatHoldsAsBizruleMatch() throws Exception {
        Map<String, String> crl = macros("MDC_CRL_SCHEMA", "PRODCLASS");
        String rule = column(run("MDC_UpdateBizRules.ddf", crl, new String[] {"BR_ID", "BR_LABEL", "BR_CLASS",
            "BR_PRIORITY", "EDITED_BY", "EDIT_ACTION"}, new String[] {"0", "Volta LED", "20-20-10", "H", "admin", "A"}),
            "BR_ID").get(0);
        run("MDC_UpdateBizRuleConditions.ddf", crl, new String[] {"BR_ID", "BR_SEQUENCE", "BR_FIELD", "BR_OPERATOR",
            "BR_COMPVALUE", "BR_TERMINATOR", "BR_LEFT_PAREN", "BR_RIGHT_PAREN", "BR_LIST_ID", "BR_RULE_ID"},
            new String[] {rule, "1", "SUPPLIER", "equal to", "volta", "AND", "0", "0", "0", "0"},
            new String[] {rule, "2", "DESCRIPTION", "contains", "led", "", "0", "0", "0", "0"});
        job("MDC_MatchProcess.djf", macros("MDC_MART_ID", "1"));
        GetArchitectServiceResponseType bizRule = review("BIZRULE", "A", "", "10", "1");
        assertEquals(Arrays.asList("7", "20"), column(bizRule, "ROW_ID"));
        assertEquals(Arrays.asList("20-20-10", "20-20-10"), column(bizRule, "CLASS_DISPLAY"));
        assertEquals(Arrays.asList("100.0", "100.0"), column(bizRule, "SCORE"));
    }

    private static GetArchitectServiceResponseType review(String view, String status, String filter, String size,
        String page) throws Exception {
        return run("MDC_GetReviewMatches.ddf", macros("MDC_MART", "ITEMS", "MDC_MATCH_VIEW", view, "MDC_MATCH_STATUS",
            status, "MDC_ITEM_FILTER_EXPR", filter, "MDC_SORT_FIELD", "ROW_ID", "MDC_SORT_ASCENDING", "ASC",
            "MDC_PAGE_NUMBER", page, "MDC_PAGE_SIZE", size), new String[0]);
    }

    private static List<String> column(GetArchitectServiceResponseType r, String name) {
        List<String> values = new ArrayList<String>();
        for (int i = 0; r.getDataRows() != null && i < r.getDataRows().length; i++) {
            for (int f = 0; f < r.getFieldDefinitions().length; f++) {
                if (r.getFieldDefinitions()[f].getFieldName().equals(name)) {
                    values.add(r.getDataRows()[i].getValue(f));
                }
            }
        }
        return values;
    }

    private static List<String> macros(GetArchitectServiceResponseType r, String... names) {
        Map<String, String> m = new HashMap<String, String>();
        for (ArchitectVarValueType v : r.getVarValue()) {
            m.put(v.getVarName(), v.getVarValue());
        }
        List<String> values = new ArrayList<String>();
        for (String name : names) {
            values.add(m.get(name));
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

    private static GetArchitectServiceResponseType run(String service, Map<String, String> macros, String[] fields,
        String[]... rows) throws Exception {
        FieldDefinition[] fds = new FieldDefinition[fields.length];
        for (int i = 0; i < fields.length; i++) {
            fds[i] = new FieldDefinition(fields[i], FieldType.STRING, 255);
        }
        DataRow[] data = new DataRow[rows.length];
        for (int i = 0; i < rows.length; i++) {
            data[i] = new DataRow(rows[i]);
        }
        return client.executeArchitectService(service, fds, data, macros);
    }

    private static void job(String name, Map<String, String> macros) throws Exception {
        String id = client.executeArchitectJob(name, macros).getJobId();
        while (client.getJobStatus(id).getStatusCode() == 0) {
            Thread.sleep(20);
        }
        assertEquals(client.getJobStatus(id).getStatus(), 1, client.getJobStatus(id).getStatusCode());
    }
}
