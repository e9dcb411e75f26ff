// Stand-in for the vendor class com.ralnoro.text.Info (not available): the table entry, name and
// width that one format instance was created with.
package com.ralnoro.text;

public class Info {
    private final TableEntry entry;
    private final String baseFormat;
    int width;

    /** A width below 1 (none given) takes the entry's default width. */
    public Info(TableEntry entry, String baseFormat, int width) {
        this.entry = entry;
        this.baseFormat = baseFormat;
        this.width = width < 1 ? entry.getDefaultWidth() : width;
    }

    public String getBaseFormat() {
        return baseFormat;
    }

    public int getWidth() {
        return width;
    }

    public TableEntry getEntry() {
        return entry;
    }
}
