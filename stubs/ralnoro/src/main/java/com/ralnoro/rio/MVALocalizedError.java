// Stand-in for the vendor class com.ralnoro.rio.MVALocalizedError (not available): raises the
// error of a numbered code. The localized texts are not here, so the message names the code.
package com.ralnoro.rio;

public final class MVALocalizedError {
    private MVALocalizedError() {
    }

    public static void throwLocalizedRIOException(int code) throws RIOException {
        throw new RIOException("RIO error " + code, code);
    }
}
