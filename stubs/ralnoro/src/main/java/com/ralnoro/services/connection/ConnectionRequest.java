// Stand-in for the vendor class com.ralnoro.services.connection.ConnectionRequest (not
// available): one request for a connection, made to a factory with a credential.
package com.ralnoro.services.connection;

public class ConnectionRequest {
    private final ConnectionFactoryKernel factory;
    private final Credential credential;

    public ConnectionRequest(ConnectionFactoryKernel factory, Credential credential) {
        this.factory = factory;
        this.credential = credential;
    }

    public Credential getCredential() {
        return credential;
    }

    public ConnectionFactoryKernel getFactory() {
        return factory;
    }
}
