package com.qualabex.solutions.sdq.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Describes a classification rule library (CRL) a data mart can be built on.
 */
public class CRLMetadata implements IsSerializable {
    /**
     * Defaults to 0 until setId is called.
     */
    private int id;
    private String name;
    private String description;
    private String defaultLanguage;
    private String languages;
    private String locales;
    private boolean useBusinessRules;
    /**
     * Comma-separated list of the fields business rules may be bound to.
     */
    private String bizRuleFields;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public void setLocales(String locales) {
        this.locales = locales;
    }

    public boolean getUseBusinessRules() {
        return useBusinessRules;
    }

    /**
     * Takes a Boolean but stores a boolean, so a null argument throws NullPointerException on
     * unboxing.
     */
    public void setUseBusinessRules(Boolean useBusinessRules) {
        this.useBusinessRules = useBusinessRules;
    }

    public void setBizruleFields(String bizRuleFields) {
        this.bizRuleFields = bizRuleFields;
    }

    /**
     * Splits the field list on ","; a null list gives an empty array.
     */
    public String[] getBizRuleFieldsAsArray() {
        if (bizRuleFields != null) {
            // Pieces are not trimmed: "a, b" gives "a" and " b". Trailing empty pieces are
            // dropped, so "a,b," gives two, and an empty string gives one empty element.
            return bizRuleFields.split(",");
        } else {
            return new String[0];
        }
    }
}
