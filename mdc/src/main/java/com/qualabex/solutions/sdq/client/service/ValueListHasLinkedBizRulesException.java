package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleDescriptor;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleValueList;

/**
 * Thrown when a value list still has business rules linked to it; it carries both so the client
 * can show which rules block the action.
 */
public class ValueListHasLinkedBizRulesException extends SerializableException {
    
    private static final long serialVersionUID = 8708793032663510938L;
    
    /**
     * The value list that has linked business rules.
     */
    private BizRuleValueList valueList;
    
    /**
     * The linked business rules.
     */
    private BizRuleDescriptor[] linkedBizRules;
    
    /**
     * Empty constructor required for serialization.
     */
    public ValueListHasLinkedBizRulesException() {
        super();
    }
    
    /**
     * Constructs a <code>ValueListHasLinkedBizRulesException</code> instance
     * using a value list and set of linked business rules.
     * 
     * @param valueList The value list that has linked business rules.
     * @param linkedBizRules The linked business rules.
     */
    public ValueListHasLinkedBizRulesException(BizRuleValueList valueList,
                                               BizRuleDescriptor[] linkedBizRules) {
        this.valueList = valueList;
        // The array is stored as given, so later changes by the caller show through
        // getLinkedBizRules.
        this.linkedBizRules = linkedBizRules;
    }
    
    /**
     * Gets the value list that has linked business rules.
     * 
     * @return The value list that has linked business rules.
     */
    public BizRuleValueList getValueList() {
        return valueList;
    }
    
    /**
     * Gets the linked business rules.
     * 
     * @return The linked business rules. 
     */
    public BizRuleDescriptor[] getLinkedBizRules() {
        return linkedBizRules;
    }
}
