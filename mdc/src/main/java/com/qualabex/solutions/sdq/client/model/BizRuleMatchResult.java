/*
 * Serializable value bean for one row of a business-rule test result. It holds the matching rule's
 * numeric id and label, plus the code, description, priority and score of the class that rule
 * assigns. GWT RPC rebuilds it on the client through the implicit no-argument constructor and the
 * non-final fields.
 */
package com.qualabex.solutions.sdq.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * One row of a business rule test: the rule that matched and the class it gives.
 */
public class BizRuleMatchResult implements IsSerializable {
    /**
     * An int, so it is 0 rather than null until set.
     */
    private int bizRuleId;
    private String bizRuleLabel;
    private String code;
    private String description;
    /**
     * Kept as text like score, so this bean does no numeric parsing or ordering of either value.
     */
    private String priority;
    private String score;

    public int getBizRuleId() {
        return bizRuleId;
    }

    public void setBizRuleId(int bizRuleId) {
        this.bizRuleId = bizRuleId;
    }

    public String getBizRuleLabel() {
        return bizRuleLabel;
    }

    public void setBizRuleLabel(String bizRuleLabel) {
        this.bizRuleLabel = bizRuleLabel;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
