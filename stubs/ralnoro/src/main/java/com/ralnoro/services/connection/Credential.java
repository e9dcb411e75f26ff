// Stand-in for the vendor class com.ralnoro.services.connection.Credential (not available): what
// a connection is authenticated with.
package com.ralnoro.services.connection;

import java.io.Serializable;
import java.util.Locale;

public abstract class Credential implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String kind;
    private final Locale locale = Locale.getDefault();

    /** @param kind what sort of credential this is, e.g. "TRUST" */
    protected Credential(String kind) {
        this.kind = kind;
    }

    public String getKind() {
        return kind;
    }

    /** The locale of the client that made the credential. */
    public Locale getLocale() {
        return locale;
    }
}
