// Stand-in for the vendor interface com.ralnoro.services.connection.ConnectionFactoryInterface
// (not available): hands out authenticated connections.
package com.ralnoro.services.connection;

public interface ConnectionFactoryInterface {
    ConnectionInterface getConnection(Credential credential) throws ConnectionFactoryException;
}
