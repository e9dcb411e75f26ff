// Stand-in for the vendor class com.ralnoro.text.TableEntry (not available): one entry of the
// format lookup table, naming the class that implements the format and its width range.
package com.ralnoro.text;

import java.util.Locale;

public abstract class TableEntry implements FormatDescription {
    private final String name;
    private final String className;
    private Locale formatLocale;

    /**
     * @param name the format name as written in the table, e.g. "Fw.d" or "BESTw"
     */
    protected TableEntry(String name, String className) {
        this.name = name;
        this.className = className;
    }

    /** The name without its width part: "Fw.d" gives "F". */
    public String getBaseFormatName() {
        int w = name.lastIndexOf('w');
        return w > 0 && (w == name.length() - 1 || name.startsWith("w.d", w)) ? name.substring(0, w) : name;
    }

    String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public Locale getFormatLocale() {
        return formatLocale;
    }

    public void setFormatLocale(Locale formatLocale) {
        this.formatLocale = formatLocale;
    }

    public abstract int getDefaultWidth();

    public abstract int getMinWidth();

    public abstract int getMaxWidth();
}
