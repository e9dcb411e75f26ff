// Stand-in for the vendor class com.ralnoro.services.connection.CredentialsException (not
// available): a connection refused because of its credential.
package com.ralnoro.services.connection;

public class CredentialsException extends ConnectionFactoryException {
    private static final long serialVersionUID = 1L;

    private final Credential credential;

    /** @param cause the underlying Throwable, or null */
    public CredentialsException(String message, Object cause, Credential credential) {
        super(message, cause instanceof Throwable ? (Throwable) cause : null);
        this.credential = credential;
    }

    public Credential getCredential() {
        return credential;
    }
}
