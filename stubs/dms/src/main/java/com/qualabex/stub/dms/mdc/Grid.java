// Part of the stand-in for the Data Management Server's MDC services: what the rule services share (the CRL and
// language of a call, class codes, and the paged, sorted and filtered grids of the rule editors).
package com.qualabex.stub.dms.mdc;

import com.qualabex.stub.dms.Call;
import com.qualabex.stub.dms.Result;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * One page of a rule grid. The macros MDC_PAGE_NUMBER (1-based), MDC_PAGE_SIZE (default 100), MDC_SORT_FIELD,
 * MDC_SORT_ASCENDING ("true"/"false") and MDC_FILTERS ("COLUMN" + MDC_FILTERS_DELIMITER + text, where * and ? are
 * wildcards and text without them is matched anywhere, ignoring case) choose the rows; {@link #number} is the page
 * number the grid shows (clamped to 1..pageCount) and {@link #count} the page count.
 */
final class Grid {
    static final String DELIMITER = "[~1701`||38";

    int number;
    int count;

    /**
     * Adds to r the rows of the current page of "SELECT select FROM from" (from ends in a WHERE clause with its
     * params); columns maps each grid column id to its SQL expression, the first being the default sort.
     */
    static Grid page(Call c, Result r, String select, String from, Map<String, String> columns, Object... params)
        throws Exception {
        List<Object> args = new ArrayList<Object>(Arrays.asList(params));
        StringBuilder where = new StringBuilder(from);
        String filters = c.macro("MDC_FILTERS");
        String delimiter = c.macro("MDC_FILTERS_DELIMITER").isEmpty() ? DELIMITER : c.macro("MDC_FILTERS_DELIMITER");
        int at = filters.indexOf(delimiter);
        if (at > 0 && columns.containsKey(filters.substring(0, at).trim().toUpperCase())) {
            where.append(" AND UPPER(").append(columns.get(filters.substring(0, at).trim().toUpperCase()))
                .append(") LIKE ? ESCAPE '\\'");
            args.add(pattern(filters.substring(at + delimiter.length()).trim().toUpperCase()));
        }
        int total = ((Number) Sql.one(c.db(), "SELECT COUNT(*) FROM " + where, args.toArray())).intValue();
        Integer size = Sql.integer(c.macro("MDC_PAGE_SIZE"));
        int pageSize = size == null || size < 1 ? 100 : size;
        Integer page = Sql.integer(c.macro("MDC_PAGE_NUMBER"));
        Grid grid = new Grid();
        grid.count = Math.max(1, (total + pageSize - 1) / pageSize);
        grid.number = Math.min(Math.max(1, page == null ? 1 : page), grid.count);
        String first = columns.values().iterator().next();
        String sort = columns.get(c.macro("MDC_SORT_FIELD").trim().toUpperCase());
        String direction = "false".equalsIgnoreCase(c.macro("MDC_SORT_ASCENDING").trim()) ? " DESC" : " ASC";
        args.add(pageSize);
        args.add((grid.number - 1) * pageSize);
        Sql.query(c.db(), r, "SELECT " + select + " FROM " + where + " ORDER BY " + (sort == null ? first : sort)
            + direction + ", " + first + " LIMIT ? OFFSET ?", args.toArray());
        return grid;
    }

    /** A LIKE pattern for filter text: * and ? are wildcards; text without them matches anywhere. */
    static String pattern(String text) {
        String like = like(text);
        return text.contains("*") || text.contains("?") ? like : "%" + like + "%";
    }

    /** Text as a LIKE pattern escaped with \: * and ? as wildcards, LIKE's own wildcards taken literally. */
    static String like(String text) {
        return text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_").replace('*', '%').replace('?', '_');
    }

    /** The CRL named by MDC_CRL_SCHEMA or MDC_CRL_SCHEMA_PREFIX (from the mart macro map): CRL_ID, DEFAULT_LANG. */
    static Object[] crl(Call c) throws Exception {
        for (String macro : new String[] {"MDC_CRL_SCHEMA", "MDC_CRL_SCHEMA_PREFIX"}) {
            List<Object[]> crls = Sql.rows(c.db(), "SELECT CRL_ID, DEFAULT_LANG FROM MDC_CRL WHERE "
                + macro.substring(4) + " = ?", c.macro(macro).trim());
            if (!crls.isEmpty()) {
                return crls.get(0);
            }
        }
        throw new Exception("Classification reference library " + c.macro("MDC_CRL_SCHEMA")
            + c.macro("MDC_CRL_SCHEMA_PREFIX") + " not found.");
    }

    /** The id of the call's CRL. */
    static int crlId(Call c) throws Exception {
        return ((Number) crl(c)[0]).intValue();
    }

    /** MDC_LANGUAGE, upper case, or the CRL's default language when blank. */
    static String language(Call c, Object[] crl) {
        String language = c.macro("MDC_LANGUAGE").trim().toUpperCase();
        return language.isEmpty() ? (String) crl[1] : language;
    }

    /**
     * The undelimited code of a class as a user gives it (code or formatted code): the taxonomy's code when it
     * knows the class, else the text without its delimiters.
     */
    static String classCode(Connection db, int crlId, String text) throws Exception {
        String known = TaxonomyServices.classCode(db, crlId, text);
        return known != null ? known : text == null ? "" : text.trim().replaceAll("[^\\p{L}\\p{N}]", "");
    }

    /** The formatted class (or the stored code when the taxonomy lacks it) and its description, for a rule alias r. */
    static String classColumns(String alias, String classColumn) {
        return "COALESCE(k.CLASS_DISPLAY, " + alias + "." + classColumn + "), k.DESCRIPTION";
    }

    /** The join to the class of a rule alias r, for {@link #classColumns}. */
    static String classJoin(String alias, String classColumn) {
        return " LEFT JOIN MDC_CLASS k ON k.CRL_ID = " + alias + ".CRL_ID AND k.CLASS = " + alias + "." + classColumn;
    }
}
