package com.qualabex.stub.dms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.qualabex.stub.dms.mdc.Matcher;
import com.qualabex.stub.dms.mdc.MdcServices;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.h2.tools.RunScript;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules of the stand-in's rule services that their callers rely on, run directly on its database. */
public class RuleServicesTest {
    @ClassRule
    public static final TemporaryFolder DATA = new TemporaryFolder();

    private static final Registry REGISTRY = new Registry();
    private static String dbUrl;
    private static Connection keepOpen;

    @BeforeClass
    public static void createDatabase() throws Exception {
        dbUrl = "jdbc:h2:" + DATA.getRoot().getAbsolutePath() + "/dms";
        keepOpen = DriverManager.getConnection(dbUrl, "sa", "");
        for (String script : new String[] {"dms/schema.sql", "dms/seed.sql"}) {
            RunScript.execute(keepOpen, new InputStreamReader(
                RuleServicesTest.class.getClassLoader().getResourceAsStream(script), StandardCharsets.UTF_8));
        }
        MdcServices.registerAll(REGISTRY);
    }

    @AfterClass
    public static void close() throws Exception {
        keepOpen.close();
    }

    /** Runs a service with the CRL macros of the seed CRL plus the given ones, fields "A,B" and rows of values. */
    private static Result run(String service, String macros, String fields, String[]... rows) throws Exception {
        Map<String, String> m = new HashMap<String, String>();
        m.put("MDC_CRL_SCHEMA", "PRODCLASS");
        m.put("MDC_CRL_SCHEMA_PREFIX", "PRODCLASS.");
        m.put("MDC_LANGUAGE", "EN");
        for (String pair : macros.isEmpty() ? new String[0] : macros.split(";")) {
            m.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        Call call = new Call("tester", m, fields.isEmpty() ? new String[0] : fields.split(","),
            new ArrayList<String[]>(Arrays.asList(rows)), null, dbUrl, null);
        try {
            return REGISTRY.find(service).run(call);
        } finally {
            call.close();
        }
    }

    private static String[] row(String... values) {
        return values;
    }

    private static List<String> column(Result r, int column) {
        List<String> values = new ArrayList<String>();
        for (String[] row : r.rows) {
            values.add(row[column]);
        }
        return values;
    }

    @Test
    public void addReplacesAndPagesEndWithTheShownPageAndThePageCount() throws Exception {
        run("MDC_UpdateLookupTable.ddf", "MDC_TABLE=MDC_ABBREVIATIONS", "DATA,STANDARD,EDIT_ACTION,USER",
            row("SCR", "SCREW", "A", "tester"), row("BLT", "BOLT", "A", "tester"), row("HX", "HEX", "A", "tester"),
            row("SCR", "SCREWS", "A", "tester"), row("HX", null, "D", "tester"));
        Result page = run("MDC_GetLookupTable.ddf", "MDC_TABLE=MDC_ABBREVIATIONS;MDC_PAGE_NUMBER=7;MDC_PAGE_SIZE=1;"
            + "MDC_SORT_FIELD=STANDARD;MDC_SORT_ASCENDING=false", "");
        assertEquals(Arrays.asList("BLT", "2"), column(page, 0));
        assertEquals(Arrays.asList("BOLT", "2"), column(page, 1));
        page = run("MDC_GetLookupTable.ddf", "MDC_TABLE=MDC_ABBREVIATIONS;MDC_PAGE_NUMBER=1;MDC_PAGE_SIZE=1;"
            + "MDC_SORT_FIELD=STANDARD;MDC_SORT_ASCENDING=false", "");
        assertArrayEquals(new String[] {"SCR", "SCREWS"}, page.rows.get(0));

        Result words = run("MDC_GetBuzzWords.ddf", "MDC_PAGE_NUMBER=1;MDC_PAGE_SIZE=2;MDC_FILTERS_DELIMITER="
            + "[~1701`||38;MDC_FILTERS=WORD[~1701`||38o*", "");
        assertEquals(Arrays.asList("OF", "OR", "1", "1"), column(words, 0));
    }

    @Test
    public void matchRuleIsKeptByItsWordsAndComparedWithTheExistingOne() throws Exception {
        String fields = "RULE_TEXT,CLASS,PRIORITY,EDIT_ACTION,USER";
        run("MDC_UpdateMatchRules.ddf", "", fields, row("WOOD SCREW", "10-10-10", "M", "A", "tester"),
            row("WOOD SCREW", "10-10-10", "H", "A", "tester"), row("NO CLASS", "", "H", "A", "tester"));
        Result rules = run("MDC_GetMatchRules.ddf", "MDC_FILTERS=CLASS[~1701`||38101010", "");
        assertEquals(2, rules.rows.size());
        assertArrayEquals(new String[] {"WOOD SCREW", "10-10-10", "Wood screws", "H"},
            Arrays.copyOfRange(rules.rows.get(0), 1, 5));
        assertEquals(Arrays.asList("1", "1"), Arrays.asList(rules.rows.get(1)).subList(0, 2));

        String confirm = "WORDS,CLASS,LANGUAGE,PRIORITY";
        assertEquals("SAME", run("MDC_ConfirmExistingMatchRule.ddf", "", confirm,
            row("WOOD SCREW", "101010", "EN", "H")).rows.get(0)[0]);
        assertEquals("PRIORITY", run("MDC_ConfirmExistingMatchRule.ddf", "", confirm,
            row("WOOD SCREW", "10-10-10", "EN", "L")).rows.get(0)[0]);
        assertEquals("CODECHANGE", run("MDC_ConfirmExistingMatchRule.ddf", "", confirm,
            row("WOOD SCREW", "10-10-20", "EN", "H")).rows.get(0)[0]);
        assertEquals("NEW", run("MDC_ConfirmExistingMatchRule.ddf", "", confirm,
            row("WOOD SCREWS", "10-10-10", "EN", "H")).rows.get(0)[0]);

        try (Connection db = DriverManager.getConnection(dbUrl, "sa", "")) {
            Matcher.Candidate best = new Matcher(db, 1).match("Countersunk wood screws", "EN", 3, 0).get(0);
            assertEquals("MATCHRULE", best.method);
            assertEquals("101010", best.classCode);
        }
    }

    @Test
    public void rulesHoldByAndBeforeOrListsAndLinkedRules() throws Exception {
        String ruleFields = "BR_ID,BR_LABEL,BR_CLASS,BR_PRIORITY,EDITED_BY,EDIT_ACTION";
        String list = run("MDC_CreateBizRuleList.ddf", "", "BR_LIST_NAME", row("Metals")).rows.get(0)[1];
        assertEquals("A value list named metals already exists.",
            run("MDC_CreateBizRuleList.ddf", "", "BR_LIST_NAME", row("metals")).rows.get(0)[0]);
        run("MDC_SaveBizRuleListValues.ddf", "", "BR_LIST_ID,BR_LIST_VALUE", row(list, "brass"), row(list, "steel"));
        String bolt = run("MDC_UpdateBizRules.ddf", "", ruleFields, row("0", "Bolt", "10-20-10", "M", "t", "A"))
            .rows.get(0)[0];
        String steelBolt = run("MDC_UpdateBizRules.ddf", "", ruleFields,
            row("0", "Metal bolt", "102010", "H", "t", "A")).rows.get(0)[0];
        String conditionFields = "BR_ID,BR_SEQUENCE,BR_FIELD,BR_OPERATOR,BR_COMPVALUE,BR_TERMINATOR,BR_LEFT_PAREN,"
            + "BR_RIGHT_PAREN,BR_LIST_ID,BR_RULE_ID";
        // Bolt: DESCRIPTION contains BOLT and (QUANTITY = 10 or SUPPLIER begins with ACME)
        run("MDC_UpdateBizRuleConditions.ddf", "", conditionFields,
            row(bolt, "1", "DESCRIPTION", "contains", "bolt", "AND", "0", "0", "0", "0"),
            row(bolt, "2", "QUANTITY", "equal to", "10", "OR", "1", "0", "0", "0"),
            row(bolt, "3", "SUPPLIER", "begins with", "acme", "", "0", "1", "0", "0"),
            // Metal bolt: Bolt holds and DESCRIPTION contains one of the metals
            row(steelBolt, "1", "", "rule is true", "", "AND", "0", "0", "0", bolt),
            row(steelBolt, "2", "DESCRIPTION", "contains one of", "", "", "0", "0", list, "0"));

        String mart = "MDC_MART=NOMART;MDC_BIZRULE_TEST=";
        assertEquals(Arrays.asList(steelBolt, bolt), column(run("MDC_GetBizRuleMatches.ddf", mart
            + "'Steel bolt M8' AS DESCRIPTION,'ACME Ltd' AS SUPPLIER,'5.0' AS QUANTITY", ""), 0));
        assertEquals(Arrays.asList(bolt), column(run("MDC_GetBizRuleMatches.ddf", mart
            + "'Bolt, O''Neil''s' AS DESCRIPTION,'Other' AS SUPPLIER,'10' AS QUANTITY", ""), 0));
        assertEquals(0, run("MDC_GetBizRuleMatches.ddf", mart
            + "'Steel nut' AS DESCRIPTION,'ACME' AS SUPPLIER,'5' AS QUANTITY", "").rows.size());

        String third = run("MDC_UpdateBizRules.ddf", "", ruleFields, row("0", "Any", "102010", "L", "t", "A"))
            .rows.get(0)[0];
        run("MDC_UpdateBizRuleConditions.ddf", "", conditionFields,
            row(third, "1", "", "rule is false", "", "", "0", "0", "0", steelBolt));
        Result links = run("MDC_GetRuleBizRules.ddf", "", "BR_RULE_ID", row(bolt));
        assertEquals(Arrays.asList(steelBolt, third), column(links, 0));
        assertEquals(Arrays.asList("UNBREAKABLE", "BREAKABLE"), column(links, 2));
        assertEquals(Arrays.asList(steelBolt), column(run("MDC_GetListBizRules.ddf", "", "BR_LIST_ID", row(list)), 0));

        run("MDC_UpdateBizRules.ddf", "", ruleFields, row(third, "Any", null, null, "t", "D"));
        assertEquals(0, run("MDC_GetBizRuleConditions.ddf", "", "BR_ID", row(third)).rows.size());
        assertEquals(2, run("MDC_GetBizRuleConditions.ddf", "", "BR_ID", row(steelBolt)).rows.size());
    }
}
