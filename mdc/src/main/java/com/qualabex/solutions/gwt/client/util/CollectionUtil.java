package com.qualabex.solutions.gwt.client.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe collection helpers, shared by client and server code (GWT-translatable).
 */
public final class CollectionUtil {

    private CollectionUtil() {
        // Intentionally left blank to hide the public constructor.
    }

    /**
     * Null and empty are treated alike, so callers need no separate null check.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
