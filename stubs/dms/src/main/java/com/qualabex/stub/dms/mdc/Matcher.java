// Part of the stand-in for the Data Management Server's MDC services: the plain rule that stands in for the
// engine's fuzzy matching of item descriptions to taxonomy classes.
package com.qualabex.stub.dms.mdc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Matches descriptions to the classes of one CRL by word overlap. Both sides are standardised first with the
 * CRL's generated schemes for the language (combine/split phrases, then abbreviations, brand names and synonyms
 * word by word, then buzz words dropped), upper-cased, with one-letter words dropped and a plural s cut. The score
 * is the Dice overlap of the two word sets, 0 to 100; equal word sets are an EXACT match, others FUZZY.
 * A description promoted as a previous match of the CRL (same standardised words) gets its class first, as a
 * PREVIOUS match scoring 100. Before that, the class of the first match rule of the CRL and language (by priority,
 * then longest) whose words are all among the description's is put first as a MATCHRULE match scoring 100.
 */
public final class Matcher {
    /** One candidate class for a description. */
    public static final class Candidate {
        public final String classCode;
        public final String classDisplay;
        public final String description;
        public final int level;
        public final double score;
        public final String method;

        Candidate(Object[] cls, double score, String method) {
            this.classCode = (String) cls[0];
            this.classDisplay = (String) cls[1];
            this.description = (String) cls[2];
            this.level = ((Number) cls[3]).intValue();
            this.score = score;
            this.method = method;
        }
    }

    private final Connection db;
    private final int crlId;
    private final List<Object[]> classes;
    private final Map<String, Map<String, Map<String, String>>> schemes = new HashMap<>();
    private final Map<String, List<Set<String>>> classWords = new HashMap<>();
    private final Map<String, List<Map.Entry<List<String>, Object[]>>> rules = new HashMap<>();

    public Matcher(Connection db, int crlId) throws SQLException {
        this.db = db;
        this.crlId = crlId;
        this.classes = Sql.rows(db, "SELECT CLASS, CLASS_DISPLAY, DESCRIPTION, CLASS_LEVEL FROM MDC_CLASS"
            + " WHERE CRL_ID = ? ORDER BY CLASS", crlId);
    }

    /** The best classes for a description, at most max, each scoring at least threshold (and above 0). */
    public List<Candidate> match(String text, String language, int max, double threshold) throws SQLException {
        List<String> standardised = words(text, language);
        Set<String> words = new LinkedHashSet<>(standardised);
        List<Set<String>> known = classWords(language);
        List<Candidate> found = new ArrayList<>();
        for (int i = 0; i < classes.size(); i++) {
            Set<String> common = new HashSet<>(words);
            common.retainAll(known.get(i));
            if (common.isEmpty()) {
                continue;
            }
            double score = Math.round(2000.0 * common.size() / (words.size() + known.get(i).size())) / 10.0;
            if (score >= threshold) {
                found.add(new Candidate(classes.get(i), score, words.equals(known.get(i)) ? "EXACT" : "FUZZY"));
            }
        }
        found.sort(Comparator.comparingDouble((Candidate c) -> -c.score).thenComparingInt(c -> -c.level)
            .thenComparing(c -> c.classCode));
        for (Map.Entry<List<String>, Object[]> rule : rules(language)) {
            if (words.containsAll(rule.getKey())) {
                found.removeIf(c -> c.classCode.equals(rule.getValue()[0]));
                found.add(0, new Candidate(rule.getValue(), 100, "MATCHRULE"));
                break;
            }
        }
        Object previous = Sql.one(db, "SELECT CLASS FROM MDC_PREVIOUS_MATCH WHERE CRL_ID = ? AND LANGUAGE = ?"
            + " AND DESCRIPTION = ?", crlId, language == null ? "" : language.toUpperCase(),
            String.join(" ", standardised));
        for (Object[] cls : classes) {
            if (cls[0].equals(previous)) {
                found.removeIf(c -> c.classCode.equals(previous));
                found.add(0, new Candidate(cls, 100, "PREVIOUS"));
            }
        }
        return found.size() > max ? found.subList(0, Math.max(0, max)) : found;
    }

    /** The standardised words of a text, in order. */
    public List<String> words(String text, String language) throws SQLException {
        Map<String, Map<String, String>> scheme = scheme(language);
        String upper = " " + String.join(" ", split(text)) + " ";
        for (Map.Entry<String, String> e : scheme.get("Combine_Split").entrySet()) {
            upper = upper.replace(" " + String.join(" ", split(e.getKey())) + " ", " " + e.getValue() + " ");
        }
        List<String> words = new ArrayList<>();
        for (String word : split(upper)) {
            for (String name : new String[] {"Abbreviations", "Brand_Names", "Synonyms"}) {
                word = scheme.get(name).getOrDefault(word, word);
            }
            for (String w : split(word)) {
                if (w.length() > 1 && !scheme.get("BUZZ_WORDS").containsKey(w)) {
                    words.add(stem(w));
                }
            }
        }
        return words;
    }

    /** The standardised words of each class description, in class order, computed once a language. */
    List<Set<String>> classWords(String language) throws SQLException {
        List<Set<String>> known = classWords.get(language);
        if (known == null) {
            known = new ArrayList<>();
            for (Object[] cls : classes) {
                known.add(new HashSet<>(words((String) cls[2], language)));
            }
            classWords.put(language, known);
        }
        return known;
    }

    /**
     * The match rules of the CRL and language, by priority, then longest, as their standardised words (never none)
     * and their class (one of the CRL's), read once a language for the life of the matcher: one call or job.
     */
    private List<Map.Entry<List<String>, Object[]>> rules(String language) throws SQLException {
        List<Map.Entry<List<String>, Object[]>> known = rules.get(language);
        if (known == null) {
            known = new ArrayList<>();
            for (Object[] rule : Sql.rows(db, "SELECT RULE_TEXT, CLASS FROM MDC_MATCH_RULE WHERE CRL_ID = ?"
                + " AND LANGUAGE = ? ORDER BY CASE PRIORITY WHEN 'H' THEN 1 WHEN 'M' THEN 2 ELSE 3 END,"
                + " LENGTH(RULE_TEXT) DESC", crlId, language == null ? "" : language.toUpperCase())) {
                List<String> ruleWords = words((String) rule[0], language);
                for (Object[] cls : classes) {
                    if (!ruleWords.isEmpty() && cls[0].equals(rule[1])) {
                        known.add(new AbstractMap.SimpleEntry<>(ruleWords, cls));
                        break;
                    }
                }
            }
            rules.put(language, known);
        }
        return known;
    }

    private Map<String, Map<String, String>> scheme(String language) throws SQLException {
        Map<String, Map<String, String>> scheme = schemes.get(language);
        if (scheme == null) {
            scheme = new HashMap<>();
            for (String name : new String[] {"Combine_Split", "Abbreviations", "Brand_Names", "Synonyms", "BUZZ_WORDS"}) {
                scheme.put(name, new HashMap<>());
            }
            for (Object[] e : Sql.rows(db, "SELECT SCHEME, DATA, STANDARD FROM MDC_SCHEME WHERE CRL_ID = ?"
                + " AND LANGUAGE = ?", crlId, language == null ? "" : language.toUpperCase())) {
                Map<String, String> entries = scheme.get(e[0]);
                if (entries != null) {
                    entries.put(String.join(" ", split((String) e[1])),
                        e[2] == null ? "" : String.join(" ", split((String) e[2])));
                }
            }
            schemes.put(language, scheme);
        }
        return scheme;
    }

    /** The words of a text in upper case. */
    static List<String> split(String text) {
        List<String> words = new ArrayList<>();
        for (String w : (text == null ? "" : text.toUpperCase()).split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty()) {
                words.add(w);
            }
        }
        return words;
    }

    private static String stem(String word) {
        if (word.length() > 4 && (word.endsWith("CHES") || word.endsWith("SHES") || word.endsWith("XES"))) {
            return word.substring(0, word.length() - 2);
        }
        if (word.length() > 3 && word.endsWith("S") && !word.endsWith("SS")) {
            return word.substring(0, word.length() - 1);
        }
        return word;
    }
}
