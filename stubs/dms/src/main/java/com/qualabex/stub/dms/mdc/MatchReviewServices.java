// Part of the stand-in for the Data Management Server's MDC services: reviewing, confirming, promoting and restoring
// the matches the match process writes, quick code and match trace.
package com.qualabex.stub.dms.mdc;

import com.qualabex.stub.dms.Call;
import com.qualabex.stub.dms.Registry;
import com.qualabex.stub.dms.Result;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/** Match review (a page of the review rows, view MDC_REVIEW), confirmations, promotion, backup restore, quick code, trace. */
final class MatchReviewServices {
    private static final String SORT_FIELD = "ROW_ID|CATEGORY|SCORE|METHOD|CONFIRMED_BY|CONFIRMED_DTTM|LANGUAGE|CLASS|"
        + MartServices.FIELD;

    private MatchReviewServices() {
    }

    static void register(Registry r) {
        r.register("MDC_GetReviewMatches.ddf", MatchReviewServices::review);
        r.register("MDC_ConfirmMatches.ddf", MatchReviewServices::confirm);
        r.register("MDC_UndoConfirm.ddf", c -> {
            Object martId = MartServices.martId(c);
            for (int i = 0; i < c.rows.size(); i++) {
                Sql.update(c.db(), "DELETE FROM MDC_CONFIRMATION WHERE MART_ID = ? AND ROW_ID = ?", martId,
                    Sql.integer(Sql.in(c, i, "ITEM_ID")));
            }
            return Result.empty();
        });
        r.register("MDC_PromoteMatches.ddf", c -> {
            List<Integer> rowIds = new ArrayList<Integer>();
            for (int i = 0; i < c.rows.size(); i++) {
                rowIds.add(Sql.integer(Sql.in(c, i, "ROW_ID")));
            }
            promote(c, MartServices.martId(c), rowIds);
            return Result.empty();
        });
        r.register("MDC_RestoreMatchBackup.ddf", c -> {
            Object martId = MartServices.martId(c);
            for (String table : new String[] {"MDC_MATCH", "MDC_CONFIRMATION"}) {
                Sql.update(c.db(), "DELETE FROM " + table + " WHERE MART_ID = ?", martId);
                Sql.update(c.db(), "INSERT INTO " + table + " SELECT * FROM " + table + "_BACKUP WHERE MART_ID = ?", martId);
            }
            return Result.empty();
        });
        r.register("MDC_QuickCode.ddf", MatchReviewServices::quickCode);
        r.register("MDC_MatchTrace.ddf", MatchReviewServices::trace);
    }

    /**
     * One page of the review rows of the mart MDC_MART in the view MDC_MATCH_VIEW, filtered by the client's WHERE
     * clause MDC_ITEM_FILTER_EXPR (over the review rows, with the class table as cd) and by MDC_MATCH_STATUS, sorted by
     * MDC_SORT_FIELD. The output macros give the unconfirmed and confirmed items in the view and filter, the page and
     * the number of items in the mart.
     */
    static Result review(Call c) throws Exception {
        Connection db = c.db();
        Object martId = MartServices.martId(c);
        String view = c.macro("MDC_MATCH_VIEW").trim().toUpperCase();
        List<Object> params = new ArrayList<Object>();
        params.add(martId);
        String rows = "SELECT * FROM MDC_REVIEW WHERE MART_ID = ?";
        if (view.equals("MATCHES")) {
            rows += " AND MATCH_CLASS IS NOT NULL";
        } else if (view.equals("UNMATCHED")) {
            rows += " AND MATCH_CLASS IS NULL";
        } else if (view.isEmpty() || view.equals("ITEMS")) {
            rows += " AND MATCH_RANK = 1";
        } else {
            rows += " AND MATCH_RANK = 1 AND METHOD = ?";
            params.add(view);
        }
        String base = "SELECT r.*, cd.CLASS, cd.CLASS_DISPLAY FROM (" + rows + ") r LEFT JOIN MDC_CLASS cd"
            + " ON cd.CRL_ID = r.CRL_ID AND cd.CLASS = r.MATCH_CLASS " + c.macro("MDC_ITEM_FILTER_EXPR");
        String status = c.macro("MDC_MATCH_STATUS").trim().toUpperCase();
        status = status.equals("C") ? "CONFIRMED_BY IS NOT NULL" : status.equals("A") ? "TRUE" : "CONFIRMED_BY IS NULL";

        Object[] counts = Sql.rows(db, "SELECT COUNT(DISTINCT CASE WHEN CONFIRMED_BY IS NULL THEN ROW_ID END),"
            + " COUNT(DISTINCT CASE WHEN CONFIRMED_BY IS NOT NULL THEN ROW_ID END), COUNT(CASE WHEN " + status
            + " THEN 1 END) FROM (" + base + ") v", params.toArray()).get(0);
        Integer size = Sql.integer(c.macro("MDC_PAGE_SIZE"));
        size = size == null || size <= 0 ? 100 : size;
        long pageCount = Math.max(1, (((Number) counts[2]).longValue() + size - 1) / size);
        Integer page = Sql.integer(c.macro("MDC_PAGE_NUMBER"));
        long pageNumber = Math.min(pageCount, Math.max(1, page == null ? 1 : page));

        Result r = new Result().column("ROW_ID", "INTEGER", 0).column("CLASS_DISPLAY", "STRING", 40)
            .column("SCORE", "REAL", 0).column("METHOD", "STRING", 16).column("CONFIRMED_BY", "STRING", 513)
            .column("CONFIRMED_DTTM", "DATE", 0).column("CATEGORY", "STRING", 255).column("LANGUAGE", "STRING", 2);
        StringBuilder select = new StringBuilder("ROW_ID, CLASS_DISPLAY, SCORE, METHOD, CONFIRMED_BY, CONFIRMED_DTTM,"
            + " CATEGORY, LANGUAGE");
        for (Object[] f : Sql.rows(db, "SELECT NAME FROM MDC_MART_FIELD WHERE MART_ID = ? AND REVIEWABLE_FLAG"
            + " ORDER BY FIELD_SEQ", martId)) {
            String name = f[0].toString();
            if (name.matches(MartServices.FIELD)) {
                String type = name.replaceAll("[0-9]+$", "");
                r.column(name, type, type.equals("STRING") ? 1024 : 0);
                select.append(", ").append(name);
            }
        }
        String sort = c.macro("MDC_SORT_FIELD").trim().toUpperCase();
        sort = sort.equals("CONFIRMED") ? "CONFIRMED_BY IS NOT NULL" : sort.matches(SORT_FIELD) ? sort : "ROW_ID";
        String direction = c.macro("MDC_SORT_ASCENDING").trim().equalsIgnoreCase("DESC") ? " DESC" : " ASC";
        params.add(size);
        params.add((pageNumber - 1) * size);
        Sql.query(db, r, "SELECT " + select + " FROM (" + base + ") v WHERE " + status + " ORDER BY " + sort + direction
            + " NULLS LAST, ROW_ID, MATCH_RANK LIMIT ? OFFSET ?", params.toArray());
        Object items = Sql.one(db, "SELECT COUNT(*) FROM MDC_ITEM WHERE MART_ID = ?", martId);
        return r.macro("unconfirmedCount", String.valueOf(counts[0])).macro("confirmedCount", String.valueOf(counts[1]))
            .macro("pageNumber", String.valueOf(pageNumber)).macro("pageCount", String.valueOf(pageCount))
            .macro("itemCount", String.valueOf(items));
    }

    /**
     * Confirms each input item (ITEM_ID) with its class (CONFIRMED_CLASS, code or display code) by CONFIRMED_BY.
     * MDC_CONFIRM_OPTION ALL also confirms the unconfirmed items of the mart with the same primary field value,
     * MDC_PROMOTE_OPTION Y also promotes the item. Gives no rows, and confirms nothing, when a class does not exist.
     */
    static Result confirm(Call c) throws Exception {
        Connection db = c.db();
        Object martId = MartServices.martId(c);
        int crlId = TaxonomyServices.crlId(c);
        String[] codes = new String[c.rows.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = TaxonomyServices.classCode(db, crlId, Sql.in(c, i, "CONFIRMED_CLASS"));
            if (codes[i] == null) {
                return new Result("ITEM_ID", "CONFIRMED_CLASS");
            }
        }
        String field = primaryField(db, martId);
        Result r = new Result("ITEM_ID", "CONFIRMED_CLASS");
        List<Integer> promoted = new ArrayList<Integer>();
        for (int i = 0; i < codes.length; i++) {
            Integer rowId = Sql.integer(Sql.in(c, i, "ITEM_ID"));
            String by = Sql.in(c, i, "CONFIRMED_BY");
            by = by == null || by.trim().isEmpty() ? c.user : by.trim();
            Sql.update(db, "MERGE INTO MDC_CONFIRMATION (MART_ID, ROW_ID, CONFIRMED_CLASS, CONFIRMED_BY, CONFIRMED_DTTM)"
                + " KEY (MART_ID, ROW_ID) VALUES (?, ?, ?, ?, ?)", martId, rowId, codes[i], by, Sql.now());
            if ("ALL".equalsIgnoreCase(Sql.in(c, i, "MDC_CONFIRM_OPTION")) && field != null) {
                Sql.update(db, "INSERT INTO MDC_CONFIRMATION (MART_ID, ROW_ID, CONFIRMED_CLASS, CONFIRMED_BY,"
                    + " CONFIRMED_DTTM) SELECT o.MART_ID, o.ROW_ID, ?, ?, ? FROM MDC_ITEM o JOIN MDC_ITEM i"
                    + " ON i.MART_ID = o.MART_ID AND i.ROW_ID = ? AND UPPER(TRIM(o." + field + ")) = UPPER(TRIM(i." + field
                    + ")) WHERE o.MART_ID = ? AND NOT EXISTS (SELECT 1 FROM MDC_CONFIRMATION x WHERE x.MART_ID ="
                    + " o.MART_ID AND x.ROW_ID = o.ROW_ID)", codes[i], by, Sql.now(), rowId, martId);
            }
            if ("Y".equalsIgnoreCase(Sql.in(c, i, "MDC_PROMOTE_OPTION"))) {
                promoted.add(rowId);
            }
            r.row(rowId, codes[i]);
        }
        promote(c, martId, promoted);
        return r;
    }

    /** Stores the confirmed class of each given item as a previous match of the mart's CRL (by standardised description). */
    static void promote(Call c, Object martId, List<Integer> rowIds) throws Exception {
        Connection db = c.db();
        String field = primaryField(db, martId);
        if (field == null || rowIds.isEmpty()) {
            return;
        }
        int crlId = ((Number) Sql.one(db, "SELECT CRL_ID FROM MDC_MART WHERE MART_ID = ?", martId)).intValue();
        Matcher matcher = new Matcher(db, crlId);
        for (Integer rowId : rowIds) {
            for (Object[] item : Sql.rows(db, "SELECT i.LANGUAGE, i." + field + ", x.CONFIRMED_CLASS FROM MDC_ITEM i"
                + " JOIN MDC_CONFIRMATION x ON x.MART_ID = i.MART_ID AND x.ROW_ID = i.ROW_ID WHERE i.MART_ID = ?"
                + " AND i.ROW_ID = ?", martId, rowId)) {
                String language = item[0] == null ? "" : item[0].toString().toUpperCase();
                Sql.update(db, "MERGE INTO MDC_PREVIOUS_MATCH (CRL_ID, LANGUAGE, DESCRIPTION, CLASS, PROMOTED_BY,"
                    + " PROMOTED_DTTM) KEY (CRL_ID, LANGUAGE, DESCRIPTION) VALUES (?, ?, ?, ?, ?, ?)", crlId, language,
                    String.join(" ", matcher.words((String) item[1], language)), item[2], c.user, Sql.now());
            }
        }
    }

    /** The CDM name of the mart's primary field (a STRINGn column), or null. */
    static String primaryField(Connection db, Object martId) throws Exception {
        Object field = Sql.one(db, "SELECT NAME FROM MDC_MART_FIELD WHERE MART_ID = ? AND PRIMARY_FLAG", martId);
        return field != null && field.toString().matches("STRING[0-9]+") ? field.toString() : null;
    }

    /** The best classes for the input description CATEGORY_IN in LANGUAGE, at most MATCH_COUNT, by the match rule. */
    static Result quickCode(Call c) throws Exception {
        Result r = new Result("CATEGORY_IN", "CATEGORY", "CLASS_DISPLAY").column("SCORE", "REAL", 0)
            .column("METHOD", "STRING", 16);
        String text = Sql.in(c, 0, "CATEGORY_IN");
        String language = Sql.in(c, 0, "LANGUAGE");
        Integer max = Sql.integer(Sql.in(c, 0, "MATCH_COUNT"));
        for (Matcher.Candidate m : new Matcher(c.db(), TaxonomyServices.crlId(c)).match(text,
            language == null || language.trim().isEmpty() ? c.macro("MDC_DEFAULT_LANGUAGE") : language.trim(),
            max == null ? 5 : max, threshold(c))) {
            r.row(text, m.description, m.classDisplay, m.score, m.method);
        }
        return r;
    }

    private static double threshold(Call c) {
        String threshold = c.macro("MDC_THRESHOLD").trim();
        return threshold.isEmpty() ? 0 : Double.parseDouble(threshold);
    }

    /** How the matches of the item LINE_ID of the mart MDC_MART were found: one line a row. */
    static Result trace(Call c) throws Exception {
        Connection db = c.db();
        Object martId = MartServices.martId(c);
        Integer rowId = Sql.integer(Sql.in(c, 0, "LINE_ID"));
        String field = primaryField(db, martId);
        List<Object[]> items = Sql.rows(db, "SELECT LANGUAGE, " + (field == null ? "NULL" : field) + ", CRL_ID"
            + " FROM MDC_REVIEW WHERE MART_ID = ? AND ROW_ID = ? AND MATCH_RANK = 1", martId, rowId);
        Result r = new Result("TRACE");
        if (items.isEmpty()) {
            return r.row("Item " + rowId + " not found in data mart " + c.macro("MDC_MART") + ".\n");
        }
        String language = (String) items.get(0)[0];
        String text = (String) items.get(0)[1];
        Matcher matcher = new Matcher(db, ((Number) items.get(0)[2]).intValue());
        r.row("Item " + rowId + " of data mart " + c.macro("MDC_MART").trim().toUpperCase() + ", language " + language
            + ": " + text + "\n");
        r.row("Standardised words: " + String.join(" ", matcher.words(text, language)) + "\n");
        List<Object[]> matches = Sql.rows(db, "SELECT x.MATCH_RANK, k.CLASS_DISPLAY, k.DESCRIPTION, x.SCORE, x.METHOD"
            + " FROM MDC_MATCH x JOIN MDC_MART m ON m.MART_ID = x.MART_ID LEFT JOIN MDC_CLASS k ON k.CRL_ID = m.CRL_ID"
            + " AND k.CLASS = x.CLASS WHERE x.MART_ID = ? AND x.ROW_ID = ? ORDER BY x.MATCH_RANK", martId, rowId);
        r.row(matches.isEmpty() ? "No class scored at least the threshold " + c.macro("MDC_THRESHOLD") + ".\n"
            : "Candidates of the last match process (score = shared words of item and class description):\n");
        for (Object[] m : matches) {
            r.row("  " + m[0] + ". " + m[1] + " " + m[2] + " [" + String.join(" ", matcher.words((String) m[2], language))
                + "]: score " + m[3] + ", method " + m[4] + "\n");
        }
        for (Object[] x : Sql.rows(db, "SELECT k.CLASS_DISPLAY, k.DESCRIPTION, x.CONFIRMED_BY, x.CONFIRMED_DTTM"
            + " FROM MDC_CONFIRMATION x JOIN MDC_MART m ON m.MART_ID = x.MART_ID LEFT JOIN MDC_CLASS k"
            + " ON k.CRL_ID = m.CRL_ID AND k.CLASS = x.CONFIRMED_CLASS WHERE x.MART_ID = ? AND x.ROW_ID = ?", martId,
            rowId)) {
            r.row("Confirmed as " + x[0] + " " + x[1] + " by " + x[2] + " on " + Sql.text(x[3]) + ".\n");
        }
        return r;
    }
}
