// Stand-in for the vendor interface
// com.ralnoro.services.connection.ConnectionFactoryConfiguration (not available): what a
// connection factory is built from.
package com.ralnoro.services.connection;

public interface ConnectionFactoryConfiguration {
    /** Whether connections must go to the configured server without being redirected. */
    boolean isNoRedirect();
}
