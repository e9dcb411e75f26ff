package com.qualabex.das.client;

import com.qualabex.das.client.exception.DfxAuthException;
import com.qualabex.das.client.model.DfxAuthClientDescriptor;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Resolves the server URL once per class load, so a JNDI entry changed later is not picked up by
 * the two-argument factory methods.
 */
public class DfxAuthClientFactory {
    private static final String DEFAULT_DAS_URL = "iom://localhost:21030;BRIDGE";
    private static final String DAS_URL_KEY = "java:comp/env/dfAuthServerAddress";
    private static final String DAS_URL;

    static {
        String url = getUrl();
        // Falls back to the local default when JNDI has no entry or the lookup fails.
        DAS_URL = (url != null ? url : DEFAULT_DAS_URL);
    }

    /**
     * Looks up the DAS URL from the configured {@code javax.naming.Context}
     * (JNDI) and creates a new {@code DfxAuthClient} using the specified
     * credentials which can then be used to make calls to the DAS server.
     * 
     * @param user user ID
     * @param password password
     * @return a new {@code DfxAuthClient}
     * @throws DfxAuthException
     */
    public static DfxAuthClient create(String user, String password) throws DfxAuthException {
        // Uses the URL cached at class load rather than calling getUrl() again.
        return new DfxAuthClient(DAS_URL, user, password);
    }

    /**
     * Creates a new {@code DfxAuthClient} for the specified URL using the specified
     * credentials which can then be used to make calls to the DAS server.
     * 
     * @param url DAS server URL
     * @param user user ID
     * @param password password
     * @return a new {@code DfxAuthClient}
     * @throws DfxAuthException
     */
    public static DfxAuthClient create(String url, String user, String password)
            throws DfxAuthException {
        return new DfxAuthClient(url, user, password);
    }

    /**
     * Uses the DAS URL looked up from the configured {@code javax.naming.Context}.
     */
    public static DfxAuthClientDescriptor getDescriptor(String user, String password) {
        return getDescriptor(DAS_URL, user, password);
    }

    public static DfxAuthClientDescriptor getDescriptor(String url, String user, String password) {
        // Keeps the URL exactly as passed as the short form, next to the full URI built with the
        // credentials.
        return new DfxAuthClientDescriptor(DfxAuthClient.createURI(url, user, password), url);
    }

    /**
     * Looks up the DAS URL from the configured {@code javax.naming.Context}
     * (JNDI)
     * 
     * @return a DAS URL, or null if none is configured
     */
    public static String getUrl() {
        // Any NamingException, including a missing InitialContext, is treated as "not configured"
        // and yields null; a non-string entry throws ClassCastException instead.
        try {
            InitialContext cx = new InitialContext();
            return (String) cx.lookup(DAS_URL_KEY);
        } catch (NamingException e) {
            // assume the URL has not been configured
        }
        return null;
    }
}
