package com.qualabex.solutions.sdq.client.model;

/**
 * The field filter is for use in expanded view (for class-based results) only, hence the root cd table.
 */
public class ClassStringFieldFilter extends StringFieldFilter {

    public ClassStringFieldFilter() {
        /*
        * Empty server-side constructor.
        */
    }

    public ClassStringFieldFilter(String fieldName, String value) {
        super(fieldName, value);
    }

    /**
     * This edits the parent's SQL text, so it depends on the parent expression containing "upper("
     * exactly as written. Any other casing or form leaves the field unqualified.
     */
    @Override
    public String getExpression() {
        // Need to explicitly qualify this field to 'cd' to avoid SQL reference ambiguity on join rs field
        return super.getExpression().replace("upper(", "upper(cd.");
    }
}
