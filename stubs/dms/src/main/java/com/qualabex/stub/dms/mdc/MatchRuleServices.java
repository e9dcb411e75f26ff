// Part of the stand-in for the Data Management Server's MDC services: the match rules of a CRL and language.
package com.qualabex.stub.dms.mdc;

import com.qualabex.stub.dms.Call;
import com.qualabex.stub.dms.Registry;
import com.qualabex.stub.dms.Result;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Match rules: standardised words that give a class with a priority, one rule per words and language. Edits are rows
 * with EDIT_ACTION A (add, or replace the rule of the same words) or D (delete the rule of those words).
 */
final class MatchRuleServices {
    private MatchRuleServices() {
    }

    static void register(Registry r) {
        r.register("MDC_GetMatchRules.ddf", MatchRuleServices::getMatchRules);
        r.register("MDC_UpdateMatchRules.ddf", MatchRuleServices::updateMatchRules);
        r.register("MDC_CleanseMatchRule.ddf", MatchRuleServices::cleanse);
        r.register("MDC_ConfirmExistingMatchRule.ddf", MatchRuleServices::confirmExisting);
    }

    /** One page of rules, then a row with the page number in RULE_ID and the page count in RULE_TEXT. */
    static Result getMatchRules(Call c) throws Exception {
        Object[] crl = Grid.crl(c);
        Map<String, String> columns = new LinkedHashMap<String, String>();
        columns.put("RULE_ID", "r.RULE_ID");
        columns.put("RULE_TEXT", "r.RULE_TEXT");
        columns.put("CLASS", "r.CLASS");
        columns.put("CATEGORY", "k.DESCRIPTION");
        columns.put("PRIORITY", "r.PRIORITY");
        Result r = new Result("RULE_ID", "RULE_TEXT", "CLASS_DISPLAY", "CATEGORY", "PRIORITY");
        Grid grid = Grid.page(c, r, "r.RULE_ID, r.RULE_TEXT, " + Grid.classColumns("r", "CLASS") + ", r.PRIORITY",
            "MDC_MATCH_RULE r" + Grid.classJoin("r", "CLASS") + " WHERE r.CRL_ID = ? AND r.LANGUAGE = ?", columns,
            crl[0], Grid.language(c, crl));
        return r.row(grid.number, grid.count, null, null, null);
    }

    /** Adds or replaces (A) and deletes (D) rules by their words; a rule without a class is not kept. */
    static Result updateMatchRules(Call c) throws Exception {
        Object[] crl = Grid.crl(c);
        int crlId = ((Number) crl[0]).intValue();
        String language = Grid.language(c, crl);
        for (int i = 0; i < c.rows.size(); i++) {
            String text = Sql.in(c, i, "RULE_TEXT");
            String cls = Grid.classCode(c.db(), crlId, Sql.in(c, i, "CLASS"));
            if ("D".equals(Sql.in(c, i, "EDIT_ACTION"))) {
                Sql.update(c.db(), "DELETE FROM MDC_MATCH_RULE WHERE CRL_ID = ? AND LANGUAGE = ? AND RULE_TEXT = ?",
                    crlId, language, text);
            } else if (text != null && !text.trim().isEmpty() && !cls.isEmpty()) {
                Sql.update(c.db(), "MERGE INTO MDC_MATCH_RULE (CRL_ID, LANGUAGE, RULE_TEXT, CLASS, PRIORITY, EDITED_BY,"
                    + " EDIT_DTTM) KEY (CRL_ID, LANGUAGE, RULE_TEXT) VALUES (?, ?, ?, ?, ?, ?, ?)", crlId, language,
                    text.trim(), cls, Sql.in(c, i, "PRIORITY"), Sql.in(c, i, "USER"), Sql.now());
            }
        }
        return Result.empty();
    }

    /** RULE_TEXT standardised as the matcher standardises descriptions (the CRL's schemes for the language). */
    static Result cleanse(Call c) throws Exception {
        Object[] crl = Grid.crl(c);
        List<String> words = new Matcher(c.db(), ((Number) crl[0]).intValue()).words(Sql.in(c, 0, "RULE_TEXT"),
            Grid.language(c, crl));
        return new Result("RULE_TEXT").row(String.join(" ", words));
    }

    /**
     * STATUS of the input rule (WORDS, CLASS, LANGUAGE, PRIORITY) against the rule of the same words: NEW when there is
     * none, SAME, CODECHANGE when its class differs, else PRIORITY; with the existing rule's class and priority.
     */
    static Result confirmExisting(Call c) throws Exception {
        Object[] crl = Grid.crl(c);
        int crlId = ((Number) crl[0]).intValue();
        String language = String.valueOf(Sql.in(c, 0, "LANGUAGE")).trim().toUpperCase();
        List<Object[]> rules = Sql.rows(c.db(), "SELECT r.CLASS, " + Grid.classColumns("r", "CLASS") + ", r.PRIORITY"
            + " FROM MDC_MATCH_RULE r" + Grid.classJoin("r", "CLASS") + " WHERE r.CRL_ID = ? AND r.LANGUAGE = ?"
            + " AND r.RULE_TEXT = ?", crlId, language.matches("[A-Z]{2}") ? language : crl[1],
            String.valueOf(Sql.in(c, 0, "WORDS")).trim());
        Result r = new Result("STATUS", "EXISTING_CLASS_DISPLAY", "EXISTING_CATEGORY", "EXISTING_PRIORITY");
        if (rules.isEmpty()) {
            return r.row("NEW", null, null, null);
        }
        Object[] rule = rules.get(0);
        String status = !rule[0].equals(Grid.classCode(c.db(), crlId, Sql.in(c, 0, "CLASS"))) ? "CODECHANGE"
            : String.valueOf(rule[3]).equalsIgnoreCase(String.valueOf(Sql.in(c, 0, "PRIORITY"))) ? "SAME" : "PRIORITY";
        return r.row(status, rule[1], rule[2], rule[3]);
    }
}
