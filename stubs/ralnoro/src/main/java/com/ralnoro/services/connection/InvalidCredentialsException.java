// Stand-in for the vendor class com.ralnoro.services.connection.InvalidCredentialsException (not
// available): the server does not know the user or the password is wrong.
package com.ralnoro.services.connection;

public class InvalidCredentialsException extends CredentialsException {
    private static final long serialVersionUID = 1L;

    public InvalidCredentialsException(String message, Credential credential) {
        super(message, null, credential);
    }
}
