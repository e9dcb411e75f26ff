// Stand-in for the vendor class com.ralnoro.services.connection.FatalConnectionFactoryException
// (not available): the server cannot be reached at all, whatever the credential.
package com.ralnoro.services.connection;

public class FatalConnectionFactoryException extends ConnectionFactoryException {
    private static final long serialVersionUID = 1L;

    public FatalConnectionFactoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
