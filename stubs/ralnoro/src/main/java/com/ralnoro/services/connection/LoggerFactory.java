// Stand-in for the vendor class com.ralnoro.services.connection.LoggerFactory (not available):
// formats the factory/connection ids that name a connection.
package com.ralnoro.services.connection;

public final class LoggerFactory {
    private LoggerFactory() {
    }

    /** ('f', 2, 'c', 7) gives "f2c7". */
    public static String formatOrderedPair(char firstTag, long first, char secondTag, long second) {
        return new StringBuilder().append(firstTag).append(first).append(secondTag).append(second).toString();
    }
}
