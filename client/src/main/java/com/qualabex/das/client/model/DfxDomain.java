/*
 * Plain bean for one authentication domain: a name, a description and two flags. Each getter
 * returns what its setter last stored. Until a setter runs, the strings are null and the flags
 * false.
 */
package com.qualabex.das.client.model;

/**
 * An authentication domain stored on the auth server.
 */
public class DfxDomain {
    private String name;
    private String description;
    private boolean partOfLogin;
    /**
     * False until set, so a domain built without calling the setter reports principals as not
     * case-sensitive.
     */
    private boolean principalsCaseSensitive;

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

    public boolean isPartOfLogin() {
        return partOfLogin;
    }

    public void setPartOfLogin(boolean partOfLogin) {
        this.partOfLogin = partOfLogin;
    }

    public boolean isPrincipalsCaseSensitive() {
        return principalsCaseSensitive;
    }

    public void setPrincipalsCaseSensitive(boolean principalsCaseSensitive) {
        this.principalsCaseSensitive = principalsCaseSensitive;
    }
}
