/*
 * A DfxAuthException subtype, so any catch of DfxAuthException also catches it; each constructor
 * passes its message and cause unchanged to the superclass.
 */
package com.qualabex.das.client.exception;

/*
 * Signals problems getting connected to the auth server.
 */
public class ConnectException extends DfxAuthException {

    private static final long serialVersionUID = 8001286728108051002L;

    public ConnectException() {
        super();
    }

    public ConnectException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConnectException(String message) {
        super(message);
    }

    public ConnectException(Throwable cause) {
        super(cause);
    }
}
