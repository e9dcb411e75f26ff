/*
 * Serializable bean for one match rule: an id, the word text, the assigned class and its
 * description, and a priority held as a code string. It does no validation, and each field stays
 * null until its setter runs.
 */
package com.qualabex.solutions.sdq.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A match rule: the words that, found in an item, give its class. priority holds the code of a
 * bizrule.Priority value.
 */
public class MatchRule implements IsSerializable {
    private String id;
    private String words;
    /**
     * Named clazz because class is a reserved word in Java.
     */
    private String clazz;
    private String clazzDescription;
    /**
     * Holds only the code, so turning it into a Priority value and back happens outside this bean.
     */
    private String priority;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public String getClazzDescription() {
        return clazzDescription;
    }

    public void setClazzDescription(String clazzDescription) {
        this.clazzDescription = clazzDescription;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }
}
