// Stand-in for the vendor class com.ralnoro.services.connection.ConnectionFactoryKernel (not
// available): the connection factory. The sign-in server it connects to is the in-process
// stand-in LocalAuthDirectory, which checks the user name and password of every connection.
package com.ralnoro.services.connection;

import com.ralnoro.iom.DFAuthServer.LocalAuthDirectory;

import java.util.concurrent.atomic.AtomicLong;

public class ConnectionFactoryKernel implements ConnectionFactoryInterface {
    private static final AtomicLong kernelIDs = new AtomicLong();

    private final long kernelID = kernelIDs.incrementAndGet();
    private final AtomicLong connectionIDs = new AtomicLong();
    private final ConnectionFactoryRequest request;

    public ConnectionFactoryKernel(ConnectionFactoryRequest request) {
        this.request = request;
    }

    public ConnectionInterface getConnection(Credential credential) throws ConnectionFactoryException {
        if (!(credential instanceof PasswordCredential))
            throw new InvalidCredentialsException("The server accepts only a user name and password.", credential);
        final org.omg.CORBA.Object object = LocalAuthDirectory.load().login((PasswordCredential) credential);
        return new ConnectionInterface() {
            public org.omg.CORBA.Object getObject() {
                return object;
            }
        };
    }

    public long getKernelID() {
        return kernelID;
    }

    public long assignConnectionID() {
        return connectionIDs.incrementAndGet();
    }

    public ConnectionFactoryRequest getRequest() {
        return request;
    }

    /** Every connection is checked afresh, so no user is cached and there is nothing to remove. */
    public void removeUserFromCache(Credential user) {
    }
}
