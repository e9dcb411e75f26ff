// Part of the stand-in for the Data Management Server's MDC services: data files on the server's file system.
package com.qualabex.stub.dms.mdc;

import au.com.bytecode.opencsv.CSVReader;

import com.qualabex.stub.dms.Call;
import com.qualabex.stub.dms.Registry;
import com.qualabex.stub.dms.Result;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The batch-job repository path, file checks, field suggestions, and reading a data file. */
public final class DataFileServices {
    /** Where the seed data file goes in the batch-job repository (the application's default upload folder). */
    static final String SEED_DATA_FILE = "Accelerator_for_Materials_Data_Classification/data/items.csv";

    private DataFileServices() {
    }

    static void register(Registry r) {
        r.register("MDC_GetBatchJobPath.ddf", c -> new Result("MDC_DMS_BATCHJOB_PATH")
            .row(c.objectFolder("ARCHITECT").getAbsolutePath()));
        r.register("MDC_FileExist.ddf", c -> {
            File f = new File(String.valueOf(Sql.in(c, 0, "FNAME")));
            return new Result("FEXIST", "FOPEN").row(f.exists() ? "Y" : "N", f.isFile() && f.canRead() ? "Y" : "N");
        });
        r.register("MDC_SuggestDataMartFields.ddf", DataFileServices::suggestFields);
    }

    /** Called once from seed.sql: puts the seed data file into the batch-job repository beside the database. */
    public static void seedDataFile(Connection db) throws SQLException, IOException {
        String database = String.valueOf(Sql.one(db, "SELECT DATABASE_PATH()")).replaceFirst("^[a-zA-Z]{2,}:", "");
        File repository = new File(new File(database).getAbsoluteFile().getParentFile(), "repository");
        File target = new File(new File(repository, "ARCHITECT"), SEED_DATA_FILE);
        target.getParentFile().mkdirs();
        try (InputStream in = DataFileServices.class.getClassLoader().getResourceAsStream("dms/data/items.csv")) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** One column a header field of MDC_MART_FILE, typed from the first 100 rows: INTEGER, REAL, DATE or STRING. */
    static Result suggestFields(Call c) throws Exception {
        List<String[]> rows = read(new File(c.macro("MDC_MART_FILE").trim()), 101);
        Result r = new Result("FLD_NAME", "FLD_TYPE");
        String[] header = rows.isEmpty() ? new String[0] : rows.get(0);
        for (int i = 0; i < header.length; i++) {
            String type = null;
            for (String[] row : rows.subList(1, rows.size())) {
                String value = i < row.length ? row[i].trim() : "";
                if (!value.isEmpty()) {
                    type = widen(type, value);
                }
            }
            r.row(header[i].trim(), type == null ? "STRING" : type);
        }
        return r;
    }

    private static String widen(String type, String value) {
        if ((type == null || type.equals("INTEGER")) && value.matches("-?[0-9]{1,18}")) {
            return "INTEGER";
        }
        if ((type == null || type.equals("INTEGER") || type.equals("REAL")) && value.matches("-?[0-9]*\\.?[0-9]+")) {
            return "REAL";
        }
        if ((type == null || type.equals("DATE")) && date(value) != null) {
            return "DATE";
        }
        return "STRING";
    }

    /** A date value of a data file (yyyy-MM-dd, optionally with HH:mm:ss), or null. */
    static java.sql.Timestamp date(String value) {
        try {
            return java.sql.Timestamp.valueOf(value.length() == 10 ? value + " 00:00:00" : value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The rows of a delimited data file (UTF-8, comma separated, or tab separated when the header holds a tab),
     * header first, blank lines skipped; at most limit rows when limit > 0.
     */
    static List<String[]> read(File file, int limit) throws IOException {
        if (!file.isFile()) {
            throw new IOException("Data file " + file + " not found.");
        }
        try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            in.mark(65536);
            String first = in.readLine();
            in.reset();
            CSVReader csv = new CSVReader(in, first != null && first.contains("\t") ? '\t' : ',');
            List<String[]> rows = new ArrayList<String[]>();
            for (String[] row = csv.readNext(); row != null && (limit <= 0 || rows.size() < limit); row = csv.readNext()) {
                if (row.length > 1 || !row[0].trim().isEmpty()) {
                    rows.add(row);
                }
            }
            return rows;
        }
    }
}
