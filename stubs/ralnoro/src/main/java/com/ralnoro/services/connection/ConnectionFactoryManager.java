// Stand-in for the vendor class com.ralnoro.services.connection.ConnectionFactoryManager (not
// available): makes a connection factory for a configuration.
package com.ralnoro.services.connection;

public class ConnectionFactoryManager {
    public ConnectionFactoryInterface getFactory(ConnectionFactoryConfiguration configuration)
            throws ConnectionFactoryException {
        if (!(configuration instanceof ManualConnectionFactoryConfiguration))
            throw new ConnectionFactoryException("Unsupported connection factory configuration: " + configuration);
        return new ConnectionFactoryKernel(new ConnectionFactoryRequest(configuration));
    }
}
