/*
 * Holds two counts of rules expired by a drop code action, one for match rules and one for
 * business rules; hasDroppedCodes reports whether either count is positive.
 */
package com.qualabex.solutions.sdq.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 *
 * Model class to capture number of rules expired due to drop code action.
 */
public class RulesWithDroppedCodes implements IsSerializable {

    private int matchRuleCount;
    private int bizRuleCount;

    public int getMatchRuleCount() {
        return matchRuleCount;
    }

    public void setMatchRuleCount(int matchRuleCount) {
        this.matchRuleCount = matchRuleCount;
    }

    public int getBizRuleCount() {
        return bizRuleCount;
    }

    public void setBizRuleCount(int bizRuleCount) {
        this.bizRuleCount = bizRuleCount;
    }
    
    /**
     * A negative count is treated like zero.
     */
    public boolean hasDroppedCodes() {
    	return bizRuleCount > 0 || matchRuleCount > 0;
    }
}
