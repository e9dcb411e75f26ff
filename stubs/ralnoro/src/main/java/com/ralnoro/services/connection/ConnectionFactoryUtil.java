// Stand-in for the vendor class com.ralnoro.services.connection.ConnectionFactoryUtil (not
// available): prints name/value pairs.
package com.ralnoro.services.connection;

public final class ConnectionFactoryUtil {
    private ConnectionFactoryUtil() {
    }

    /** {{"a","1"},{"b","2"}} gives "(a=1, b=2)". */
    public static String nvPairsToString(String[][] pairs) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < pairs.length; i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(pairs[i][0]).append('=').append(pairs[i][1]);
        }
        return sb.append(')').toString();
    }
}
