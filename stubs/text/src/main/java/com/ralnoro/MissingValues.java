// Stand-in for the vendor class com.ralnoro.MissingValues (not available): the missing value
// that SASFormat writes as ".". Only the member the project's code uses.
package com.ralnoro;

public final class MissingValues {
    /** The ordinary missing value. */
    public static final MissingValues Dot = new MissingValues(".");

    private final String text;

    private MissingValues(String text) {
        this.text = text;
    }

    public String toString() {
        return text;
    }
}
