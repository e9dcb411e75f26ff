// Stand-in for the vendor class com.ralnoro.services.connection.ConnectionFactoryException (not
// available): a connection could not be made.
package com.ralnoro.services.connection;

public class ConnectionFactoryException extends Exception {
    private static final long serialVersionUID = 1L;

    public ConnectionFactoryException(String message) {
        super(message);
    }

    public ConnectionFactoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
