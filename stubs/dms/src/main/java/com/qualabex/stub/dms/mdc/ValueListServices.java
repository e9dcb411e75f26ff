// Part of the stand-in for the Data Management Server's MDC services: the value lists of a CRL's business rules.
package com.qualabex.stub.dms.mdc;

import com.qualabex.stub.dms.Call;
import com.qualabex.stub.dms.Registry;
import com.qualabex.stub.dms.Result;

import java.util.LinkedHashSet;
import java.util.Set;

/** Value lists: a name unique in the CRL (ignoring case), a data type, and values in order. */
final class ValueListServices {
    private ValueListServices() {
    }

    static void register(Registry r) {
        r.register("MDC_GetBizRuleLists.ddf", c -> Sql.query(c.db(), new Result().column("BR_LIST_ID", "INTEGER", 0)
            .column("BR_LIST_NAME", "STRING", 30).column("LIST_DATATYPE", "STRING", 8), "SELECT BR_LIST_ID,"
            + " BR_LIST_NAME, LIST_DATATYPE FROM MDC_BIZ_RULE_LIST WHERE CRL_ID = ? ORDER BY BR_LIST_NAME",
            Grid.crlId(c)));
        r.register("MDC_GetBizRuleListValues.ddf", c -> Sql.query(c.db(), new Result().column("BR_LIST_VALUE",
            "STRING", 50), "SELECT BR_LIST_VALUE FROM MDC_BIZ_RULE_LIST_VALUE WHERE BR_LIST_ID = ? ORDER BY VALUE_SEQ",
            Sql.integer(Sql.in(c, 0, "BR_LIST_ID"))));
        r.register("MDC_CreateBizRuleList.ddf", ValueListServices::create);
        r.register("MDC_UpdateBizRuleList.ddf", ValueListServices::rename);
        r.register("MDC_SaveBizRuleListValues.ddf", ValueListServices::saveValues);
        r.register("MDC_DeleteBizRuleList.ddf", c -> {
            Integer id = Sql.integer(Sql.in(c, 0, "BR_LIST_ID"));
            Sql.update(c.db(), "DELETE FROM MDC_BIZ_RULE_LIST_VALUE WHERE BR_LIST_ID = ?", id);
            Sql.update(c.db(), "DELETE FROM MDC_BIZ_RULE_LIST WHERE BR_LIST_ID = ? AND CRL_ID = ?", id, Grid.crlId(c));
            return Result.empty();
        });
    }

    /** The message for a name another list of the CRL has, else "". */
    private static String clash(Call c, int crlId, String name, Integer listId) throws Exception {
        Object other = Sql.one(c.db(), "SELECT BR_LIST_ID FROM MDC_BIZ_RULE_LIST WHERE CRL_ID = ?"
            + " AND UPPER(BR_LIST_NAME) = UPPER(?) AND BR_LIST_ID <> ?", crlId, name.trim(), listId == null ? 0 : listId);
        return other == null ? "" : "A value list named " + name.trim() + " already exists.";
    }

    /** A new string-typed list BR_LIST_NAME: one row MESSAGE ("" or the name clash), BR_LIST_ID (the new id). */
    static Result create(Call c) throws Exception {
        int crlId = Grid.crlId(c);
        String name = String.valueOf(Sql.in(c, 0, "BR_LIST_NAME"));
        Result r = new Result("MESSAGE").column("BR_LIST_ID", "INTEGER", 0);
        String message = name.trim().isEmpty() ? "A value list needs a name." : clash(c, crlId, name, null);
        if (!message.isEmpty()) {
            return r.row(message, 0);
        }
        return r.row("", Sql.one(c.db(), "SELECT BR_LIST_ID FROM FINAL TABLE (INSERT INTO MDC_BIZ_RULE_LIST (CRL_ID,"
            + " BR_LIST_NAME) VALUES (?, ?))", crlId, name.trim()));
    }

    /** Renames the list BR_LIST_ID to BR_LIST_NAME; a name clash gives a row MESSAGE and changes nothing. */
    static Result rename(Call c) throws Exception {
        int crlId = Grid.crlId(c);
        Integer id = Sql.integer(Sql.in(c, 0, "BR_LIST_ID"));
        String name = String.valueOf(Sql.in(c, 0, "BR_LIST_NAME"));
        Result r = new Result("MESSAGE");
        String message = clash(c, crlId, name, id);
        if (!message.isEmpty()) {
            return r.row(message);
        }
        Sql.update(c.db(), "UPDATE MDC_BIZ_RULE_LIST SET BR_LIST_NAME = ? WHERE BR_LIST_ID = ? AND CRL_ID = ?",
            name.trim(), id, crlId);
        return r;
    }

    /** Replaces the values of each list that has rows with those rows' values, in order. */
    static Result saveValues(Call c) throws Exception {
        Set<Integer> lists = new LinkedHashSet<Integer>();
        for (int i = 0; i < c.rows.size(); i++) {
            lists.add(Sql.integer(Sql.in(c, i, "BR_LIST_ID")));
        }
        for (Integer id : lists) {
            Sql.update(c.db(), "DELETE FROM MDC_BIZ_RULE_LIST_VALUE WHERE BR_LIST_ID = ?", id);
        }
        for (int i = 0; i < c.rows.size(); i++) {
            Sql.update(c.db(), "INSERT INTO MDC_BIZ_RULE_LIST_VALUE (BR_LIST_ID, VALUE_SEQ, BR_LIST_VALUE)"
                + " VALUES (?, ?, ?)", Sql.integer(Sql.in(c, i, "BR_LIST_ID")), i + 1, Sql.in(c, i, "BR_LIST_VALUE"));
        }
        return Result.empty();
    }
}
