// Stand-in for the vendor class com.ralnoro.services.connection.ConnectionFactoryRequest (not
// available): the configuration a factory was asked for.
package com.ralnoro.services.connection;

public class ConnectionFactoryRequest {
    private final ConnectionFactoryConfiguration configuration;

    public ConnectionFactoryRequest(ConnectionFactoryConfiguration configuration) {
        this.configuration = configuration;
    }

    public ConnectionFactoryConfiguration getOriginalConfiguration() {
        return configuration;
    }
}
