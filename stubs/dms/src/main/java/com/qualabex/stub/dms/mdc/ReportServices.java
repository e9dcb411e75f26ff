// Part of the stand-in for the Data Management Server's MDC services: the bundled reports, the user report it ships,
// and the drill-through from a word report to its items.
package com.qualabex.stub.dms.mdc;

import com.qualabex.stub.dms.Call;
import com.qualabex.stub.dms.Registry;
import com.qualabex.stub.dms.Result;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The reports. Output columns are named by the client's report header keys. An item is unmatched when it is neither
 * confirmed nor has a candidate class; words are the process field's words in upper case.
 */
final class ReportServices {
    /** The item rows of a mart as the review's item view shows them. */
    private static final String ITEMS = " FROM MDC_REVIEW WHERE MART_ID = ? AND MATCH_RANK = 1";
    private static final String UNMATCHED = " AND MATCH_CLASS IS NULL";
    private static final String HISTORY = "SELECT m.MART_NAME, h.PROCESS_TYPE, h.PROCESS_START_DTTM, h.PROCESS_END_DTTM,"
        + " h.USER_NAME, h.STATUS, h.REC_COUNT, h.AUTO_COUNT, CASE WHEN h.REC_COUNT = 0 THEN 0 ELSE"
        + " ROUND(100.0 * h.AUTO_COUNT / h.REC_COUNT, 1) END FROM MDC_PROC_HISTORY h JOIN MDC_MART m"
        + " ON m.MART_ID = h.MART_ID";

    private ReportServices() {
    }

    static void register(Registry r) {
        r.register("MDC_MatchStatsReport.ddf", ReportServices::topLevelStats);
        r.register("MDC_MatchMethodReport.ddf", c -> {
            Result r2 = new Result("method").column("numberRecords", "INTEGER", 0).column("percentRecords", "REAL", 0)
                .column("numberConfirmedRecords", "INTEGER", 0).column("percentConfirmedRecords", "REAL", 0);
            List<Object[]> rows = Sql.rows(c.db(), "SELECT COALESCE(METHOD, 'NOMATCH'), COUNT(*), COUNT(CONFIRMED_BY)"
                + ITEMS + " GROUP BY COALESCE(METHOD, 'NOMATCH') ORDER BY 1", MartServices.martId(c));
            long total = sum(rows, 1);
            long confirmed = sum(rows, 2);
            for (Object[] row : rows) {
                r2.row(row[0], row[1], percent(row[1], total), row[2], percent(row[2], confirmed));
            }
            return r2;
        });
        r.register("MDC_MatchesbyUser.ddf", c -> {
            Result r2 = new Result("user").column("numberConfirmedRecords", "INTEGER", 0)
                .column("percentConfirmedRecords", "REAL", 0);
            List<Object[]> rows = Sql.rows(c.db(), "SELECT CONFIRMED_BY, COUNT(*) FROM MDC_CONFIRMATION WHERE MART_ID = ?"
                + " GROUP BY CONFIRMED_BY ORDER BY 2 DESC, 1", MartServices.martId(c));
            long total = sum(rows, 1);
            for (Object[] row : rows) {
                r2.row(row[0], row[1], percent(row[1], total));
            }
            return r2;
        });
        r.register("MDC_MatchesPerLevel.ddf", c -> Sql.query(c.db(), new Result().column("taxonomyLevel", "INTEGER", 0)
            .column("levelName", "STRING", 64).column("confirmedCount", "INTEGER", 0), "SELECT l.CLASS_LEVEL,"
            + " l.LEVEL_NAME, COUNT(x.ROW_ID) FROM MDC_MART m JOIN MDC_TAXONOMY_LEVEL l ON l.CRL_ID = m.CRL_ID"
            + " LEFT JOIN MDC_CLASS k ON k.CRL_ID = m.CRL_ID AND k.CLASS_LEVEL = l.CLASS_LEVEL LEFT JOIN"
            + " MDC_CONFIRMATION x ON x.MART_ID = m.MART_ID AND x.CONFIRMED_CLASS = k.CLASS WHERE m.MART_ID = ?"
            + " GROUP BY l.CLASS_LEVEL, l.LEVEL_NAME ORDER BY 1", MartServices.martId(c)));
        r.register("MDC_UnmatchedItemFreq.ddf", c -> {
            Object martId = MartServices.martId(c);
            String field = processField(c, martId);
            return Sql.query(c.db(), new Result("description").column("frequency", "INTEGER", 0), "SELECT " + field
                + ", COUNT(*)" + ITEMS + UNMATCHED + " GROUP BY " + field + " ORDER BY 2 DESC, 1", martId);
        });
        r.register("MDC_IncomingSingleWordFreq.ddf", c -> wordReport(c, 1, false));
        r.register("MDC_IncomingTwoWordFreq.ddf", c -> wordReport(c, 2, false));
        r.register("MDC_IncomingThreeWordFreq.ddf", c -> wordReport(c, 3, false));
        r.register("MDC_UnmatchedSingleWordFreq.ddf", c -> wordReport(c, 1, true));
        r.register("MDC_UnmatchedTwoWordFreq.ddf", c -> wordReport(c, 2, true));
        r.register("MDC_UnmatchedThreeWordFreq.ddf", c -> wordReport(c, 3, true));
        r.register("MDC_UnknownWordsFreq.ddf", ReportServices::unknownWords);
        r.register("MDC_UnqUnmatchedWords.ddf", c -> {
            Object martId = MartServices.martId(c);
            Map<String, Integer> unmatched = count(words(c, martId, true), 1);
            unmatched.keySet().removeAll(matchedWords(c, martId));
            return frequencies(new Result("word"), unmatched, null);
        });
        r.register("MDC_AllMartStatusReport.ddf", c -> Sql.query(c.db(), new Result("martName", "martDescription",
            "martCreator", "taxonomy", "taxonomyDescription").column("lastMatchProcess", "DATE", 0)
            .column("processResult", "STRING", 32).column("processBy", "STRING", 513)
            .column("recordsProcessed", "INTEGER", 0).column("recordsConfirmed", "INTEGER", 0)
            .column("lastConfirmDate", "DATE", 0).column("lastConfirmBy", "STRING", 513), "SELECT m.MART_NAME,"
            + " m.MART_DESC, m.MART_CREATED_BY, c.CRL_NAME, c.CRL_DESC, h.PROCESS_START_DTTM, h.STATUS, h.USER_NAME,"
            + " h.REC_COUNT, (SELECT COUNT(*) FROM MDC_CONFIRMATION x WHERE x.MART_ID = m.MART_ID), x.CONFIRMED_DTTM,"
            + " x.CONFIRMED_BY FROM MDC_MART m JOIN MDC_CRL c ON c.CRL_ID = m.CRL_ID LEFT JOIN MDC_PROC_HISTORY h"
            + " ON h.JOB_ID = (SELECT JOB_ID FROM MDC_PROC_HISTORY WHERE MART_ID = m.MART_ID AND PROCESS_TYPE ="
            + " 'match' ORDER BY PROCESS_START_DTTM DESC, JOB_ID DESC LIMIT 1) LEFT JOIN MDC_CONFIRMATION x"
            + " ON x.MART_ID = m.MART_ID AND x.ROW_ID = (SELECT ROW_ID FROM MDC_CONFIRMATION WHERE MART_ID ="
            + " m.MART_ID ORDER BY CONFIRMED_DTTM DESC, ROW_ID DESC LIMIT 1) ORDER BY m.MART_NAME"));
        r.register("MDC_AllMartsProcessHistory.ddf", c -> Sql.query(c.db(), history(),
            HISTORY + " ORDER BY h.PROCESS_START_DTTM DESC, h.JOB_ID DESC"));
        r.register("MDC_MartProcessHistory.ddf", c -> Sql.query(c.db(), history(),
            HISTORY + " WHERE h.MART_ID = ? ORDER BY h.PROCESS_START_DTTM DESC, h.JOB_ID DESC",
            Sql.integer(c.macro("MDC_MART_ID"))));
        r.register("MDC_RPT_ConfirmedByClass.ddf", c -> {
            Object martId = MartServices.martId(c);
            List<Object[]> rows = Sql.rows(c.db(), "SELECT k.CLASS_DISPLAY, k.DESCRIPTION, COUNT(*) FROM MDC_CONFIRMATION x"
                + " JOIN MDC_MART m ON m.MART_ID = x.MART_ID LEFT JOIN MDC_CLASS k ON k.CRL_ID = m.CRL_ID AND"
                + " k.CLASS = x.CONFIRMED_CLASS WHERE x.MART_ID = ? GROUP BY k.CLASS_DISPLAY, k.DESCRIPTION"
                + " ORDER BY 3 DESC, 1", martId);
            Result r2 = new Result("code", "description").column("numberConfirmedRecords", "INTEGER", 0)
                .column("percentConfirmedRecords", "REAL", 0);
            long total = sum(rows, 2);
            for (Object[] row : rows) {
                r2.row(row[0], row[1], row[2], percent(row[2], total));
            }
            return r2;
        });
        r.declare("MDC_RPT_ConfirmedByClass.ddf", "input.vars=MDC_MART");
        r.register("MDC_ReportReachThrough.ddf", ReportServices::drillThrough);
    }

    private static Result history() {
        return new Result("martName", "processType").column("processStarted", "DATE", 0)
            .column("processEnded", "DATE", 0).column("user", "STRING", 513).column("status", "STRING", 32)
            .column("totalRecords", "INTEGER", 0).column("numberAutoConfirmed", "INTEGER", 0)
            .column("percentAutoConfirmed", "REAL", 0);
    }

    /** Confirmed items of the mart MDC_MART by the top-level class their confirmed class belongs to. */
    static Result topLevelStats(Call c) throws Exception {
        Connection db = c.db();
        Object martId = MartServices.martId(c);
        Map<Object, Object> parents = new HashMap<Object, Object>();
        Map<Object, Object[]> top = new LinkedHashMap<Object, Object[]>();
        for (Object[] k : Sql.rows(db, "SELECT k.CLASS, k.PARENT_CLASS, k.CLASS_DISPLAY, k.DESCRIPTION FROM MDC_CLASS k"
            + " JOIN MDC_MART m ON m.CRL_ID = k.CRL_ID WHERE m.MART_ID = ? ORDER BY k.CLASS", martId)) {
            parents.put(k[0], k[1]);
            if (k[1] == null) {
                top.put(k[0], new Object[] {k[2], k[3], 0L});
            }
        }
        List<Object[]> confirmed = Sql.rows(db, "SELECT CONFIRMED_CLASS, COUNT(*) FROM MDC_CONFIRMATION WHERE MART_ID = ?"
            + " GROUP BY CONFIRMED_CLASS", martId);
        for (Object[] x : confirmed) {
            Object code = x[0];
            for (int depth = 0; parents.get(code) != null && depth < 100; depth++) {
                code = parents.get(code);
            }
            if (top.containsKey(code)) {
                top.get(code)[2] = (Long) top.get(code)[2] + ((Number) x[1]).longValue();
            }
        }
        Result r = new Result("topLevelClass", "topLevelCategory").column("confirmedRecordsRollingToTopClass", "INTEGER", 0)
            .column("percentConfirmedRecordsRollingToTopClass", "REAL", 0);
        long total = sum(confirmed, 1);
        for (Object[] t : top.values()) {
            r.row(t[0], t[1], t[2], percent(t[2], total));
        }
        return r;
    }

    /**
     * Frequencies of the single words, or of the phrases of two or three words, of the process field (of the
     * unmatched items only), with the class an exact match of the word or phrase gives (code, description).
     */
    static Result wordReport(Call c, int size, boolean unmatchedOnly) throws Exception {
        Object martId = MartServices.martId(c);
        List<String[]> items = words(c, martId, unmatchedOnly);
        Matcher matcher = new Matcher(c.db(), TaxonomyServices.crlId(c));
        return frequencies(new Result(size == 1 ? "word" : "words"), count(items, size), (phrase, language) -> {
            List<Matcher.Candidate> best = matcher.match(phrase, language, 1, 0);
            return best.isEmpty() || !best.get(0).method.equals("EXACT") ? null : best.get(0);
        }, languages(items, size));
    }

    /** Frequencies of the process field's words that are not words of the CRL (its class descriptions, standardised). */
    static Result unknownWords(Call c) throws Exception {
        Object martId = MartServices.martId(c);
        Matcher matcher = new Matcher(c.db(), TaxonomyServices.crlId(c));
        List<String[]> items = words(c, martId, false);
        Map<String, String> languages = languages(items, 1);
        Map<String, Set<String>> known = new HashMap<String, Set<String>>();
        Map<String, Integer> counts = count(items, 1);
        for (String word : new ArrayList<String>(counts.keySet())) {
            String language = languages.get(word);
            if (!known.containsKey(language)) {
                known.put(language, new HashSet<String>());
                for (Set<String> words : matcher.classWords(language)) {
                    known.get(language).addAll(words);
                }
            }
            List<String> standard = matcher.words(word, language);
            if (standard.isEmpty() || known.get(language).containsAll(standard)) {
                counts.remove(word);
            }
        }
        return frequencies(new Result("word"), counts, null);
    }

    /** The words of the matched (or confirmed) items of a mart. */
    private static Set<String> matchedWords(Call c, Object martId) throws Exception {
        Set<String> matched = new HashSet<String>();
        for (String[] item : words(c, martId, false)) {
            if (item[0].equals("M")) {
                for (int i = 2; i < item.length; i++) {
                    matched.add(item[i]);
                }
            }
        }
        return matched;
    }

    /** Drill-through: the items (ROW_ID, DESCRIPTION) whose process field holds the WORDS, unmatched ones only for U. */
    static Result drillThrough(Call c) throws Exception {
        Object martId = MartServices.martId(c);
        String phrase = " " + String.join(" ", Matcher.split(Sql.in(c, 0, "WORDS"))) + " ";
        boolean unmatchedOnly = "U".equalsIgnoreCase(Sql.in(c, 0, "IN_OR_ALL"));
        Result r = new Result().column("ROW_ID", "INTEGER", 0).column("DESCRIPTION", "STRING", 1024);
        String field = processField(c, martId);
        for (Object[] item : Sql.rows(c.db(), "SELECT ROW_ID, " + field + ITEMS + (unmatchedOnly ? UNMATCHED : "")
            + " ORDER BY ROW_ID", martId)) {
            if (phrase.trim().length() > 0
                && (" " + String.join(" ", Matcher.split((String) item[1])) + " ").contains(phrase)) {
                r.row(item);
            }
        }
        return r;
    }

    /** The process field (MDC_PROCESS_FIELD, else the mart's primary field) as a STRINGn column name. */
    private static String processField(Call c, Object martId) throws Exception {
        String field = c.macro("MDC_PROCESS_FIELD").trim().toUpperCase();
        if (field.isEmpty()) {
            field = MatchReviewServices.primaryField(c.db(), martId);
        }
        if (field == null || !field.matches("STRING[0-9]+")) {
            throw new Exception("Data mart " + c.macro("MDC_MART") + " has no process field.");
        }
        return field;
    }

    /** Each item as {M or U (matched or not), its language, its words...}. */
    private static List<String[]> words(Call c, Object martId, boolean unmatchedOnly) throws Exception {
        List<String[]> items = new ArrayList<String[]>();
        for (Object[] item : Sql.rows(c.db(), "SELECT CASE WHEN MATCH_CLASS IS NULL THEN 'U' ELSE 'M' END, LANGUAGE, "
            + processField(c, martId) + ITEMS + (unmatchedOnly ? UNMATCHED : "") + " ORDER BY ROW_ID", martId)) {
            List<String> words = Matcher.split((String) item[2]);
            words.add(0, item[0].toString());
            words.add(1, item[1] == null ? "" : item[1].toString());
            items.add(words.toArray(new String[0]));
        }
        return items;
    }

    /** The phrases of size words of the items, with how often each occurs, most frequent first. */
    private static Map<String, Integer> count(List<String[]> items, int size) {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (String[] item : items) {
            for (int i = 2; i + size <= item.length; i++) {
                counts.merge(phrase(item, i, size), 1, Integer::sum);
            }
        }
        return counts;
    }

    /** The language of the first item each phrase occurs in. */
    private static Map<String, String> languages(List<String[]> items, int size) {
        Map<String, String> languages = new HashMap<String, String>();
        for (String[] item : items) {
            for (int i = 2; i + size <= item.length; i++) {
                languages.putIfAbsent(phrase(item, i, size), item[1]);
            }
        }
        return languages;
    }

    private static String phrase(String[] item, int from, int size) {
        return String.join(" ", Arrays.asList(item).subList(from, from + size));
    }

    /** The class a phrase codes to, or null. */
    private interface Coder {
        Matcher.Candidate code(String phrase, String language) throws Exception;
    }

    private static Result frequencies(Result r, Map<String, Integer> counts, Coder coder) throws Exception {
        return frequencies(r, counts, coder, null);
    }

    /** Rows of phrase and frequency (and, with a coder, code and description), most frequent first. */
    private static Result frequencies(Result r, Map<String, Integer> counts, Coder coder, Map<String, String> languages)
        throws Exception {
        r.column("frequency", "INTEGER", 0);
        if (coder != null) {
            r.column("code", "STRING", 40).column("description", "STRING", 255);
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
        entries.sort((a, b) -> a.getValue().equals(b.getValue()) ? a.getKey().compareTo(b.getKey())
            : b.getValue() - a.getValue());
        for (Map.Entry<String, Integer> e : entries) {
            if (coder == null) {
                r.row(e.getKey(), e.getValue());
            } else {
                Matcher.Candidate m = coder.code(e.getKey(), languages.get(e.getKey()));
                r.row(e.getKey(), e.getValue(), m == null ? null : m.classDisplay, m == null ? null : m.description);
            }
        }
        return r;
    }

    private static long sum(List<Object[]> rows, int column) {
        long sum = 0;
        for (Object[] row : rows) {
            sum += ((Number) row[column]).longValue();
        }
        return sum;
    }

    private static double percent(Object part, long total) {
        return total == 0 ? 0 : Math.round(1000.0 * ((Number) part).longValue() / total) / 10.0;
    }
}
