package com.qualabex.solutions.gwt.client.util;

/**
 * Null-safe String helper methods.
 */
public class StringUtil {

    /**
     * Just a simple empty String.
     */
    public static final String EMPTY = "";

    /**
     * Default separator used by {@link #join}
     */
    public static final String DEFAULT_JOIN_SEPARATOR = ";";
    
    /**
     * Hide the constructor.
     */
    private StringUtil() {}

    /**
     * A safe <code>equals</code> for <code>String</code> type. This object
     * does a null check and calls the compared <code>String</code> type as
     * it's equals. NOTE - This uses the <a>String.equals</a> so the comparison
     * is case sensitive.
     * 
     * @param aStr
     *            The compared String, can be null.
     * @param anotherStr
     *            The target to be mapped, can be null.
     * @return true if the aStr equals anotherStr.<br>
     *         -false otherwise
     */
    public static final boolean equals(String aStr, String anotherStr) {
        // Two nulls are equal, while null and any non-null string are not.
        return aStr == null ? anotherStr == null : aStr.equals(anotherStr);
    }

    /**
     * A safe <code>equalsIgnoreCase</code> for <code>String</code> type. This
     * object does a null check and calls the compared <code>String</code> type
     * as it's equalsIgnoreCase, so the comparison is case insensitive.
     * 
     * @param aStr
     *            The compared String, can be null.
     * @param anotherStr
     *            The target to be mapped, can be null.
     * @return true if the aStr equalsIgnoreCase anotherStr.<br>
     *         -false otherwise
     */
    public static final boolean equalsIgnoreCase(String aStr, String anotherStr) {
        return aStr == null ? anotherStr == null : aStr.equalsIgnoreCase(anotherStr);
    }

    /**
     * A safe <code>not equals</code> for <code>String</code> type. This
     * object does a null check and calls the compared <code>String</code> type
     * as it's not equals. NOTE - This uses the <a>String.equals</a> so the
     * comparison is case sensitive.
     * 
     * @param aStr
     *            The compared String, can be null.
     * @param anotherStr
     *            The target to be mapped, can be null.
     * @return true if the aStr is not equals anotherStr.<br>
     *         -false otherwise
     */
    public static final boolean notEquals(String aStr, String anotherStr) {
        return !equals(aStr, anotherStr);
    }

    /**
     * A safe <code>not equals ignore case</code> for <code>String</code> type. This
     * object does a null check and calls the compared <code>String</code> type
     * as it's not equalsIgnoreCase, so the comparison is case insensitive.
     * 
     * @param aStr
     *            The compared String, can be null.
     * @param anotherStr
     *            The target to be mapped, can be null.
     * @return true if the aStr is not equals anotherStr ignoring case.<br>
     *         -false otherwise
     */
    public static final boolean notEqualsIgnoreCase(String aStr, String anotherStr) {
        return !equalsIgnoreCase(aStr, anotherStr);
    }

    /**
     * A safe <code>isEmpty</code> for <code>String</code> type.
     * 
     * @param aStr
     *            The <code>String</code> to be checked.
     * @return <li>true if aStr is empty ("") or null. </li><li>false otherwise</li>
     */
    public static final boolean isEmpty(String aStr) {
        // Whitespace counts as non-empty here; use isBlank to treat it as empty.
        return aStr == null || aStr.equals(EMPTY);
    }

    /**
     * A safe <code>isNotEmpty</code> for <code>String</code> type.
     * 
     * @param aStr
     *            The <code>String</code> to be checked.
     * @return <li>true if aStr is NOT empty("") and NOT null. </li><li>false otherwise</li>
     */
    public static final boolean isNotEmpty(String aStr) {
        return !isEmpty(aStr);
    }

    /**
     * Use this to check for a string that's blank. Blank is true if the string
     * is null or contains only characters up to and including the space character.
     * 
     * @param val
     *            could be null, could be empty ("")
     * @return true if it's null OR it's whitespace only. (" ")
     */
    public static final boolean isBlank(String val) {
        if (val == null) {
            return true;
        }
        for (int index = 0; index < val.length(); index++) {
            final char c = val.charAt(index);
            // Any char with a code of at most 0x20 counts as blank, including control characters
            // such as tab and newline. Non-ASCII spaces count as non-blank.
            if ((c > ' ')) {
                return false;
            }
        }
        return true;
    }

    /**
     * Use this to check for a string that's NOT blank. Blank is true if the
     * string is null or contains only characters up to and including the space
     * character.
     * 
     * @param val
     *            could be null, could be empty ("")
     * @return true if it's NOT null AND NOT whitespace only. (" ")
     */
    public static final boolean isNotBlank(String val) {
        return !StringUtil.isBlank(val);
    }
    
    /**
     * Returns either the passed in <code>String</code>, or, if the
     * <code>String</code> is <code>null</code>, an empty string ("").
     *
     * <pre>
     * StringUtil.defaultString(null)  = ""
     * StringUtil.defaultString("")    = ""
     * StringUtil.defaultString("bat") = "bat"
     * </pre>
     *
     * @see StringUtil#defaultString(String, String)
     *
     * @param str  the <code>String</code> to check, may be null
     * @return the passed in <code>String</code>, or the empty <code>String</code>
     *  if it was <code>null</code>
     */
    public static String defaultString(String str) {
        return defaultString(str, EMPTY);
    }

    /**
     * Returns either the passed in <code>String</code>, or a default value if
     * <code>str</code> is <code>null</code>.
     *
     * <pre>
     * StringUtil.defaultString(null, "NULL")  = "NULL"
     * StringUtil.defaultString("", "NULL")    = ""
     * StringUtil.defaultString("bat", "NULL") = "bat"
     * </pre>
     *
     * @param str  the <code>String</code> to check, may be null
     * @param defaultString  the default <code>String</code> to return
     *  if the input is <code>null</code>, may be null
     * @return the passed in <code>String</code>, or the default
     */
    public static String defaultString(String str, String defaultString) {
        return str == null ? defaultString : str;
    }
	
	/**
	 * Joins an array of objects using the default join separator ";".
	 * 
	 * @param objects the array of strings to join
	 * @return the concatenated string
	 */
	public static String join(Object[] objects) {
        // A null array is presumably turned into something join can handle. The result depends on
        // ArrayUtil.iterate.
        return join(ArrayUtil.iterate(objects), DEFAULT_JOIN_SEPARATOR);
    }

	/**
	 * Joins an array of objects using the specified join separator.
	 * 
	 * @param objects the array of strings to join
	 * @param separator the separator to join the strings with
	 * @return the concatenated string
	 */
	public static String join(Object[] objects, String separator) {
	    return join(ArrayUtil.iterate(objects), separator);
	}

    /**
     * Joins an iterable using the default join separator ";".
     *
     * @param iter the iterable to join
     * @return the concatenated string
     */
    public static String join(Iterable<?> iter) {
        return join(iter, DEFAULT_JOIN_SEPARATOR);
    }

    /**
     * Joins an iterable using the specified join separator.
     * 
     * @param iter the iterable to join
     * @param separator the separator to join the string values with
     * @return the concatenated string, or an empty string if iter is null
     */
	public static String join(Iterable<?> iter, String separator) {
        if (iter == null) {
            return StringUtil.EMPTY;
        }

        // A separator is added only when the buffer is non-empty. If the leading elements render
        // as empty text, no separator goes in front of the next one, so ["", "a"] joins to "a",
        // not ";a".
        StringBuilder buffer = new StringBuilder();
        for (Object object : iter) {
            if (buffer.length() > 0) {
                buffer.append(separator);
            }
            // Null elements are appended as the text "null".
            buffer.append(object);
        }

        return buffer.toString();
    }
	
	/**
     * Checks if all the characters are letters, digits or spaces
     * 
     * <pre>
     *   StringUtil.isAlphanumericSpace(null)   = false
     *   StringUtil.isAlphanumericSpace("")     = true
     *   StringUtil.isAlphanumericSpace("  ")   = true
     *   StringUtil.isAlphanumericSpace("abc ") = true
     *   StringUtil.isAlphanumericSpace("ab c") = true
     *   StringUtil.isAlphanumericSpace("ab3 ") = true
     *   StringUtil.isAlphanumericSpace("ab3c") = true
     *   StringUtil.isAlphanumericSpace("ab*c") = false
     * </pre>
     * 
     * @param str
     *            the String to check, may be null
     * @return <code>true</code> if only contains letters, spaces and digits, <code>false</code> if
     *         <code>null</code> or contains other characters
     */
    public static boolean isAlphanumericSpace(String str) {
        if (str == null) {
            return false;
        }
        int sz = str.length();
        for (int i = 0; i < sz; i++) {
            // Only the plain space character is allowed; tabs and other whitespace fail.
            // isLetterOrDigit accepts Unicode letters and digits, not only ASCII.
            if (Character.isLetterOrDigit(str.charAt(i)) == false && str.charAt(i) != ' ') {
                return false;
            }
        }
        return true;
    }

    /**
     * Add an ellipsis to a string of indeterminate length
     * 
     * @param str
     *            the target string
     * @return formatted string with trailing ellipsis " ..."
     */
    public static String addEllipsis(String str) {
        StringBuilder buf = new StringBuilder();
        // A null input yields "null ...".
        buf.append(str);
        buf.append(" ...");
        return buf.toString();
    }
}
