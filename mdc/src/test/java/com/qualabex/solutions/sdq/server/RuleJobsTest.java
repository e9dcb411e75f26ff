/*
 * Adds one mart in which the DESCRIPTION and SUPPLIER fields carry business-rule names, then
 * drives the rule service as the classification manager does. It covers lookup tables and buzz
 * words, match rules, business rules with linked rules and value lists, a value-list file import,
 * and testing rules against a record. The helpers build rules the way the editor does: a new rule
 * has id -1 and its conditions are keyed by that id. Deletions go through the same updateBizRules
 * call, with a map from id to label. Each business-rule test deletes the rules it saved before it
 * ends.
 */
package com.qualabex.solutions.sdq.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualabex.solutions.gwt.client.rpc.ResultsPage;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.sdq.client.model.BizRuleMatchResult;
import com.qualabex.solutions.sdq.client.model.ConfirmMatchRuleExistsResult;
import com.qualabex.solutions.sdq.client.model.DataMartField;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.model.MatchRule;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRule;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleCondition;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleDescriptor;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleValueList;
import com.qualabex.solutions.sdq.client.model.bizrule.EditAction;
import com.qualabex.solutions.sdq.client.model.bizrule.Operator;
import com.qualabex.solutions.sdq.client.model.bizrule.Priority;
import com.qualabex.solutions.sdq.client.model.bizrule.Terminator;
import com.qualabex.solutions.sdq.client.service.BizRuleHasLinkedBizRulesException;
import com.qualabex.solutions.sdq.client.service.DuplicateBizRuleValueListNameException;
import com.qualabex.solutions.sdq.client.service.ValueListHasLinkedBizRulesException;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rule jobs of the classification manager: standardisation tables and buzz words, match rules, business rules
 * and their conditions, value lists, testing business rules, through the deployed services and the DMS stand-in.
 */
public class RuleJobsTest extends DmsTestSupport {
    /**
     * Set once by addMart; each call reads its macros through macros().
     */
    private static DataMartMetadata mart;

    @BeforeClass
    public static void addMart() throws Exception {
        // The mart is built from the seed data file with DESCRIPTION passed as the third argument,
        // then its field flags are adjusted before it is added.
        DataMartMetadata md = newMart("RULES", seedDataFile(), "DESCRIPTION");
        for (DataMartField f : md.getFields()) {
            // Only these two fields get a business-rule name, equal to their incoming name; the
            // record test later picks exactly these through isBizRuleField.
            if (f.getIncomingName().equals("DESCRIPTION") || f.getIncomingName().equals("SUPPLIER")) {
                f.setBizRuleName(f.getIncomingName());
            }
        }
        // The added mart returned by the service replaces the local one, so its id and macros are
        // those the server assigned.
        mart = deployed(new MartServiceImpl()).addDataMart(md);
    }

    /** The mart macro map, as the browser sends a copy of it with each call. */
    private static Map<String, String> macros() {
        // A new map for each call, so no service call can change the macros a later call receives.
        return new HashMap<String, String>(mart.getMacros());
    }

    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<String, String>();
        // Consecutive arguments form key and value; no arguments give an empty map, and an odd
        // count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void standardisationTablesAndBuzzWordsAreMaintained() throws Exception {
        RuleServiceImpl rules = deployed(new RuleServiceImpl());
        // Each of the four tables goes through the same cycle: add, find, remove, find nothing;
        // the key is prefixed with X and the table name so no two tables share an entry.
        for (String table : new String[] {"MDC_COMBINE_SPLIT", "MDC_ABBREVIATIONS", "MDC_BRAND_NAMES", "MDC_SYNONYMS"}) {
            // updateLookupTable takes the additions first and the deletions second, each as a map
            // from key to value.
            rules.updateLookupTable(table, map("X" + table, "Y"), map(), macros());
            // Filtering on DATA by the added key finds just that row, returned as a two-element
            // key and value array.
            ResultsPage<String[]> page = rules.getLookupTable(table, "DATA", true, "DATA", "X" + table, 1, 100, macros());
            assertArrayEquals(new String[] {"X" + table, "Y"}, page.getResults()[0]);
            rules.updateLookupTable(table, map(), map("X" + table, "Y"), macros());
            assertEquals(0, rules.getLookupTable(table, "DATA", true, "DATA", "X" + table, 1, 100, macros())
                .getResults().length);
        }
        // An abbreviation and a buzz word added here feed the cleanse below: in pcs wood scr, PCS
        // is dropped as a buzz word and SCR expands to SCREW, giving WOOD SCREW.
        rules.updateLookupTable("MDC_ABBREVIATIONS", map("SCR", "SCREW"), map(), macros());
        rules.updateBuzzWords(Arrays.asList("PCS"), map(), macros());
        // P* is a wildcard on WORD, sorted ascending, page 1 of up to 100.
        ResultsPage<String> words = rules.getBuzzWords("WORD", true, "WORD", "P*", 1, 100, macros());
        assertEquals(Arrays.asList("PCS"), Arrays.asList(words.getResults()));
        assertEquals(1, words.getPageNumber());
        // The schemes rebuilt after these calls standardise descriptions.
        assertEquals("WOOD SCREW", rules.cleanseMatchRuleText("pcs wood scr", "EN", "ENUSA", macros()));
    }

    @Test
    public void matchRuleIsCreatedFromAReviewedItemAndMaintained() throws Exception {
        RuleServiceImpl rules = deployed(new RuleServiceImpl());
        MatchRule rule = new MatchRule();
        // The cleansed text is upper-cased and standardised, so Wood screws 4x40 countersunk
        // becomes WOOD SCREW 4X40 COUNTERSUNK, with the plural reduced.
        rule.setWords(rules.cleanseMatchRuleText("Wood screws 4x40 countersunk", "EN", "ENUSA", macros()));
        rule.setClazz("10-10-10");
        rule.setPriority("H");
        assertEquals("WOOD SCREW 4X40 COUNTERSUNK", rule.getWords());
        // Before it is saved, the rule is reported as NEW.
        assertEquals(ConfirmMatchRuleExistsResult.Status.NEW, rules.confirmMatchRuleExists(rule, "EN", macros())
            .getStatus());
        // updateMatchRules adds the listed rules and deletes the rules whose keys are in the map;
        // here nothing is deleted.
        rules.updateMatchRules(Arrays.asList(rule), map(), macros());

        MatchRule other = new MatchRule();
        other.setWords(rule.getWords());
        other.setClazz("10-10-20");
        other.setPriority("H");
        ConfirmMatchRuleExistsResult exists = rules.confirmMatchRuleExists(other, "EN", macros());
        // The same words with a different class give CODECHANGE, and the result carries the rule
        // already saved together with its class description.
        assertEquals(ConfirmMatchRuleExistsResult.Status.CODECHANGE, exists.getStatus());
        assertEquals("Wood screws", exists.getExistingRule().getClazzDescription());

        // The CLASS filter is given the class without its dashes, 101010, and still finds the rule
        // stored as 10-10-10.
        ResultsPage<MatchRule> page = rules.getMatchRules("RULE_ID", true, "CLASS", "101010", 1, 100, macros());
        assertEquals(1, page.getResults().length);
        assertEquals("10-10-10", page.getResults()[0].getClazz());
        // Deletion is keyed by the rule's words, and afterwards an unfiltered search finds no
        // match rules at all.
        rules.updateMatchRules(Collections.<MatchRule>emptyList(), map(rule.getWords(), ""), macros());
        assertEquals(0, rules.getMatchRules("RULE_ID", true, "", "", 1, 100, macros()).getResults().length);
    }

    /**
     * Every rule built here has class 10-20-10 and high priority; only the id, label and edit
     * action vary.
     */
    private static BizRule rule(int id, String label, EditAction action) {
        BizRule rule = new BizRule();
        rule.setId(id);
        rule.setLabel(label);
        rule.setClazz("10-20-10");
        rule.setPriority(Priority.HIGH);
        rule.setEditAction(action);
        return rule;
    }

    /**
     * A single condition has sequence 1 and no terminator; a value-list id of 0 and a null linked
     * rule mean that neither is used.
     */
    private static BizRuleCondition condition(String field, Operator operator, String value, int list,
        BizRuleDescriptor linked) {
        BizRuleCondition c = new BizRuleCondition();
        c.setSequence(1);
        c.setField(field);
        c.setOperator(operator);
        c.setCompareValue(value);
        c.setTerminator(Terminator.NONE);
        c.setLinkedValueListId(list);
        c.setLinkedBizRule(linked);
        return c;
    }

    /** Saves a new rule with one condition as the business rule editor does and returns its id. */
    private static int save(RuleServiceImpl rules, String label, BizRuleCondition condition) throws Exception {
        Map<Integer, List<BizRuleCondition>> conditions = new HashMap<Integer, List<BizRuleCondition>>();
        // The key -1 is the id of the new rule built below, which ties the condition to that rule
        // before the server gives it a real id.
        conditions.put(-1, Arrays.asList(condition));
        rules.updateBizRules(Arrays.asList(rule(-1, label, EditAction.ADD)), new HashMap<Integer, String>(),
            conditions, macros());
        // The saved id is read back by searching for the label, sorted on BR_ID with the flag
        // false; the first hit is returned, and if there is none an AssertionError names the
        // label.
        for (BizRule r : rules.getBizRules("BR_ID", false, "BR_LABEL", label, 1, 100, macros()).getResults()) {
            return r.getId();
        }
        throw new AssertionError("rule " + label + " not saved");
    }

    /**
     * The deletion map's values are labels of the form rule plus id; no rule or condition is
     * changed in the same call.
     */
    private static void delete(RuleServiceImpl rules, Integer... ids) throws Exception {
        Map<Integer, String> deleted = new HashMap<Integer, String>();
        for (Integer id : ids) {
            deleted.put(id, "rule " + id);
        }
        rules.updateBizRules(Collections.<BizRule>emptyList(), deleted, new HashMap<Integer, List<BizRuleCondition>>(),
            macros());
    }

    @Test
    public void businessRuleLinkedByAnotherIsNotDeletedAlone() throws Exception {
        RuleServiceImpl rules = deployed(new RuleServiceImpl());
        int bolt = save(rules, "Bolt", condition("DESCRIPTION", Operator.CONTAINS, "bolt", 0, null));
        int acmeBolt = save(rules, "Acme bolt", condition("SUPPLIER", Operator.EQUALS, "acme", 0, null));
        // The link condition has no field and holds when rule Bolt is true; it belongs to Acme
        // bolt and follows the supplier condition as sequence 2.
        BizRuleCondition link = condition("", Operator.RULE_IS_TRUE, "", 0, new BizRuleDescriptor(bolt, "Bolt"));
        link.setBizRuleId(acmeBolt);
        link.setSequence(2);
        // The saved supplier condition is read back and resent with an AND terminator, which joins
        // it to the link condition.
        BizRuleCondition supplier = rules.getBizRuleConditions(acmeBolt, macros())[0];
        supplier.setTerminator(Terminator.AND);
        Map<Integer, List<BizRuleCondition>> conditions = new HashMap<Integer, List<BizRuleCondition>>();
        conditions.put(acmeBolt, Arrays.asList(supplier, link));
        // Sending the rule with CHANGE and the rule's full condition list under its id replaces
        // the saved conditions with these two.
        rules.updateBizRules(Arrays.asList(rule(acmeBolt, "Acme bolt", EditAction.CHANGE)),
            new HashMap<Integer, String>(), conditions, macros());
        assertEquals("Bolt", rules.getBizRuleConditions(acmeBolt, macros())[1].getLinkedBizRule().getLabel());

        try {
            // Deleting Bolt on its own is refused because Acme bolt links to it, and the exception
            // names the linking rule.
            delete(rules, bolt);
            fail();
        } catch (BizRuleHasLinkedBizRulesException e) {
            assertEquals(acmeBolt, e.getLinkedBizRules()[0].getId());
        }
        // Deleting both rules in one call succeeds, and the *bolt wildcard then finds neither.
        delete(rules, bolt, acmeBolt);
        assertEquals(0, rules.getBizRules("BR_ID", true, "BR_LABEL", "*bolt", 1, 100, macros()).getResults().length);
    }

    @Test
    public void valueListIsCreatedEditedUsedAndDeleted() throws Exception {
        RuleServiceImpl rules = deployed(new RuleServiceImpl());
        // Creating a list returns an array, whose first element is the new list with its id.
        BizRuleValueList list = rules.createBizRuleValueList("Metals", new String[] {"brass", "steel"}, macros())[0];
        assertEquals("Metals", list.getName());
        try {
            // Names compare without regard to case, so METALS clashes with Metals and throws
            // DuplicateBizRuleValueListNameException.
            rules.createBizRuleValueList("METALS", new String[] {"zinc"}, macros());
            fail();
        } catch (DuplicateBizRuleValueListNameException e) {
            // the name is taken
        }
        list.setName("Alloys");
        // The rename is sent together with the full value array, and the values read back are
        // these three in order.
        rules.updateBizRuleValueList(list, true, new String[] {"brass", "steel", "zinc"}, macros());
        assertEquals(Arrays.asList("brass", "steel", "zinc"),
            Arrays.asList(rules.getBizRuleValueListValues(list.getId(), macros())));

        // A CONTAINS_ONE_OF condition refers to the list by its id and leaves the compare value
        // empty.
        int metal = save(rules, "Metal", condition("DESCRIPTION", Operator.CONTAINS_ONE_OF, "", list.getId(), null));
        assertEquals(metal, rules.getBizRulesForValueList(list.getId(), macros())[0].getId());
        try {
            // A list that a saved rule uses cannot be deleted, and the exception names that rule;
            // once the rule is deleted, the delete returns an empty array.
            rules.deleteBizRuleValueList(list, macros());
            fail();
        } catch (ValueListHasLinkedBizRulesException e) {
            assertEquals(metal, e.getLinkedBizRules()[0].getId());
        }
        delete(rules, metal);
        assertEquals(0, rules.deleteBizRuleValueList(list, macros()).length);
    }

    @Test
    public void valueListValuesAreImportedFromATabSeparatedFile() throws Exception {
        // The servlet receives a file part named file holding the text shown, answers OK and keeps
        // the uploaded file in the session under the key read below.
        assertEquals("OK", post(servlet("/import_value_list_values_upload"), "file",
            new String[] {"metals.txt", "\uFEFFbrass\tyellow\nsteel\tgrey\n"}).text());  // UTF-8 with a byte order mark
        String key = ImportValueListValuesUploadServlet.IMPORT_VALUE_LIST_VALUES_FILE_KEY;
        File upload = (File) session.getAttribute(key);

        // Reading the data splits each line on the tab into one array and skips the byte order
        // mark; the asserts show it also deletes the file and clears the session attribute.
        List<String[]> imported = deployed(new RuleServiceImpl()).getImportedValueData();
        assertArrayEquals(new String[] {"brass", "yellow"}, imported.get(0));
        assertArrayEquals(new String[] {"steel", "grey"}, imported.get(1));
        assertFalse(upload.exists());
        assertNull(session.getAttribute(key));

        // The second case skips the upload and puts a file straight into the session under the
        // same key.
        File unicode = DIR.newFile("metals16.txt");  // a spreadsheet's Unicode text: UTF-16 with a byte order mark
        // Encoding with UTF-16LE writes U+FEFF as its two bytes at the start, so the reader must
        // recognise that byte order mark to decode the line.
        Files.write(unicode.toPath(), "\uFEFFbrass\tyellow\n".getBytes("UTF-16LE"));
        session.setAttribute(key, unicode);
        assertArrayEquals(new String[] {"brass", "yellow"}, deployed(new RuleServiceImpl()).getImportedValueData().get(0));
    }

    @Test
    public void businessRulesAreTestedAgainstARecord() throws Exception {
        RuleServiceImpl rules = deployed(new RuleServiceImpl());
        // BEGINS_WITH hex bolt fires on Hex bolt M8x40 zinc plated, so the prefix test ignores
        // case.
        int hexBolt = save(rules, "Hex bolt", condition("DESCRIPTION", Operator.BEGINS_WITH, "hex bolt", 0, null));
        Map<DataMartField, String> record = new HashMap<DataMartField, String>();
        for (DataMartField f : mart.getFields()) {
            // The record holds only the business-rule fields: DESCRIPTION gets the bolt text and
            // SUPPLIER gets Acme.
            if (f.isBizRuleField()) {
                record.put(f, f.getBizRuleName().equals("DESCRIPTION") ? "Hex bolt M8x40 zinc plated" : "Acme");
            }
        }
        // Exactly one rule fires, and its result carries the rule's id, its class and the class
        // description.
        BizRuleMatchResult[] fired = deployed(new MatchServiceImpl()).bizRuleMatch(record, macros());
        assertEquals(1, fired.length);
        assertEquals(hexBolt, fired[0].getBizRuleId());
        assertEquals("10-20-10", fired[0].getCode());
        assertEquals("Hex bolts", fired[0].getDescription());
        delete(rules, hexBolt);
    }

    @Test
    public void userOutsideTheRuleAdministratorsHasNoRuleRole() throws Exception {
        LoginServiceImpl login = deployed(new LoginServiceImpl());
        // The credentials are checked directly on the service; mdcuser has neither admin role,
        // while mdcruleadmin has at least one of them.
        User user = login.testCredentials("mdcuser", "mdcuser");
        assertFalse(user.isInAnyRole("MDCAdmins", "MDCRuleAdmins"));
        assertTrue(login.testCredentials("mdcruleadmin", "mdcruleadmin").isInAnyRole("MDCAdmins", "MDCRuleAdmins"));
    }
}
