// Stand-in for the Data Management Server: the parameters of a service or job, read from its object.
package com.qualabex.stub.dms;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The parameters a service or job declares. Uploaded objects (.ddf, .djf, ...) and {@link Registry#declare} use
 * the same properties text:
 * <pre>
 * input.fields  = NAME:STRING:40, AGE:INTEGER    (input fields NAME[:TYPE[:LENGTH]], default STRING:255)
 * output.fields = GREETING
 * input.vars    = MDC_MART, MDC_LANGUAGE        (input macros / job variables)
 * output.vars   = RESULT
 * </pre>
 */
final class Description {
    final List<String[]> inputFields;
    final List<String[]> outputFields;
    final List<String> inputVars;
    final List<String> outputVars;

    Description(String text) {
        Properties p = new Properties();
        try {
            p.load(new StringReader(text == null ? "" : text));
        } catch (IOException | IllegalArgumentException e) {
            // not a description: no parameters
        }
        inputFields = fields(p.getProperty("input.fields"));
        outputFields = fields(p.getProperty("output.fields"));
        inputVars = names(p.getProperty("input.vars"));
        outputVars = names(p.getProperty("output.vars"));
    }

    /** Each field as {name, type, length}. */
    private static List<String[]> fields(String list) {
        List<String[]> result = new ArrayList<String[]>();
        for (String f : names(list)) {
            String[] parts = f.split(":");
            String type = parts.length > 1 ? parts[1].trim().toUpperCase() : "STRING";
            String length = parts.length > 2 ? parts[2].trim() : "STRING".equals(type) ? "255" : "0";
            result.add(new String[] {parts[0].trim(), type, length});
        }
        return result;
    }

    private static List<String> names(String list) {
        List<String> result = new ArrayList<String>();
        if (list != null) {
            for (String s : list.split(",")) {
                if (s.trim().length() > 0) {
                    result.add(s.trim());
                }
            }
        }
        return result;
    }
}
