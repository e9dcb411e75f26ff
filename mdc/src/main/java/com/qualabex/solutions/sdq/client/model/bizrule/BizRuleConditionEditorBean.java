package com.qualabex.solutions.sdq.client.model.bizrule;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Convenience object for encapsulating the value lists and conditions used in the editing of a business rule condition.
 */
public class BizRuleConditionEditorBean implements IsSerializable
{
	
	/**
	 * The value lists for a business rule.
	 * 
	 * @see BizRuleValueList
	 */
	private BizRuleValueList[] valueLists;
	
	/**
	 * The list of conditions where each row of the editor maps to a single condition.
	 */
	private BizRuleCondition[] conditions;
	
	
	/**
	 * Returns the array itself, so callers that edit it change this bean.
	 */
	public BizRuleValueList[] getValueLists() {
		return valueLists;
	}
	
	public void setValueLists(BizRuleValueList[] valueLists) {
		this.valueLists = valueLists;
	}
	
	/**
	 * Each element matches one editor row; may be null until set.
	 */
	public BizRuleCondition[] getConditions() {
		return conditions;
	}
	
	public void setConditions(BizRuleCondition[] conditions) {
		this.conditions = conditions;
	}
	
}
