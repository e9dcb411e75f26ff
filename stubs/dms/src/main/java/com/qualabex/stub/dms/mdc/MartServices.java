// Part of the stand-in for the Data Management Server's MDC services: data marts, their fields, CRLs and macros.
package com.qualabex.stub.dms.mdc;

import com.qualabex.stub.dms.Call;
import com.qualabex.stub.dms.Registry;
import com.qualabex.stub.dms.Result;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

/** The data mart services: marts, mart field layouts, CRLs, the mart macro map, reserved words, formulas. */
final class MartServices {
    /** The tables that hold a mart's items and their matches, emptied when the mart is loaded. */
    static final String[] ITEM_TABLES = {"MDC_MATCH", "MDC_MATCH_BACKUP", "MDC_CONFIRMATION",
        "MDC_CONFIRMATION_BACKUP", "MDC_ITEM"};

    /** The tables that hold a mart's data, emptied when the mart is deleted. */
    static final String[] MART_TABLES = Stream.concat(Arrays.stream(ITEM_TABLES),
        Stream.of("MDC_PROC_HISTORY", "MDC_MART_FIELD", "MDC_MART")).toArray(String[]::new);

    /** The form of a mart column name: STRINGn, INTEGERn, REALn or DATEn. */
    static final String FIELD = "(STRING|INTEGER|REAL|DATE)[0-9]+";

    private static final String MART_SELECT = "SELECT m.MART_ID, m.MART_NAME, m.MART_DESC, c.DEFAULT_LANG,"
        + " c.LANGUAGES, c.LOCALES, c.CRL_DESC, m.CRL_ID, m.MART_CREATED_BY, m.MART_CREATE_DATE,"
        + " m.MART_MATCH_COUNT, m.MART_FILE_NAME FROM MDC_MART m JOIN MDC_CRL c ON c.CRL_ID = m.CRL_ID";

    private MartServices() {
    }

    static void register(Registry r) {
        r.register("MDC_GetDataMarts.ddf", MartServices::getDataMarts);
        r.register("MDC_GetDataMartFields.ddf", MartServices::getMartFields);
        r.register("MDC_GetMacroList.ddf", MartServices::getMacros);
        r.register("MDC_GetCRLs.ddf", c -> Sql.query(c.db(), new Result().column("CRL_ID", "INTEGER", 0)
            .column("CRL_NAME", "STRING", 64).column("CRL_DESC", "STRING", 255).column("DEFAULT_LANG", "STRING", 2)
            .column("LANGUAGES", "STRING", 255).column("LOCALES", "STRING", 255).column("BR_FLAG", "BOOLEAN", 0)
            .column("BR_FIELDS", "STRING", 1024), "SELECT CRL_ID, CRL_NAME, CRL_DESC, DEFAULT_LANG, LANGUAGES,"
            + " LOCALES, BR_FLAG, BR_FIELDS FROM MDC_CRL ORDER BY CRL_ID"));
        r.register("MDC_GetReservedWords.ddf", c -> Sql.query(c.db(), new Result("WORD"),
            "SELECT WORD FROM MDC_RESERVED_WORD ORDER BY WORD"));
        r.register("MDC_CalcFieldTest.ddf", c -> {
            new Expression(c.macro("MDC_TEST_EXPRESSION"));
            return Result.empty();
        });
        r.register("MDC_CreateDataMart.djf", MartServices::createDataMart);
        r.declare("MDC_CreateDataMart.djf",
            "input.vars=MDC_MART,MDC_MART_DESC,MDC_CRL_ID,MDC_FILE_NAME,MDC_MATCH_COUNT,DIS_USER_NAME");
        r.register("MDC_UpdateDataMartRecord.ddf", MartServices::updateDataMart);
        r.register("MDC_UpdateDataMartFieldLayout.ddf", MartServices::updateDataMartFields);
        r.register("MDC_DeleteDataMart.ddf", MartServices::deleteDataMart);
    }

    /** All marts, or the one whose MART_ID is given in the input row. */
    static Result getDataMarts(Call c) throws Exception {
        Result r = new Result().column("MART_ID", "INTEGER", 0).column("MART_NAME", "STRING", 10)
            .column("MART_DESC", "STRING", 255).column("DEFAULT_LANG", "STRING", 2).column("LANGUAGES", "STRING", 255)
            .column("LOCALES", "STRING", 255).column("CRL_DESC", "STRING", 255).column("CRL_ID", "INTEGER", 0)
            .column("MART_CREATED_BY", "STRING", 513).column("MART_CREATE_DATE", "DATE", 0)
            .column("MART_MATCH_COUNT", "INTEGER", 0).column("MART_FILE_NAME", "STRING", 1024);
        String martId = Sql.in(c, 0, "MART_ID");
        if (martId == null) {
            return Sql.query(c.db(), r, MART_SELECT + " ORDER BY m.MART_NAME");
        }
        return Sql.query(c.db(), r, MART_SELECT + " WHERE m.MART_ID = ?", Sql.integer(martId));
    }

    /** The field layout of the mart named by MDC_MART. */
    static Result getMartFields(Call c) throws Exception {
        Result r = new Result("NAME", "LABEL", "INCOMING_NAME", "BIZRULE_NAME").column("PRIMARY_FLAG", "BOOLEAN", 0)
            .column("LANGUAGE_FLAG", "BOOLEAN", 0).column("REVIEWABLE_FLAG", "BOOLEAN", 0)
            .column("COMPUTABLE_FLAG", "BOOLEAN", 0).column("FORMULA", "STRING", 256);
        return Sql.query(c.db(), r, "SELECT f.NAME, f.LABEL, f.INCOMING_NAME, f.BIZRULE_NAME, f.PRIMARY_FLAG,"
            + " f.LANGUAGE_FLAG, f.REVIEWABLE_FLAG, f.COMPUTABLE_FLAG, f.FORMULA FROM MDC_MART_FIELD f"
            + " JOIN MDC_MART m ON m.MART_ID = f.MART_ID WHERE m.MART_NAME = UPPER(?) ORDER BY f.FIELD_SEQ",
            c.macro("MDC_MART").trim());
    }

    /**
     * The mart macro map for a mart and language (input row MART_ID, LANGUAGE STRING(2), so "en_US" is EN): name
     * in column 0, value in column 1. A language the mart's CRL lacks (or none) gives the CRL's default language.
     */
    static Result getMacros(Call c) throws Exception {
        Result r = new Result("MACRO_NAME", "MACRO_VALUE");
        List<Object[]> marts = Sql.rows(c.db(), "SELECT m.MART_ID, m.MART_NAME, m.CRL_ID, c.CRL_NAME, c.CRL_DSN,"
            + " c.CRL_SCHEMA, c.CRL_SCHEMA_PREFIX, c.DEFAULT_LANG, c.LANGUAGES, c.LOCALES FROM MDC_MART m"
            + " JOIN MDC_CRL c ON c.CRL_ID = m.CRL_ID WHERE m.MART_ID = ?", Sql.integer(Sql.in(c, 0, "MART_ID")));
        if (marts.isEmpty()) {
            return r;
        }
        Object[] m = marts.get(0);
        List<String> languages = Arrays.asList(((String) m[8]).toUpperCase().split("\\s*,\\s*"));
        String[] locales = ((String) m[9]).split("\\s*,\\s*");
        String language = Sql.in(c, 0, "LANGUAGE") == null ? "" : Sql.in(c, 0, "LANGUAGE").trim().toUpperCase();
        int index = languages.indexOf(language.length() > 2 ? language.substring(0, 2) : language);
        if (index < 0) {
            index = Math.max(0, languages.indexOf(((String) m[7]).toUpperCase()));
        }
        String locale = index < locales.length ? locales[index] : "";
        Object processField = Sql.one(c.db(), "SELECT NAME FROM MDC_MART_FIELD WHERE MART_ID = ? AND PRIMARY_FLAG",
            m[0]);
        r.row("MDC_MART", m[1]).row("MDC_MART_ID", m[0]).row("MDC_LANGUAGE", languages.get(index))
            .row("MDC_DEFAULT_LANGUAGE", m[7]).row("MDC_LOCALE", locale).row("LOCALE", locale)
            .row("MDC_CRL_ID", m[2]).row("MDC_ACTIVE_CRL", m[2]).row("MDC_CRL_NAME", m[3]).row("MDC_CRL_DSN", m[4])
            .row("MDC_CRL_SCHEMA", m[5]).row("MDC_CRL_SCHEMA_PREFIX", m[6])
            .row("MDC_PROCESS_FIELD", processField == null ? "" : processField).row("MISSING_TABLE_NAME", "");
        return Sql.query(c.db(), r, "SELECT NAME, SETTING FROM MDC_MACRO_SETTING ORDER BY NAME");
    }

    /** Batch job: a new mart record (its data lives in the shared item, match and confirmation tables). */
    static Result createDataMart(Call c) throws Exception {
        String name = c.macro("MDC_MART").trim().toUpperCase();
        if (Sql.one(c.db(), "SELECT MART_ID FROM MDC_MART WHERE MART_NAME = ?", name) != null) {
            throw new Exception("Data mart " + name + " already exists.");
        }
        Integer crlId = Sql.integer(c.macro("MDC_CRL_ID"));
        if (Sql.one(c.db(), "SELECT CRL_ID FROM MDC_CRL WHERE CRL_ID = ?", crlId) == null) {
            throw new Exception("Classification reference library " + c.macro("MDC_CRL_ID") + " not found.");
        }
        Integer matchCount = Sql.integer(c.macro("MDC_MATCH_COUNT"));
        String user = c.macro("DIS_USER_NAME").isEmpty() ? c.user : c.macro("DIS_USER_NAME");
        Sql.update(c.db(), "INSERT INTO MDC_MART (MART_NAME, MART_DESC, CRL_ID, MART_FILE_NAME, MART_MATCH_COUNT,"
            + " MART_CREATED_BY, MART_CREATE_DATE) VALUES (?, ?, ?, ?, ?, ?, ?)", name, c.macro("MDC_MART_DESC"),
            crlId, c.macro("MDC_FILE_NAME"), matchCount == null ? 1 : matchCount, user, Sql.now());
        c.job.log("Created data mart " + name + " for " + user + ".");
        return Result.empty();
    }

    /** The description, CRL, data file and match count of the mart MDC_MART_ID. */
    static Result updateDataMart(Call c) throws Exception {
        int n = Sql.update(c.db(), "UPDATE MDC_MART SET MART_DESC = ?, CRL_ID = COALESCE(?, CRL_ID),"
            + " MART_FILE_NAME = ?, MART_MATCH_COUNT = COALESCE(?, MART_MATCH_COUNT) WHERE MART_ID = ?",
            c.macro("MDC_MART_DESC"), Sql.integer(c.macro("MDC_CRL_ID")), c.macro("MDC_FILE_NAME"),
            Sql.integer(c.macro("MDC_MATCH_COUNT")), Sql.integer(c.macro("MDC_MART_ID")));
        if (n == 0) {
            throw new Exception("Data mart with id " + c.macro("MDC_MART_ID") + " not found.");
        }
        return Result.empty();
    }

    /** Replaces the field layout of the mart MDC_MART with the input rows. */
    static Result updateDataMartFields(Call c) throws Exception {
        Connection db = c.db();
        Object martId = martId(c);
        Sql.update(db, "DELETE FROM MDC_MART_FIELD WHERE MART_ID = ?", martId);
        try (PreparedStatement ps = db.prepareStatement("INSERT INTO MDC_MART_FIELD (MART_ID, FIELD_SEQ, NAME,"
            + " INCOMING_NAME, LABEL, BIZRULE_NAME, PRIMARY_FLAG, LANGUAGE_FLAG, REVIEWABLE_FLAG, COMPUTABLE_FLAG,"
            + " FORMULA, EXPRESSION) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            for (int i = 0; i < c.rows.size(); i++) {
                ps.setObject(1, martId);
                ps.setInt(2, i + 1);
                ps.setString(3, Sql.in(c, i, "FIELD_NAME"));
                ps.setString(4, Sql.in(c, i, "FIELD_INCOMING_NAME"));
                ps.setString(5, Sql.in(c, i, "FIELD_LABEL"));
                ps.setString(6, Sql.in(c, i, "FIELD_BIZRULE_NAME"));
                ps.setBoolean(7, Boolean.parseBoolean(Sql.in(c, i, "FIELD_PROC_FLAG")));
                ps.setBoolean(8, Boolean.parseBoolean(Sql.in(c, i, "FIELD_LANGUAGE_FLAG")));
                ps.setBoolean(9, Boolean.parseBoolean(Sql.in(c, i, "FIELD_MR_FLAG")));
                ps.setBoolean(10, Boolean.parseBoolean(Sql.in(c, i, "FIELD_CALC_FLAG")));
                ps.setString(11, Sql.in(c, i, "FIELD_FORMULA"));
                ps.setString(12, Sql.in(c, i, "FIELD_EXPRESSION"));
                ps.executeUpdate();
            }
        }
        return Result.empty();
    }

    /** Removes the mart MDC_MART_ID (or MDC_MART) with its fields, items, matches and history. */
    static Result deleteDataMart(Call c) throws Exception {
        Object martId = Sql.integer(c.macro("MDC_MART_ID"));
        if (martId == null) {
            martId = martId(c);
        }
        for (String table : MART_TABLES) {
            Sql.update(c.db(), "DELETE FROM " + table + " WHERE MART_ID = ?", martId);
        }
        return Result.empty();
    }

    /** A mart column name from a field layout, to be put into SQL; fails when it is not of the form {@link #FIELD}. */
    static String field(Object name) throws Exception {
        if (!name.toString().matches(FIELD)) {
            throw new Exception("Invalid mart field name " + name + ".");
        }
        return name.toString();
    }

    /** The id of the mart named by MDC_MART; fails when there is none. */
    static Object martId(Call c) throws Exception {
        Object id = Sql.one(c.db(), "SELECT MART_ID FROM MDC_MART WHERE MART_NAME = UPPER(?)", c.macro("MDC_MART").trim());
        if (id == null) {
            throw new Exception("Data mart " + c.macro("MDC_MART") + " not found.");
        }
        return id;
    }
}
