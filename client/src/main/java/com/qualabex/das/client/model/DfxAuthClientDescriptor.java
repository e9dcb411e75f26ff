/*
 * Holds a SASURI and an optional short URL; host, port and full URL are read from the URI on every
 * call, never cached.
 */
package com.qualabex.das.client.model;

import com.ralnoro.iom.orb.SASURI;

public class DfxAuthClientDescriptor {
    private SASURI uri;
    private String shortUrl;

    public DfxAuthClientDescriptor(SASURI uri) {
        this.uri = uri;
    }

    public DfxAuthClientDescriptor(SASURI uri, String shortUrl) {
        this(uri);
        this.shortUrl = shortUrl;
    }

    public String getHost() {
        return uri.getHost();
    }

    public int getPort() {
        return uri.getPort();
    }

    public String getUrl() {
        return uri.toBlottedString();
    }

    public String getShortUrl() {
        // Null when the one-argument constructor was used.
        return shortUrl;
    }
}
