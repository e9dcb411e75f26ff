// Part of the stand-in for the Data Management Server's MDC services: mart processes (load, match, export),
// their process history, and the scheme-file process service.
package com.qualabex.stub.dms.mdc;

import com.qualabex.stub.dms.Call;
import com.qualabex.stub.dms.Registry;
import com.qualabex.stub.dms.Result;

import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The load and match jobs, mart export, process history and the scheme-file process service. */
final class ProcessServices {
    private static final String ENDED = "('completed', 'failed', 'terminated')";

    /** Lookup table names (as UPDATE_SCHEME_FILE's MDC_SCHEME gives them) to their MDC_LOOKUP.TABLE_NAME. */
    private static final Map<String, String> SCHEMES = new HashMap<String, String>();

    static {
        SCHEMES.put("Combine_Split", "MDC_COMBINE_SPLIT");
        SCHEMES.put("Abbreviations", "MDC_ABBREVIATIONS");
        SCHEMES.put("Brand_Names", "MDC_BRAND_NAMES");
        SCHEMES.put("Synonyms", "MDC_SYNONYMS");
    }

    private ProcessServices() {
    }

    static void register(Registry r) {
        r.register("MDC_GetMartProcessHistory.ddf", ProcessServices::getHistory);
        r.register("MDC_UpdateMartProcessHistory.ddf", c -> {
            for (int i = 0; i < c.rows.size(); i++) {
                String start = Sql.in(c, i, "START_TIME");
                String sql = "UPDATE MDC_PROC_HISTORY SET STATUS = ?, PROCESS_END_DTTM = COALESCE(PROCESS_END_DTTM, ?)"
                    + " WHERE JOB_ID = ?";
                if (start == null || start.trim().isEmpty()) {
                    Sql.update(c.db(), sql, Sql.in(c, i, "STATUS"), Sql.now(), Sql.in(c, i, "JOB_ID"));
                } else {
                    Sql.update(c.db(), sql + " AND PROCESS_START_DTTM = ?", Sql.in(c, i, "STATUS"), Sql.now(),
                        Sql.in(c, i, "JOB_ID"), Timestamp.valueOf(start.trim()));
                }
            }
            return Result.empty();
        });
        r.register("MDC_ClearMartHistory.ddf", c -> {
            Sql.update(c.db(), "UPDATE MDC_PROC_HISTORY SET STATUS = 'failed', PROCESS_END_DTTM = ? WHERE MART_ID = ?"
                + " AND STATUS NOT IN " + ENDED, Sql.now(), Sql.integer(Sql.in(c, 0, "MART_ID")));
            return Result.empty();
        });
        r.register("MDC_ReadMartData.djf", ProcessServices::load);
        r.register("MDC_MatchProcess.djf", ProcessServices::match);
        r.register("MDC_ExportMartData.ddf", ProcessServices::export);
        r.register("MDC_UpdateSchemeFile.djf", ProcessServices::updateScheme);
        r.declare("MDC_ReadMartData.djf", "input.vars=MDC_MART_ID,MDC_USER_ID");
        r.declare("MDC_MatchProcess.djf", "input.vars=MDC_MART_ID,MDC_USER_ID");
        r.declare("MDC_UpdateSchemeFile.djf", "input.vars=MDC_SCHEME,MDC_LANGUAGE,MDC_CRL_ID");
    }

    /** The history of the mart MDC_MART_ID (all marts when ""), newest first; MDC_ACTIVE_ONLY keeps running ones. */
    static Result getHistory(Call c) throws Exception {
        Result r = new Result("JOB_ID").column("MART_ID", "INTEGER", 0).column("MART_NAME", "STRING", 10)
            .column("MART_DESC", "STRING", 255).column("CRL_ID", "INTEGER", 0).column("CRL_DESC", "STRING", 255)
            .column("STATUS", "STRING", 32).column("PROCESS_START_DTTM", "DATE", 0)
            .column("PROCESS_END_DTTM", "DATE", 0).column("USER", "STRING", 513).column("REC_COUNT", "INTEGER", 0)
            .column("AUTO_COUNT", "INTEGER", 0).column("PROCESS_TYPE", "STRING", 8);
        StringBuilder sql = new StringBuilder("SELECT h.JOB_ID, h.MART_ID, m.MART_NAME, m.MART_DESC, h.CRL_ID,"
            + " c.CRL_DESC, h.STATUS, h.PROCESS_START_DTTM, h.PROCESS_END_DTTM, h.USER_NAME, h.REC_COUNT,"
            + " h.AUTO_COUNT, h.PROCESS_TYPE FROM MDC_PROC_HISTORY h JOIN MDC_MART m ON m.MART_ID = h.MART_ID"
            + " JOIN MDC_CRL c ON c.CRL_ID = h.CRL_ID WHERE 1 = 1");
        List<Object> params = new ArrayList<Object>();
        if (!c.macro("MDC_MART_ID").trim().isEmpty()) {
            sql.append(" AND h.MART_ID = ?");
            params.add(Sql.integer(c.macro("MDC_MART_ID")));
        }
        if (!c.macro("MDC_ACTIVE_CRL").trim().isEmpty()) {
            sql.append(" AND h.CRL_ID = ?");
            params.add(Sql.integer(c.macro("MDC_ACTIVE_CRL")));
        }
        if (Boolean.parseBoolean(c.macro("MDC_ACTIVE_ONLY"))) {
            sql.append(" AND h.STATUS NOT IN " + ENDED);
        }
        return Sql.query(c.db(), r, sql + " ORDER BY h.PROCESS_START_DTTM DESC, h.JOB_ID DESC", params.toArray());
    }

    /** The history row of a running load or match job. */
    private static final class History {
        private final Call call;
        private final Timestamp start = Sql.now();
        /** MDC_USER_ID, else the caller: who the job runs for. */
        final String user;

        History(Call call, Object[] mart, String type) throws Exception {
            this.call = call;
            user = call.macro("MDC_USER_ID").isEmpty() ? call.user : call.macro("MDC_USER_ID");
            Sql.update(call.db(), "INSERT INTO MDC_PROC_HISTORY (JOB_ID, MART_ID, CRL_ID, PROCESS_TYPE, STATUS,"
                + " PROCESS_START_DTTM, USER_NAME) VALUES (?, ?, ?, ?, 'started', ?, ?)", call.job.getId(), mart[0],
                mart[1], type, start, user);
            call.job.log("Started " + type + " process of data mart " + mart[2] + ".");
        }

        /** Sets the status (and counts, when given); an ended status also sets the end time. */
        void status(String status, Integer records, Integer auto) throws Exception {
            boolean end = ENDED.contains("'" + status + "'");
            Sql.update(call.db(), "UPDATE MDC_PROC_HISTORY SET STATUS = ?, REC_COUNT = COALESCE(?, REC_COUNT),"
                + " AUTO_COUNT = COALESCE(?, AUTO_COUNT), PROCESS_END_DTTM = ? WHERE JOB_ID = ?"
                + " AND PROCESS_START_DTTM = ?", status, records, auto, end ? Sql.now() : null, call.job.getId(), start);
            call.job.log("Status " + status + (records == null ? "" : ", " + records + " records")
                + (auto == null ? "" : ", " + auto + " confirmed automatically") + ".");
        }

        /** True, with the history set to terminated, once the job has been terminated. */
        boolean terminated() throws Exception {
            if (call.job.isTerminated()) {
                status("terminated", null, null);
            }
            return call.job.isTerminated();
        }
    }

    /** The mart MDC_MART_ID: MART_ID, CRL_ID, MART_NAME, MART_FILE_NAME, MART_MATCH_COUNT, the CRL's DEFAULT_LANG. */
    private static Object[] mart(Call c) throws Exception {
        List<Object[]> marts = Sql.rows(c.db(), "SELECT m.MART_ID, m.CRL_ID, m.MART_NAME, m.MART_FILE_NAME,"
            + " m.MART_MATCH_COUNT, c.DEFAULT_LANG FROM MDC_MART m JOIN MDC_CRL c ON c.CRL_ID = m.CRL_ID"
            + " WHERE m.MART_ID = ?", Sql.integer(c.macro("MDC_MART_ID")));
        if (marts.isEmpty()) {
            throw new Exception("Data mart with id " + c.macro("MDC_MART_ID") + " not found.");
        }
        return marts.get(0);
    }

    /** Batch job: reads the mart's data file into its items (by field layout), dropping its matches. */
    static Result load(Call c) throws Exception {
        Object[] mart = mart(c);
        History history = new History(c, mart, "load");
        try {
            Connection db = c.db();
            List<Object[]> fields = Sql.rows(db, "SELECT NAME, INCOMING_NAME, LANGUAGE_FLAG, COMPUTABLE_FLAG,"
                + " EXPRESSION FROM MDC_MART_FIELD WHERE MART_ID = ? ORDER BY FIELD_SEQ", mart[0]);
            List<String[]> data = DataFileServices.read(new File((String) mart[3]), 0);
            List<String> header = new ArrayList<String>();
            for (String name : data.isEmpty() ? new String[0] : data.get(0)) {
                header.add(name.trim().toUpperCase());
            }
            StringBuilder columns = new StringBuilder("MART_ID, ROW_ID, LANGUAGE");
            StringBuilder marks = new StringBuilder("?, ?, ?");
            Expression[] expressions = new Expression[fields.size()];
            int[] source = new int[fields.size()];
            for (int f = 0; f < fields.size(); f++) {
                String name = MartServices.field(fields.get(f)[0]);
                columns.append(", ").append(name);
                marks.append(", ?");
                if (Boolean.TRUE.equals(fields.get(f)[3])) {
                    expressions[f] = new Expression((String) fields.get(f)[4]);
                } else {
                    source[f] = header.indexOf(String.valueOf(fields.get(f)[1]).trim().toUpperCase());
                    if (source[f] < 0) {
                        throw new Exception("The data file has no column " + fields.get(f)[1] + ".");
                    }
                }
            }
            history.status("updating", null, null);
            for (String table : MartServices.ITEM_TABLES) {
                Sql.update(db, "DELETE FROM " + table + " WHERE MART_ID = ?", mart[0]);
            }
            int count = 0;
            try (PreparedStatement ps = db.prepareStatement("INSERT INTO MDC_ITEM (" + columns + ") VALUES ("
                + marks + ")")) {
                for (String[] line : data.subList(Math.min(1, data.size()), data.size())) {
                    if (history.terminated()) {
                        return Result.empty();
                    }
                    Map<String, Object> item = new HashMap<String, Object>();
                    String language = (String) mart[5];
                    for (int f = 0; f < fields.size(); f++) {
                        String name = (String) fields.get(f)[0];
                        Object value = expressions[f] != null ? expressions[f].eval(item)
                            : source[f] < line.length ? line[source[f]].trim() : null;
                        item.put(name, convert(name, value, c, count + 1));
                        if (Boolean.TRUE.equals(fields.get(f)[2]) && value != null && !value.toString().isEmpty()) {
                            language = value.toString().trim().toUpperCase();
                        }
                    }
                    ps.setObject(1, mart[0]);
                    ps.setInt(2, ++count);
                    ps.setString(3, language.length() > 2 ? language.substring(0, 2) : language);
                    for (int f = 0; f < fields.size(); f++) {
                        ps.setObject(f + 4, item.get(fields.get(f)[0]));
                    }
                    ps.executeUpdate();
                }
            }
            history.status("completed", count, 0);
            return Result.empty();
        } catch (Exception e) {
            history.status("failed", null, null);
            throw e;
        }
    }

    /** A data file or calculated value in the type of its mart column; a value that does not fit is logged, null. */
    private static Object convert(String column, Object value, Call c, int row) {
        if (value == null || value.toString().trim().isEmpty()) {
            return null;
        }
        String text = value.toString().trim();
        try {
            if (column.startsWith("STRING")) {
                return value instanceof Double && (Double) value == Math.rint((Double) value)
                    ? String.valueOf(((Double) value).longValue()) : text;
            } else if (column.startsWith("INTEGER")) {
                return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text);
            } else if (column.startsWith("REAL")) {
                return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text);
            }
            Timestamp date = DataFileServices.date(text);
            if (date != null) {
                return date;
            }
        } catch (NumberFormatException e) {
            // logged below
        }
        c.job.log("Row " + row + ": '" + text + "' is not a valid value for " + column + ".");
        return null;
    }

    /**
     * Batch job: backs up the mart's matches and confirmations, matches every item's primary field to the CRL's
     * classes (at most MART_MATCH_COUNT candidates scoring at least MDC_THRESHOLD) and confirms EXACT best
     * matches of unconfirmed items. When the CRL uses business rules, the classes of the rules that hold for the
     * item's business-rule fields come first, highest priority first, as BIZRULE matches scoring 100.
     */
    static Result match(Call c) throws Exception {
        Object[] mart = mart(c);
        History history = new History(c, mart, "match");
        try {
            Connection db = c.db();
            String field = MatchReviewServices.primaryField(db, mart[0]);
            if (field == null) {
                throw new Exception("Data mart " + mart[2] + " has no primary field.");
            }
            Object threshold = Sql.one(db, "SELECT SETTING FROM MDC_MACRO_SETTING WHERE NAME = 'MDC_THRESHOLD'");
            for (String table : new String[] {"MDC_MATCH", "MDC_CONFIRMATION"}) {
                Sql.update(db, "DELETE FROM " + table + "_BACKUP WHERE MART_ID = ?", mart[0]);
                Sql.update(db, "INSERT INTO " + table + "_BACKUP SELECT * FROM " + table + " WHERE MART_ID = ?", mart[0]);
            }
            history.status("matching", null, null);
            Matcher matcher = new Matcher(db, ((Number) mart[1]).intValue());
            BizRuleServices.Rules rules = Boolean.TRUE.equals(Sql.one(db, "SELECT BR_FLAG FROM MDC_CRL WHERE CRL_ID = ?",
                mart[1])) ? new BizRuleServices.Rules(db, ((Number) mart[1]).intValue()) : null;
            List<Object[]> ruleFields = Sql.rows(db, "SELECT NAME, BIZRULE_NAME FROM MDC_MART_FIELD WHERE MART_ID = ?"
                + " AND TRIM(BIZRULE_NAME) <> '' ORDER BY FIELD_SEQ", mart[0]);
            StringBuilder ruleColumns = new StringBuilder();
            for (Object[] f : ruleFields) {
                ruleColumns.append(", i.").append(MartServices.field(f[0]));
            }
            List<Object[]> items = Sql.rows(db, "SELECT i.ROW_ID, i.LANGUAGE, i." + field + ", c.ROW_ID" + ruleColumns
                + " FROM MDC_ITEM i LEFT JOIN MDC_CONFIRMATION c ON c.MART_ID = i.MART_ID AND c.ROW_ID = i.ROW_ID"
                + " WHERE i.MART_ID = ? ORDER BY i.ROW_ID", mart[0]);
            Map<Object, List<Matcher.Candidate>> matches = new HashMap<Object, List<Matcher.Candidate>>();
            for (Object[] item : items) {
                if (history.terminated()) {
                    return Result.empty();
                }
                Map<String, String> record = new HashMap<String, String>();
                for (int f = 0; f < ruleFields.size(); f++) {
                    record.put(ruleFields.get(f)[1].toString().trim().toUpperCase(), Sql.text(item[4 + f]));
                }
                List<Matcher.Candidate> found = new ArrayList<Matcher.Candidate>();
                for (Object[] rule : rules == null ? Collections.<Object[]>emptyList() : rules.fired(record)) {
                    if (rule[5] != null && found.stream().noneMatch(m -> m.classCode.equals(rule[5]))) {
                        found.add(new Matcher.Candidate(new Object[] {rule[5], rule[2], rule[3], rule[6]}, 100,
                            "BIZRULE"));
                    }
                }
                for (Matcher.Candidate candidate : matcher.match((String) item[2], (String) item[1],
                    ((Number) mart[4]).intValue(), threshold == null ? 0 : Double.parseDouble(threshold.toString()))) {
                    if (found.stream().noneMatch(m -> m.classCode.equals(candidate.classCode))) {
                        found.add(candidate);
                    }
                }
                matches.put(item[0], found.subList(0, Math.min(found.size(), ((Number) mart[4]).intValue())));
            }
            history.status("updating", null, null);
            Sql.update(db, "DELETE FROM MDC_MATCH WHERE MART_ID = ?", mart[0]);
            int auto = 0;
            for (Object[] item : items) {
                if (history.terminated()) {
                    return Result.empty();
                }
                List<Matcher.Candidate> candidates = matches.get(item[0]);
                for (int rank = 0; rank < candidates.size(); rank++) {
                    Matcher.Candidate m = candidates.get(rank);
                    Sql.update(db, "INSERT INTO MDC_MATCH (MART_ID, ROW_ID, MATCH_RANK, CLASS, SCORE, METHOD)"
                        + " VALUES (?, ?, ?, ?, ?, ?)", mart[0], item[0], rank + 1, m.classCode, m.score, m.method);
                }
                if (item[3] == null && !candidates.isEmpty() && "EXACT".equals(candidates.get(0).method)) {
                    Sql.update(db, "INSERT INTO MDC_CONFIRMATION (MART_ID, ROW_ID, CONFIRMED_CLASS, CONFIRMED_BY,"
                        + " CONFIRMED_DTTM) VALUES (?, ?, ?, ?, ?)", mart[0], item[0], candidates.get(0).classCode,
                        history.user, Sql.now());
                    auto++;
                }
            }
            history.status("completed", items.size(), auto);
            return Result.empty();
        } catch (Exception e) {
            history.status("failed", null, null);
            throw e;
        }
    }

    /**
     * Writes the mart MDC_MART's items with their confirmed class to export/&lt;MART&gt;_&lt;time&gt;.csv in the
     * batch-job repository, before a reload replaces them.
     */
    static Result export(Call c) throws Exception {
        Object martId = MartServices.martId(c);
        String name = c.macro("MDC_MART").trim().toUpperCase();
        File file = new File(new File(c.objectFolder("ARCHITECT"), "export"),
            name + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(Sql.now()) + ".csv");
        file.getParentFile().mkdirs();
        List<Object[]> fields = Sql.rows(c.db(), "SELECT NAME, INCOMING_NAME FROM MDC_MART_FIELD WHERE MART_ID = ?"
            + " ORDER BY FIELD_SEQ", martId);
        StringBuilder select = new StringBuilder("SELECT i.ROW_ID");
        StringBuilder header = new StringBuilder("ROW_ID");
        for (Object[] f : fields) {
            select.append(", i.").append(MartServices.field(f[0]));
            header.append(',').append(csv(f[1]));
        }
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
            out.println(header + ",CONFIRMED_CLASS,CONFIRMED_BY,CONFIRMED_DTTM");
            for (Object[] row : Sql.rows(c.db(), select + ", c.CONFIRMED_CLASS, c.CONFIRMED_BY, c.CONFIRMED_DTTM"
                + " FROM MDC_ITEM i LEFT JOIN MDC_CONFIRMATION c ON c.MART_ID = i.MART_ID AND c.ROW_ID = i.ROW_ID"
                + " WHERE i.MART_ID = ? ORDER BY i.ROW_ID", martId)) {
                StringBuilder line = new StringBuilder();
                for (Object value : row) {
                    line.append(line.length() == 0 ? "" : ",").append(csv(Sql.text(value)));
                }
                out.println(line);
            }
        }
        return Result.empty();
    }

    private static String csv(Object value) {
        String s = value == null ? "" : value.toString();
        return s.matches(".*[\",\\r\\n].*") ? "\"" + s.replace("\"", "\"\"") + "\"" : s;
    }

    /**
     * Process service: rebuilds the scheme MDC_SCHEME (Combine_Split, Abbreviations, Brand_Names, Synonyms or
     * BUZZ_WORDS) of CRL MDC_CRL_ID and language MDC_LANGUAGE from its lookup table or the buzz words.
     */
    static Result updateScheme(Call c) throws Exception {
        String scheme = c.macro("MDC_SCHEME").trim();
        Integer crlId = Sql.integer(c.macro("MDC_CRL_ID"));
        String language = c.macro("MDC_LANGUAGE").trim().toUpperCase();
        if (!scheme.equals("BUZZ_WORDS") && !SCHEMES.containsKey(scheme)) {
            throw new Exception("Unknown scheme " + scheme + ".");
        }
        Sql.update(c.db(), "DELETE FROM MDC_SCHEME WHERE CRL_ID = ? AND LANGUAGE = ? AND SCHEME = ?", crlId, language,
            scheme);
        if (scheme.equals("BUZZ_WORDS")) {
            Sql.update(c.db(), "INSERT INTO MDC_SCHEME (CRL_ID, LANGUAGE, SCHEME, DATA, STANDARD) SELECT CRL_ID,"
                + " LANGUAGE, ?, WORD, NULL FROM MDC_BUZZ_WORD WHERE CRL_ID = ? AND LANGUAGE = ?", scheme, crlId, language);
        } else {
            Sql.update(c.db(), "INSERT INTO MDC_SCHEME (CRL_ID, LANGUAGE, SCHEME, DATA, STANDARD) SELECT CRL_ID,"
                + " LANGUAGE, ?, DATA, STANDARD FROM MDC_LOOKUP WHERE CRL_ID = ? AND LANGUAGE = ? AND TABLE_NAME = ?",
                scheme, crlId, language, SCHEMES.get(scheme));
        }
        if (c.job != null) {
            c.job.log("Rebuilt scheme " + scheme + " of CRL " + crlId + ", language " + language + ".");
        }
        return Result.empty();
    }
}
