package com.qualabex.das.client.model;

/**
 * A user (subject) of the auth server. The login domain is set only when a stored principal of
 * one of the requested domains was found for the user.
 */
public class DfxUser {
    /**
     * A plain bean with no checks: every field stays null until set.
     */
    private String id;
    private String name;
    private String description;
    /**
     * Null means no stored principal of a requested domain was found; the setter accepts any
     * value.
     */
    private String loginDomain;
    private String parentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLoginDomain() {
        return loginDomain;
    }

    public void setLoginDomain(String loginDomain) {
        this.loginDomain = loginDomain;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
