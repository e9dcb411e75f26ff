// Part of the stand-in for the Data Management Server's MDC services: plain JDBC helpers.
package com.qualabex.stub.dms.mdc;

import com.qualabex.stub.dms.Call;
import com.qualabex.stub.dms.Result;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** Runs parameterised statements on the stand-in's database. */
final class Sql {
    static final String DATETIME = "yyyy-MM-dd HH:mm:ss";

    private Sql() {
    }

    /** Adds one row to the result for each row of the query, values in select order. */
    static Result query(Connection db, Result result, String sql, Object... params) throws SQLException {
        for (Object[] row : rows(db, sql, params)) {
            for (int i = 0; i < row.length; i++) {
                row[i] = text(row[i]);
            }
            result.row(row);
        }
        return result;
    }

    /** The rows of a query, values as JDBC returns them. */
    static List<Object[]> rows(Connection db, String sql, Object... params) throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        try (PreparedStatement ps = prepare(db, sql, params); ResultSet rs = ps.executeQuery()) {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Object[] row = new Object[n];
                for (int i = 0; i < n; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** The first column of the first row, or null. */
    static Object one(Connection db, String sql, Object... params) throws SQLException {
        List<Object[]> rows = rows(db, sql, params);
        return rows.isEmpty() ? null : rows.get(0)[0];
    }

    static int update(Connection db, String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = prepare(db, sql, params)) {
            return ps.executeUpdate();
        }
    }

    static PreparedStatement prepare(Connection db, String sql, Object... params) throws SQLException {
        PreparedStatement ps = db.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    /** A value as the DMS sends it: dates as yyyy-MM-dd HH:mm:ss, the rest as its string. */
    static String text(Object value) {
        if (value instanceof Timestamp) {
            return new SimpleDateFormat(DATETIME).format((Timestamp) value);
        }
        return value == null ? null : String.valueOf(value);
    }

    /** Now, to the second. */
    static Timestamp now() {
        return new Timestamp(System.currentTimeMillis() / 1000 * 1000);
    }

    /** The value of an input field in an input row, or null. */
    static String in(Call call, int row, String field) {
        for (int i = 0; i < call.fields.length; i++) {
            if (call.fields[i].equalsIgnoreCase(field) && row < call.rows.size()) {
                String[] values = call.rows.get(row);
                return i < values.length ? values[i] : null;
            }
        }
        return null;
    }

    /** An integer macro or input value; null when blank. */
    static Integer integer(String value) {
        return value == null || value.trim().isEmpty() ? null : Integer.valueOf(value.trim());
    }
}
