package com.qualabex.das.client.model;

/**
 * A login of a user in one domain. The domain is null when the resolved name carries none.
 */
public class DfxPrincipal {
    private String id;
    private String username;
    private String domain;
    /**
     * The password is held as a plain String and handed back unchanged by the getter; no setter
     * checks its value.
     */
    private String password;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
