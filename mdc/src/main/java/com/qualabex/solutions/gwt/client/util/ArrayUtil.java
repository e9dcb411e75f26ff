package com.qualabex.solutions.gwt.client.util;

import java.util.Arrays;
import java.util.Collections;

/**
 * Null-safe array helpers, shared by client and server code (GWT-translatable).
 */
public final class ArrayUtil {

    private ArrayUtil() {
        // Intentionally left blank to hide the public constructor.
    }

    /**
     * True for a null or zero-length array.
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /**
     * Iterates the array in order; a null array gives an empty Iterable.
     */
    public static <T> Iterable<T> iterate(T[] array) {
        if (array == null) {
            return Collections.emptyList();
        }
        // Arrays.asList gives a fixed-size view backed by the array rather than a copy, so later
        // writes to the array show through.
        return Arrays.asList(array);
    }
}
