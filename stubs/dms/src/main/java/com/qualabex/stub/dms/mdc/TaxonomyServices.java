// Part of the stand-in for the Data Management Server's MDC services: browsing the taxonomy of a CRL.
package com.qualabex.stub.dms.mdc;

import com.qualabex.stub.dms.Call;
import com.qualabex.stub.dms.Registry;
import com.qualabex.stub.dms.Result;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The taxonomy levels of a CRL, class search by code and by description, and the class hierarchy. */
final class TaxonomyServices {
    private static final String CLASS_SELECT = "SELECT CLASS_DISPLAY, DESCRIPTION, CLASS_LEVEL FROM MDC_CLASS"
        + " WHERE CRL_ID = ?";

    private TaxonomyServices() {
    }

    static void register(Registry r) {
        r.register("MDC_GetTaxonomyInfo.ddf", c -> Sql.query(c.db(), new Result("CRL_NAME", "CRL_DESC", "CRL_DSN",
            "CRL_SCHEMA", "LANGUAGE").column("CLASS_LEVEL", "INTEGER", 0).column("LEVEL_NAME", "STRING", 64),
            "SELECT c.CRL_NAME, c.CRL_DESC, c.CRL_DSN, c.CRL_SCHEMA, ?, l.CLASS_LEVEL, l.LEVEL_NAME FROM MDC_CRL c"
            + " JOIN MDC_TAXONOMY_LEVEL l ON l.CRL_ID = c.CRL_ID WHERE c.CRL_ID = ? ORDER BY l.CLASS_LEVEL",
            c.macro("MDC_LANGUAGE"), crlId(c)));
        r.register("MDC_ClassSearchByClass.ddf", c -> search(c, " AND (CLASS LIKE ? OR CLASS_DISPLAY LIKE ?)",
            undelimited(Sql.in(c, 0, "CLASS_SEARCH")) + "%", pattern(Sql.in(c, 0, "CLASS_SEARCH")) + "%"));
        r.register("MDC_ClassSearchByDesc.ddf", c -> search(c, " AND UPPER(DESCRIPTION) LIKE ?",
            "%" + pattern(Sql.in(c, 0, "DESC_SEARCH")) + "%"));
        r.register("MDC_ClassHierarchy.ddf", TaxonomyServices::hierarchy);
    }

    /**
     * The CRL a call works on: the one named by MDC_CRL_SCHEMA, MDC_CRL_SCHEMA_PREFIX or MDC_CRL_NAME, else the CRL
     * of the mart MDC_MART.
     */
    static int crlId(Call c) throws Exception {
        Object id = Sql.one(c.db(), "SELECT CRL_ID FROM MDC_CRL WHERE CRL_SCHEMA = ? OR CRL_SCHEMA_PREFIX = ?"
            + " OR CRL_NAME = ? ORDER BY CRL_ID", c.macro("MDC_CRL_SCHEMA").trim(),
            c.macro("MDC_CRL_SCHEMA_PREFIX").trim(), c.macro("MDC_CRL_NAME").trim());
        if (id == null) {
            id = Sql.one(c.db(), "SELECT CRL_ID FROM MDC_MART WHERE MART_NAME = UPPER(?)", c.macro("MDC_MART").trim());
        }
        if (id == null) {
            throw new Exception("Classification reference library " + c.macro("MDC_CRL_SCHEMA") + " not found.");
        }
        return ((Number) id).intValue();
    }

    /** The stored code of a class given as code or display code (delimiters dropped), or null when there is none. */
    static String classCode(Connection db, int crlId, String code) throws SQLException {
        return (String) Sql.one(db, "SELECT CLASS FROM MDC_CLASS WHERE CRL_ID = ? AND (CLASS = ? OR CLASS_DISPLAY = ?)",
            crlId, undelimited(code), code == null ? "" : code.trim());
    }

    private static String undelimited(String code) {
        return code == null ? "" : code.replaceAll("[^\\w]", "");
    }

    /** Search text as a LIKE pattern: upper case, * and ? as wildcards, LIKE's own wildcards taken literally. */
    private static String pattern(String text) {
        return Grid.like(text == null ? "" : text.trim().toUpperCase());
    }

    /** Classes of the call's CRL meeting a condition, at most MAX_ROWS, as code, description, level. */
    private static Result search(Call c, String condition, Object... params) throws Exception {
        List<Object> all = new ArrayList<Object>();
        all.add(crlId(c));
        for (Object p : params) {
            all.add(p);
        }
        Integer max = Sql.integer(Sql.in(c, 0, "MAX_ROWS"));
        all.add(max == null || max <= 0 ? Integer.MAX_VALUE : max);
        return Sql.query(c.db(), classes(), CLASS_SELECT + condition + " ORDER BY CLASS_LEVEL, CLASS LIMIT ?",
            all.toArray());
    }

    /**
     * The classes of every level down to the given class and one below: the top level, and the children of the class
     * and of each of its ancestors. An empty class gives the top level.
     */
    static Result hierarchy(Call c) throws Exception {
        int crlId = crlId(c);
        List<Object> path = new ArrayList<Object>();
        for (Object code = classCode(c.db(), crlId, Sql.in(c, 0, "CLASS")); code != null;
            code = Sql.one(c.db(), "SELECT PARENT_CLASS FROM MDC_CLASS WHERE CRL_ID = ? AND CLASS = ?", crlId, code)) {
            path.add(code);
        }
        StringBuilder marks = new StringBuilder("''");
        for (int i = 0; i < path.size(); i++) {
            marks.append(", ?");
        }
        path.add(0, crlId);
        return Sql.query(c.db(), classes(), CLASS_SELECT + " AND (PARENT_CLASS IS NULL OR PARENT_CLASS IN (" + marks
            + ")) ORDER BY CLASS_LEVEL, CLASS", path.toArray());
    }

    private static Result classes() {
        return new Result().column("CLASS", "STRING", 40).column("DESCRIPTION", "STRING", 255)
            .column("CLASS_LEVEL", "INTEGER", 0);
    }
}
