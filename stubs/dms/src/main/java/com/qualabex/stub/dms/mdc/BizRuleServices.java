// Part of the stand-in for the Data Management Server's MDC services: the business rules of a CRL, their conditions
// and links, and testing them against a record.
package com.qualabex.stub.dms.mdc;

import com.qualabex.stub.dms.Call;
import com.qualabex.stub.dms.Registry;
import com.qualabex.stub.dms.Result;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Business rules: a label, a class and a priority (H, M, L), and conditions on an item's business-rule fields
 * ("field operator value", a value list, or another rule being true or false) joined by AND and OR in parentheses.
 * Edits are rows with EDIT_ACTION A (add), C (change) or D (delete, with the rule's conditions).
 */
final class BizRuleServices {
    private static final Pattern SELECT_ITEM = Pattern.compile(
        "\\s*'((?:[^']|'')*)'\\s+AS\\s+([A-Za-z_][A-Za-z0-9_$#]*)\\s*(,|$)", Pattern.CASE_INSENSITIVE);

    private BizRuleServices() {
    }

    static void register(Registry r) {
        r.register("MDC_GetBizRuleList.ddf", BizRuleServices::getBizRules);
        r.register("MDC_UpdateBizRules.ddf", BizRuleServices::updateBizRules);
        r.register("MDC_GetBizRuleConditions.ddf", c -> Sql.query(c.db(), new Result().column("BR_SEQUENCE",
            "INTEGER", 0).column("BR_FIELD", "STRING", 50).column("BR_OPERATOR", "STRING", 20)
            .column("BR_COMPVALUE", "STRING", 255).column("BR_TERMINATOR", "STRING", 3)
            .column("BR_LEFT_PAREN", "INTEGER", 0).column("BR_RIGHT_PAREN", "INTEGER", 0)
            .column("BR_LIST_ID", "INTEGER", 0).column("BR_RULE_ID", "INTEGER", 0).column("BR_LABEL", "STRING", 100),
            "SELECT c.BR_SEQUENCE, c.BR_FIELD, c.BR_OPERATOR, c.BR_COMPVALUE, c.BR_TERMINATOR, c.BR_LEFT_PAREN,"
            + " c.BR_RIGHT_PAREN, c.BR_LIST_ID, c.BR_RULE_ID, l.BR_LABEL FROM MDC_BIZ_RULE_CONDITION c"
            + " LEFT JOIN MDC_BIZ_RULE l ON l.BR_ID = c.BR_RULE_ID WHERE c.BR_ID = ? ORDER BY c.BR_SEQUENCE",
            Sql.integer(Sql.in(c, 0, "BR_ID"))));
        r.register("MDC_UpdateBizRuleConditions.ddf", BizRuleServices::updateConditions);
        r.register("MDC_GetRuleBizRules.ddf", BizRuleServices::linkedRules);
        r.register("MDC_GetListBizRules.ddf", c -> Sql.query(c.db(), new Result().column("BR_ID", "INTEGER", 0)
            .column("BR_LABEL", "STRING", 100), "SELECT DISTINCT b.BR_ID, b.BR_LABEL FROM MDC_BIZ_RULE b"
            + " JOIN MDC_BIZ_RULE_CONDITION c ON c.BR_ID = b.BR_ID WHERE c.BR_LIST_ID = ? ORDER BY b.BR_ID",
            Sql.integer(Sql.in(c, 0, "BR_LIST_ID"))));
        r.register("MDC_GetDroppedCodeRules.ddf", c -> Sql.query(c.db(), new Result().column("BIZ_RULE_COUNT",
            "INTEGER", 0).column("MATCH_RULE_COUNT", "INTEGER", 0), "SELECT (SELECT COUNT(*) FROM MDC_BIZ_RULE r"
            + " WHERE r.CRL_ID = ? AND NOT EXISTS (SELECT 1 FROM MDC_CLASS k WHERE k.CRL_ID = r.CRL_ID"
            + " AND k.CLASS = r.BR_CLASS)), (SELECT COUNT(*) FROM MDC_MATCH_RULE r WHERE r.CRL_ID = ? AND NOT EXISTS"
            + " (SELECT 1 FROM MDC_CLASS k WHERE k.CRL_ID = r.CRL_ID AND k.CLASS = r.CLASS))", Grid.crlId(c),
            Grid.crlId(c)));
        r.register("MDC_GetBizRuleMatches.ddf", BizRuleServices::matches);
    }

    /** One page of rules, then a row with the page number in BR_ID and the page count in BR_LABEL. */
    static Result getBizRules(Call c) throws Exception {
        Map<String, String> columns = new LinkedHashMap<String, String>();
        columns.put("BR_ID", "b.BR_ID");
        columns.put("BR_LABEL", "b.BR_LABEL");
        columns.put("CLASS", "b.BR_CLASS");
        columns.put("CATEGORY", "k.DESCRIPTION");
        columns.put("BR_PRIORITY", "b.BR_PRIORITY");
        columns.put("PRIORITY", "b.BR_PRIORITY");
        Result r = new Result().column("BR_ID", "INTEGER", 0).column("BR_LABEL", "STRING", 100)
            .column("BR_PRIORITY", "STRING", 1).column("EDITED_BY", "STRING", 513).column("EDIT_DTTM", "DATE", 0)
            .column("CLASS_DISPLAY", "STRING", 40).column("CATEGORY", "STRING", 255);
        Grid grid = Grid.page(c, r, "b.BR_ID, b.BR_LABEL, b.BR_PRIORITY, b.EDITED_BY, b.EDIT_DTTM, "
            + Grid.classColumns("b", "BR_CLASS"), "MDC_BIZ_RULE b" + Grid.classJoin("b", "BR_CLASS")
            + " WHERE b.CRL_ID = ?", columns, Grid.crlId(c));
        return r.row(grid.number, grid.count, null, null, null, null, null);
    }

    /** Applies the edits; the result has a BR_ID row, the new rule's id, for each added rule. */
    static Result updateBizRules(Call c) throws Exception {
        int crlId = Grid.crlId(c);
        Result r = new Result().column("BR_ID", "INTEGER", 0);
        for (int i = 0; i < c.rows.size(); i++) {
            String action = Sql.in(c, i, "EDIT_ACTION");
            Integer id = Sql.integer(Sql.in(c, i, "BR_ID"));
            String label = Sql.in(c, i, "BR_LABEL");
            if ("D".equals(action)) {
                Sql.update(c.db(), "DELETE FROM MDC_BIZ_RULE_CONDITION WHERE BR_ID = ?", id);
                Sql.update(c.db(), "DELETE FROM MDC_BIZ_RULE WHERE BR_ID = ? AND CRL_ID = ?", id, crlId);
                continue;
            }
            String cls = Grid.classCode(c.db(), crlId, Sql.in(c, i, "BR_CLASS"));
            if ("A".equals(action)) {
                r.row(Sql.one(c.db(), "SELECT BR_ID FROM FINAL TABLE (INSERT INTO MDC_BIZ_RULE (CRL_ID, BR_LABEL,"
                    + " BR_CLASS, BR_PRIORITY, EDITED_BY, EDIT_DTTM) VALUES (?, ?, ?, ?, ?, ?))", crlId,
                    label == null ? "" : label, cls, Sql.in(c, i, "BR_PRIORITY"), Sql.in(c, i, "EDITED_BY"), Sql.now()));
            } else if ("C".equals(action)) {
                Sql.update(c.db(), "UPDATE MDC_BIZ_RULE SET BR_LABEL = COALESCE(?, BR_LABEL), BR_CLASS = ?,"
                    + " BR_PRIORITY = COALESCE(?, BR_PRIORITY), EDITED_BY = ?, EDIT_DTTM = ? WHERE BR_ID = ?"
                    + " AND CRL_ID = ?", label, cls, Sql.in(c, i, "BR_PRIORITY"), Sql.in(c, i, "EDITED_BY"),
                    Sql.now(), id, crlId);
            } else {
                throw new Exception("Unknown edit action " + action + ".");
            }
        }
        return r;
    }

    /** Replaces the conditions of each rule that has rows; other rules keep theirs. */
    static Result updateConditions(Call c) throws Exception {
        Set<Integer> rules = new LinkedHashSet<Integer>();
        for (int i = 0; i < c.rows.size(); i++) {
            rules.add(Sql.integer(Sql.in(c, i, "BR_ID")));
        }
        for (Integer id : rules) {
            Sql.update(c.db(), "DELETE FROM MDC_BIZ_RULE_CONDITION WHERE BR_ID = ?", id);
        }
        for (int i = 0; i < c.rows.size(); i++) {
            Sql.update(c.db(), "INSERT INTO MDC_BIZ_RULE_CONDITION (BR_ID, BR_SEQUENCE, BR_FIELD, BR_OPERATOR,"
                + " BR_COMPVALUE, BR_TERMINATOR, BR_LEFT_PAREN, BR_RIGHT_PAREN, BR_LIST_ID, BR_RULE_ID)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Sql.integer(Sql.in(c, i, "BR_ID")),
                Sql.integer(Sql.in(c, i, "BR_SEQUENCE")), Sql.in(c, i, "BR_FIELD"), Sql.in(c, i, "BR_OPERATOR"),
                Sql.in(c, i, "BR_COMPVALUE"), orElse(Sql.in(c, i, "BR_TERMINATOR"), ""),
                orElse(Sql.integer(Sql.in(c, i, "BR_LEFT_PAREN")), 0), orElse(Sql.integer(Sql.in(c, i, "BR_RIGHT_PAREN")), 0),
                orElse(Sql.integer(Sql.in(c, i, "BR_LIST_ID")), 0), orElse(Sql.integer(Sql.in(c, i, "BR_RULE_ID")), 0));
        }
        return Result.empty();
    }

    private static <T> T orElse(T value, T otherwise) {
        return value != null ? value : otherwise;
    }

    /**
     * The rules that use the rule BR_RULE_ID through "rule is true/false" conditions: UNBREAKABLE for those whose own
     * conditions name it (deleting it would break them), BREAKABLE for those that reach it only through other rules.
     */
    static Result linkedRules(Call c) throws Exception {
        Result r = new Result().column("BR_ID", "INTEGER", 0).column("BR_LABEL", "STRING", 100)
            .column("BREAK_TYPE", "STRING", 11);
        Integer start = Sql.integer(Sql.in(c, 0, "BR_RULE_ID"));
        Set<Object> seen = new LinkedHashSet<Object>();
        seen.add(start);
        List<Object> level = new ArrayList<Object>();
        level.add(start);
        for (String type = "UNBREAKABLE"; !level.isEmpty(); type = "BREAKABLE") {
            List<Object> next = new ArrayList<Object>();
            for (Object id : level) {
                for (Object[] rule : Sql.rows(c.db(), "SELECT DISTINCT b.BR_ID, b.BR_LABEL FROM MDC_BIZ_RULE b"
                    + " JOIN MDC_BIZ_RULE_CONDITION c ON c.BR_ID = b.BR_ID WHERE c.BR_RULE_ID = ? ORDER BY b.BR_ID", id)) {
                    if (seen.add(rule[0])) {
                        r.row(rule[0], rule[1], type);
                        next.add(rule[0]);
                    }
                }
            }
            level = next;
        }
        return r;
    }

    /**
     * The rules that hold for the test record MDC_BIZRULE_TEST (a select list 'value' AS FIELD, ..., the fields being
     * MDC_MART's columns), highest priority first, each with its class and a SCORE of 100.
     */
    static Result matches(Call c) throws Exception {
        int crlId = Grid.crlId(c);
        Map<String, String> record = new HashMap<String, String>();
        for (Map.Entry<String, String> e : selectList(c.macro("MDC_BIZRULE_TEST")).entrySet()) {
            record.put(e.getKey(), e.getValue());
            Object bizRuleName = Sql.one(c.db(), "SELECT f.BIZRULE_NAME FROM MDC_MART_FIELD f JOIN MDC_MART m"
                + " ON m.MART_ID = f.MART_ID WHERE m.MART_NAME = UPPER(?) AND UPPER(f.NAME) = ?",
                c.macro("MDC_MART").trim(), e.getKey());
            if (bizRuleName != null && !bizRuleName.toString().trim().isEmpty()) {
                record.put(bizRuleName.toString().trim().toUpperCase(), e.getValue());
            }
        }
        Rules rules = new Rules(c.db(), crlId);
        Result r = new Result().column("BR_ID", "INTEGER", 0).column("BR_LABEL", "STRING", 100)
            .column("CLASS_DISPLAY", "STRING", 40).column("CATEGORY", "STRING", 255).column("PRIORITY", "STRING", 1)
            .column("SCORE", "REAL", 0);
        for (Object[] rule : rules.fired(record)) {
            r.row(rule[0], rule[1], rule[2], rule[3], rule[4], 100);
        }
        return r;
    }

    /** The values of a select list 'value' AS NAME, ... by upper-case name ('' inside a value is one quote). */
    static Map<String, String> selectList(String text) throws Exception {
        Map<String, String> values = new LinkedHashMap<String, String>();
        java.util.regex.Matcher m = SELECT_ITEM.matcher(text.trim());
        for (int end = 0; end < text.trim().length(); end = m.end()) {
            if (!m.region(end, text.trim().length()).lookingAt()) {
                throw new Exception("Invalid test record: " + text);
            }
            values.put(m.group(2).toUpperCase(), m.group(1).replace("''", "'"));
        }
        return values;
    }

    /** Evaluates the business rules of a CRL against records; a rule that reaches itself through links is false. */
    static final class Rules {
        private final Connection db;
        private final List<Object[]> rules;
        private final Map<Integer, List<Object[]>> conditions = new HashMap<Integer, List<Object[]>>();
        private final Map<Integer, List<String>> lists = new HashMap<Integer, List<String>>();

        Rules(Connection db, int crlId) throws Exception {
            this.db = db;
            this.rules = Sql.rows(db, "SELECT b.BR_ID, b.BR_LABEL, " + Grid.classColumns("b", "BR_CLASS")
                + ", b.BR_PRIORITY, k.CLASS, k.CLASS_LEVEL FROM MDC_BIZ_RULE b" + Grid.classJoin("b", "BR_CLASS")
                + " WHERE b.CRL_ID = ? ORDER BY CASE b.BR_PRIORITY WHEN 'H' THEN 1 WHEN 'M' THEN 2 WHEN 'L' THEN 3"
                + " ELSE 4 END, b.BR_ID", crlId);
            for (Object[] row : Sql.rows(db, "SELECT c.BR_ID, c.BR_FIELD, c.BR_OPERATOR, c.BR_COMPVALUE,"
                + " c.BR_TERMINATOR, c.BR_LEFT_PAREN, c.BR_RIGHT_PAREN, c.BR_LIST_ID, c.BR_RULE_ID"
                + " FROM MDC_BIZ_RULE_CONDITION c JOIN MDC_BIZ_RULE b ON b.BR_ID = c.BR_ID WHERE b.CRL_ID = ?"
                + " ORDER BY c.BR_ID, c.BR_SEQUENCE", crlId)) {
                conditions.computeIfAbsent(((Number) row[0]).intValue(), k -> new ArrayList<Object[]>()).add(row);
            }
        }

        /**
         * The rules that hold for the record, highest priority first: BR_ID, BR_LABEL, class display, class
         * description, BR_PRIORITY, and the class code and level (null when the taxonomy lacks the class).
         */
        List<Object[]> fired(Map<String, String> record) throws Exception {
            List<Object[]> fired = new ArrayList<Object[]>();
            for (Object[] rule : rules) {
                if (holds(((Number) rule[0]).intValue(), record)) {
                    fired.add(rule);
                }
            }
            return fired;
        }

        /** Whether the rule's conditions hold for the record (values by upper-case field name). */
        boolean holds(int ruleId, Map<String, String> record) throws Exception {
            return holds(ruleId, record, new LinkedHashSet<Integer>());
        }

        private boolean holds(int ruleId, Map<String, String> record, Set<Integer> path) throws Exception {
            List<Object[]> rows = conditions.get(ruleId);
            if (rows == null || !path.add(ruleId)) {
                return false;
            }
            List<Object> tokens = new ArrayList<Object>();
            int open = 0;
            for (int i = 0; i < rows.size(); i++) {
                Object[] row = rows.get(i);
                for (int p = ((Number) row[5]).intValue(); p > 0; p--, open++) {
                    tokens.add("(");
                }
                tokens.add(condition(row, record, path));
                for (int p = ((Number) row[6]).intValue(); p > 0 && open > 0; p--, open--) {
                    tokens.add(")");
                }
                if (i < rows.size() - 1) {
                    tokens.add("OR".equalsIgnoreCase(String.valueOf(row[4]).trim()) ? "OR" : "AND");
                }
            }
            path.remove(ruleId);
            int[] at = {0};
            return or(tokens, at);
        }

        /** or := and (OR and)*; and := term (AND term)*; term := ( or ) | value; a missing ) closes at the end. */
        private static boolean or(List<Object> tokens, int[] at) {
            boolean value = and(tokens, at);
            while (at[0] < tokens.size() && "OR".equals(tokens.get(at[0]))) {
                at[0]++;
                value |= and(tokens, at);
            }
            return value;
        }

        private static boolean and(List<Object> tokens, int[] at) {
            boolean value = term(tokens, at);
            while (at[0] < tokens.size() && "AND".equals(tokens.get(at[0]))) {
                at[0]++;
                value &= term(tokens, at);
            }
            return value;
        }

        private static boolean term(List<Object> tokens, int[] at) {
            Object token = tokens.get(at[0]++);
            if ("(".equals(token)) {
                boolean value = or(tokens, at);
                if (at[0] < tokens.size()) {
                    at[0]++;
                }
                return value;
            }
            return (Boolean) token;
        }

        private boolean condition(Object[] row, Map<String, String> record, Set<Integer> path) throws Exception {
            String operator = String.valueOf(row[2]).trim().toLowerCase();
            if (operator.startsWith("rule is")) {
                return holds(((Number) row[8]).intValue(), record, path) == operator.equals("rule is true");
            }
            String value = record.get(String.valueOf(row[1]).trim().toUpperCase());
            String v = value == null ? "" : value.trim().toUpperCase();
            String compare = row[3] == null ? "" : row[3].toString().trim().toUpperCase();
            List<String> list = operator.endsWith(" of") ? list(((Number) row[7]).intValue()) : null;
            switch (operator) {
            case "not equal to":
                return !equal(v, compare);
            case "contains":
                return v.contains(compare);
            case "does not contain":
                return !v.contains(compare);
            case "begins with":
                return v.startsWith(compare);
            case "ends with":
                return v.endsWith(compare);
            case "contains one of":
                return list.stream().anyMatch(v::contains);
            case "contains all of":
                return list.stream().allMatch(v::contains);
            case "contains none of":
                return list.stream().noneMatch(v::contains);
            case "equal to one of":
                return list.stream().anyMatch(x -> equal(v, x));
            case "not equal to any of":
                return list.stream().noneMatch(x -> equal(v, x));
            default:
                return equal(v, compare);
            }
        }

        /** Equal as numbers when both are numbers, else as text ignoring case. */
        private static boolean equal(String a, String b) {
            try {
                return Double.parseDouble(a) == Double.parseDouble(b);
            } catch (NumberFormatException e) {
                return a.equalsIgnoreCase(b);
            }
        }

        private List<String> list(int listId) throws Exception {
            List<String> values = lists.get(listId);
            if (values == null) {
                values = new ArrayList<String>();
                for (Object[] v : Sql.rows(db, "SELECT BR_LIST_VALUE FROM MDC_BIZ_RULE_LIST_VALUE WHERE BR_LIST_ID = ?"
                    + " ORDER BY VALUE_SEQ", listId)) {
                    values.add(v[0] == null ? "" : v[0].toString().trim().toUpperCase());
                }
                lists.put(listId, values);
            }
            return values;
        }
    }
}
