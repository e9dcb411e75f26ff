package com.qualabex.solutions.sdq.client.model.bizrule;

import com.qualabex.solutions.gwt.client.rpc.ResultsPage;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Set;

/**
 * Container for the payload data returned from the BizRule table pickers.  The payload contains a set of business rule
 * IDs that cannot be linked to in the picker.
 */
public class BizRulePickerData implements IsSerializable
{
	
	/**
	 * One page of rules exactly as the server returned them, before any client-side filtering.
	 */
	private ResultsPage<BizRule>  bizRules;
	private Set<Integer>          linkedBizRuleIds;
	
	
	public ResultsPage<BizRule> getBizRules() {
		return bizRules;
	}
	
	public void setBizRules(ResultsPage<BizRule> bizRules) {
		this.bizRules = bizRules;
	}
	
	/**
	 * Ids the server reports as already linked; the proxy drops these from the picker and calls
	 * contains on it without a null check.
	 */
	public Set<Integer> getLinkedBizRuleIds() {
		return linkedBizRuleIds;
	}
	
	public void setLinkedBizRuleIds(Set<Integer> linkedBizRuleIds) {
		this.linkedBizRuleIds = linkedBizRuleIds;
	}
	
	
}
