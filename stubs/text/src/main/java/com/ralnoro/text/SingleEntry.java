// Stand-in for the vendor class com.ralnoro.text.SingleEntry (not available): a table entry for
// one format name. It also keeps the currency symbol that a pattern cannot hold as it is (one
// with a '.') and puts it back into formatted text.
package com.ralnoro.text;

public class SingleEntry extends SASFormatEntry {
    /** True once a local currency symbol has been replaced by its stand-in text. */
    public boolean m_isReplaced;
    private String replacedSymbol;

    public SingleEntry(String name, String className) {
        super(name, className);
    }

    public String getCurrecnySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /** Uses the symbol without its dots while formatting; restore puts the real one back. */
    public void replaceLocalCurrencySymbol(String symbol) {
        replacedSymbol = symbol;
        currencySymbol = symbol.replace(".", "");
        m_isReplaced = true;
    }

    public StringBuffer restore(StringBuffer formatted) {
        if (!m_isReplaced || currencySymbol.length() == 0)
            return formatted;
        int i = formatted.indexOf(currencySymbol);
        if (i >= 0)
            formatted.replace(i, i + currencySymbol.length(), replacedSymbol);
        return formatted;
    }
}
