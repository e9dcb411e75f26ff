// Stand-in for the Data Management Server: the output of a service run.
package com.qualabex.stub.dms;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The output of a service: typed columns, rows and output macros. */
public final class Result {
    final List<String> names = new ArrayList<String>();
    final List<String> types = new ArrayList<String>();
    final List<Integer> lengths = new ArrayList<Integer>();
    final List<String[]> rows = new ArrayList<String[]>();
    final Map<String, String> macros = new LinkedHashMap<String, String>();

    /** Column names; every column STRING(255) unless typed. */
    public Result(String... columns) {
        for (String c : columns) {
            column(c, "STRING", 255);
        }
    }

    /** Adds a typed column: STRING INTEGER REAL BOOLEAN DATE ... */
    public Result column(String name, String fieldType, int length) {
        names.add(name);
        types.add(fieldType);
        lengths.add(length);
        return this;
    }

    /** One output row (values turned to strings; null stays null). */
    public Result row(Object... values) {
        String[] row = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            row[i] = values[i] == null ? null : String.valueOf(values[i]);
        }
        rows.add(row);
        return this;
    }

    /** An output macro (varValue). */
    public Result macro(String name, String value) {
        macros.put(name, value);
        return this;
    }

    public static Result empty() {
        return new Result();
    }
}
