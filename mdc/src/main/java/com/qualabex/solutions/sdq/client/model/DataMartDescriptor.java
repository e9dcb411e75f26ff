/*
 * Carries a data mart's identity, description, language settings, linked CRL and creator between
 * client and server over GWT RPC. Languages and locales are kept as comma-separated strings whose
 * entries pair up by position, and getLocaleForLanguage relies on that pairing to map a language
 * to its locale. isOwnedBy compares the stored creator name with a user's name.
 */
package com.qualabex.solutions.sdq.client.model;

import com.qualabex.solutions.gwt.client.rpc.User;
import com.google.gwt.user.client.rpc.IsSerializable;

public class DataMartDescriptor implements IsSerializable {
    protected String name;
    protected String description;
    /**
     * Comma-separated list, read as an array by getLanguagesAsArray; its order must match the
     * order of locales.
     */
    protected String languages;
    protected String locales;
    protected String defaultLanguage;
    protected String crlId;
    protected String crlDescription;
    protected String id;
    protected String createdBy;
    protected String creationDate;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public void setLocales(String locales) {
        this.locales = locales;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public String getLanguages() {
        return languages;
    }

    /**
     * Splits on the comma alone, so "en, fr" yields " fr" with a leading space. An empty string
     * yields one empty entry rather than none.
     */
    public String[] getLanguagesAsArray() {
        if (languages != null) {
            return languages.split(",");
        } else {
            return new String[0];
        }
    }

    public String getLocales() {
        return locales;
    }

    public String[] getLocalesAsArray() {
        if (locales != null) {
            return locales.split(",");
        } else {
            return new String[0];
        }
    }

    public String getCrlDescription() {
        return crlDescription;
    }

    public void setCrlDescription(String crlDescription) {
        this.crlDescription = crlDescription;
    }

    public String getCrlId() {
        return crlId;
    }

    public void setCrlId(String crlId) {
        this.crlId = crlId;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Finds the position of the language in the language list and returns the locale at that same
     * position. For example, languages "en,fr" and locales "en_US,fr_FR" give "fr_FR" for "fr",
     * because "fr" is at index 1. Matching is exact and case-sensitive, and an unknown language
     * returns null. The locale list needs at least as many entries as the language list.
     */
    public String getLocaleForLanguage(String language) {
        int i = 0;
        for (String lang : getLanguagesAsArray()) {
            if (lang.equals(language)) {
                return getLocalesAsArray()[i];
            }
            i++;
        }
        return null;
    }

    /**
     * Creator names are compared ignoring case, and a mart with no recorded creator is owned by
     * nobody.
     */
    public boolean isOwnedBy(User user) {
        return createdBy != null && createdBy.equalsIgnoreCase(user.getUsername());
    }
}
