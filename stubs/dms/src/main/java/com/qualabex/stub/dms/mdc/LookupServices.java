// Part of the stand-in for the Data Management Server's MDC services: the four standardisation (lookup) tables and
// the buzz words of a CRL and language.
package com.qualabex.stub.dms.mdc;

import com.qualabex.stub.dms.Call;
import com.qualabex.stub.dms.Registry;
import com.qualabex.stub.dms.Result;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads pages of and edits the lookup tables MDC_COMBINE_SPLIT, MDC_ABBREVIATIONS, MDC_BRAND_NAMES and MDC_SYNONYMS
 * (DATA to STANDARD) and the buzz words. Edits are rows with EDIT_ACTION A (add or replace) or D (delete). The
 * schemes the matcher reads are rebuilt from these tables by MDC_UpdateSchemeFile.djf.
 */
final class LookupServices {
    private static final String[] TABLES = {"MDC_COMBINE_SPLIT", "MDC_ABBREVIATIONS", "MDC_BRAND_NAMES",
        "MDC_SYNONYMS"};

    private LookupServices() {
    }

    static void register(Registry r) {
        r.register("MDC_GetLookupTable.ddf", LookupServices::getLookupTable);
        r.register("MDC_UpdateLookupTable.ddf", LookupServices::updateLookupTable);
        r.register("MDC_GetBuzzWords.ddf", LookupServices::getBuzzWords);
        r.register("MDC_UpdateBuzzWords.ddf", LookupServices::updateBuzzWords);
    }

    /** The lookup table named by MDC_TABLE, as it is stored; an unknown name fails. */
    private static String table(Call c) throws Exception {
        String table = c.macro("MDC_TABLE").trim().toUpperCase();
        if (!Arrays.asList(TABLES).contains(table)) {
            throw new Exception("Unknown lookup table " + c.macro("MDC_TABLE") + ".");
        }
        return table;
    }

    /** One page of [DATA, STANDARD] rows, then the row [page number, page count]. */
    static Result getLookupTable(Call c) throws Exception {
        Object[] crl = Grid.crl(c);
        Map<String, String> columns = new LinkedHashMap<String, String>();
        columns.put("DATA", "DATA");
        columns.put("STANDARD", "STANDARD");
        Result r = new Result("DATA", "STANDARD");
        Grid grid = Grid.page(c, r, "DATA, STANDARD", "MDC_LOOKUP WHERE CRL_ID = ? AND LANGUAGE = ? AND TABLE_NAME = ?",
            columns, crl[0], Grid.language(c, crl), table(c));
        return r.row(grid.number, grid.count);
    }

    static Result updateLookupTable(Call c) throws Exception {
        Object[] crl = Grid.crl(c);
        String language = Grid.language(c, crl);
        String table = table(c);
        for (int i = 0; i < c.rows.size(); i++) {
            String data = Sql.in(c, i, "DATA");
            String action = Sql.in(c, i, "EDIT_ACTION");
            if ("D".equals(action)) {
                Sql.update(c.db(), "DELETE FROM MDC_LOOKUP WHERE CRL_ID = ? AND LANGUAGE = ? AND TABLE_NAME = ?"
                    + " AND DATA = ?", crl[0], language, table, data);
            } else if (data != null && !data.trim().isEmpty()) {
                Sql.update(c.db(), "MERGE INTO MDC_LOOKUP (CRL_ID, LANGUAGE, TABLE_NAME, DATA, STANDARD, EDITED_BY,"
                    + " EDIT_DTTM) KEY (CRL_ID, LANGUAGE, TABLE_NAME, DATA) VALUES (?, ?, ?, ?, ?, ?, ?)", crl[0],
                    language, table, data, Sql.in(c, i, "STANDARD"), Sql.in(c, i, "USER"), Sql.now());
            }
        }
        return Result.empty();
    }

    /** One page of [WORD] rows, then the rows [page number] and [page count]. */
    static Result getBuzzWords(Call c) throws Exception {
        Object[] crl = Grid.crl(c);
        Map<String, String> columns = new LinkedHashMap<String, String>();
        columns.put("WORD", "WORD");
        Result r = new Result("WORD");
        Grid grid = Grid.page(c, r, "WORD", "MDC_BUZZ_WORD WHERE CRL_ID = ? AND LANGUAGE = ?", columns, crl[0],
            Grid.language(c, crl));
        return r.row(grid.number).row(grid.count);
    }

    static Result updateBuzzWords(Call c) throws Exception {
        Object[] crl = Grid.crl(c);
        String language = Grid.language(c, crl);
        for (int i = 0; i < c.rows.size(); i++) {
            String word = Sql.in(c, i, "WORD");
            if ("D".equals(Sql.in(c, i, "EDIT_ACTION"))) {
                Sql.update(c.db(), "DELETE FROM MDC_BUZZ_WORD WHERE CRL_ID = ? AND LANGUAGE = ? AND WORD = ?", crl[0],
                    language, word);
            } else if (word != null && !word.trim().isEmpty()) {
                Sql.update(c.db(), "MERGE INTO MDC_BUZZ_WORD (CRL_ID, LANGUAGE, WORD, EDITED_BY, EDIT_DTTM)"
                    + " KEY (CRL_ID, LANGUAGE, WORD) VALUES (?, ?, ?, ?, ?)", crl[0], language, word,
                    Sql.in(c, i, "USER"), Sql.now());
            }
        }
        return Result.empty();
    }
}
