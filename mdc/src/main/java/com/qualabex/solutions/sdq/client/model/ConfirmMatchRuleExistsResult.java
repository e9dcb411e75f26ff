package com.qualabex.solutions.sdq.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * When saving a Match Rule, a check is done to see if one exists already with the same set of
 * conditions. If it does exist, the result of this check is placed here, so we can display
 * an appropriate error message.
 */
public class ConfirmMatchRuleExistsResult implements IsSerializable {
    /**
     * Only the save check fills this status. When it is NEW, existingRule is presumably unset;
     * with SAME, PRIORITY or CODECHANGE it holds the rule that conflicts.
     */
    public enum Status implements IsSerializable{
        NEW,
        SAME,
        PRIORITY,
        CODECHANGE
    }
    
    private MatchRule rule;
    private MatchRule existingRule;
    private Status status;
    
    public MatchRule getRule() {
        return rule;
    }
    public void setRule(MatchRule rule) {
        this.rule = rule;
    }
    public MatchRule getExistingRule() {
        return existingRule;
    }
    public void setExistingRule(MatchRule existingRule) {
        this.existingRule = existingRule;
    }
    public Status getStatus() {
        return status;
    }
    public void setStatus(Status status) {
        this.status = status;
    }
}
