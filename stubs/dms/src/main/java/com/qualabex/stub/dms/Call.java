// Stand-in for the Data Management Server: one run of a service, with its inputs.
package com.qualabex.stub.dms;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/** The inputs of one service run. */
public final class Call {
    /** The Basic-auth user name. */
    public final String user;
    /** Input macros / job variables, never null. */
    public final Map<String, String> macros;
    /** Input field names, upper case as sent (empty array if none). */
    public final String[] fields;
    /** Input rows, values in the order of {@link #fields}. */
    public final List<String[]> rows;
    /** The running job for batch jobs and async process services, else null. */
    public final Job job;

    private final String dbUrl;
    private final Repository repository;
    private Connection connection;

    Call(String user, Map<String, String> macros, String[] fields, List<String[]> rows, Job job, String dbUrl,
            Repository repository) {
        this.user = user;
        this.macros = macros;
        this.fields = fields;
        this.rows = rows;
        this.job = job;
        this.dbUrl = dbUrl;
        this.repository = repository;
    }

    /**
     * A JDBC connection to the stand-in's H2 database (auto-commit). It is opened once a call and closed by the
     * server when the call ends; closing it earlier is harmless.
     */
    public synchronized Connection db() throws SQLException {
        if (connection == null || connection.isClosed()) {
            connection = DriverManager.getConnection(dbUrl, "sa", "");
        }
        return connection;
    }

    /**
     * The server's folder of an object type (ARCHSERVICE, ARCHITECT, REPOSOBJECT, PROCSERVICE); objects posted
     * with a repository-relative path lie below it, e.g. uploaded data files below ARCHITECT.
     */
    public File objectFolder(String objectType) {
        return repository.folder(objectType);
    }

    /** macros.get(name), "" when absent. */
    public String macro(String name) {
        String value = macros.get(name);
        return value == null ? "" : value;
    }

    synchronized void close() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            // already gone
        }
        connection = null;
    }
}
