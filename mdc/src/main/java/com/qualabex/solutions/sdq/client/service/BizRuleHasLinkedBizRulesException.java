package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleDescriptor;

/**
 * Thrown when a BizRule cannot be deleted because it is linked to
 * other BizRules.
 */
public class BizRuleHasLinkedBizRulesException extends SerializableException {

	private static final long	serialVersionUID	= 4209351639575612257L;

	private BizRuleDescriptor	bizRule;
	private BizRuleDescriptor[]	linkedBizRules;

	/** Creates an empty BizRuleHasLinkedBizRulesException object. */
	public BizRuleHasLinkedBizRulesException() {
		// For serialization only.
	}

	/**
	 * Creates a BizRuleHasLinkedBizRulesException object with the specified
	 * BizRule and its linked BizRules.
	 */
	public BizRuleHasLinkedBizRulesException(BizRuleDescriptor bizRule, BizRuleDescriptor[] linkedBizRules) {
		// Both values are stored as passed. The array is not copied and may be null or empty.
		this.bizRule = bizRule;
		this.linkedBizRules = linkedBizRules;
	}

	/** Returns the BizRule that could not be deleted. */
	public BizRuleDescriptor getBizRule() {
		return bizRule;
	}

	/** Returns the BizRules linked to the BizRule. */
	public BizRuleDescriptor[] getLinkedBizRules() {
		return linkedBizRules;
	}
}
