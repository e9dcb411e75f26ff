// Stand-in for the vendor IDL exception com.ralnoro.iom.SASIOMDefs.GenericError (not available):
// the error a server call reports, with its message.
package com.ralnoro.iom.SASIOMDefs;

/**
 * Generated IDL holders implement Streamable with _read, _write and _type. This one does not, so
 * it cannot be put into an Any or marshalled on its own.
 */
public final class GenericError extends org.omg.CORBA.UserException {
    private static final long serialVersionUID = 1L;

    public GenericError() {
        super(GenericErrorHelper.id());
    }

    /**
     * Only the message becomes the exception text. A generated reason constructor puts the
     * repository id in front of the reason.
     */
    public GenericError(String message) {
        super(message);
    }
}
