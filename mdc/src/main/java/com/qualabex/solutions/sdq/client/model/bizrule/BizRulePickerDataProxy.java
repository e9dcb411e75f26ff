/*
 * Serves pages of business rules to a link picker by fetching them through RuleService, then
 * filtering and patching them against the client's unsaved state. create indexes the local rules
 * by id and registers filters that drop the rule being edited, locally deleted rules and locally
 * modified rules. The sets are referenced, not copied, so later changes by the caller affect
 * filtering. setLocallyLinkedBizRules must be called before getBizRulesForPicker, because its
 * success handler reads that set.
 */
package com.qualabex.solutions.sdq.client.model.bizrule;

import com.qualabex.solutions.gwt.client.rpc.ResultsPage;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.sdq.client.service.RuleService;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BizRulePickerDataProxy
{

	public interface BizRuleFilter
	{
		boolean accept(BizRule rule);
	}
	
	public static BizRulePickerDataProxy create(final int bizRuleIdToEdit, final List<BizRule> bizRules, final Set<Integer> deletedBizRules,
			final Set<Integer> modifiedBizRules, final Map<String,String> macros)
	{
		final BizRulePickerDataProxy dataProxy = new BizRulePickerDataProxy();
		dataProxy.macros = macros;
		dataProxy.deletedBizRules = deletedBizRules;
		dataProxy.modifiedBizRules = modifiedBizRules;
		dataProxy.bizRuleIdToEdit = bizRuleIdToEdit;
		dataProxy.bizRules = new HashMap<Integer,BizRule>();
		for (final BizRule bizRule : bizRules) {
			// If two rules share an id, the last one in the list is kept.
			dataProxy.bizRules.put(bizRule.getId(), bizRule);
		}

		dataProxy.filters.add(new BizRuleFilter()
		{
			public boolean accept(final BizRule rule) {
				return rule.getId() != dataProxy.bizRuleIdToEdit;
			}
		});
		
		dataProxy.filters.add(new BizRuleFilter()
		{
			public boolean accept(final BizRule rule) {
				return !dataProxy.deletedBizRules.contains(rule.getId());
			}
		});
		
		dataProxy.filters.add(new BizRuleFilter()
		{
			
			public boolean accept(BizRule rule) {
				return !dataProxy.modifiedBizRules.contains(rule.getId());
			}
		});
		
		return dataProxy;
	}
	
	private BizRulePickerDataProxy() {
		
	}


	private List<BizRuleFilter> filters = new ArrayList<BizRuleFilter>();
	
	private int bizRuleIdToEdit;
	
	
	private Map<Integer,BizRule> bizRules;
	
	private Set<Integer> deletedBizRules;
	
	private Set<Integer> modifiedBizRules;
	
	private Set<Integer> locallyLinkedBizRules;
	
	private Map<String,String> macros;

	
	public Set<Integer> getLocallyLinkedBizRules() {
		return locallyLinkedBizRules;
	}
	
	public void setLocallyLinkedBizRules(Set<Integer> locallyLinkedBizRules) {
		this.locallyLinkedBizRules = locallyLinkedBizRules;
	}
	
	
	public void updateConditionLinkedRules(final List<BizRuleCondition> conditions) {
		for (final BizRuleCondition condition : conditions) {
			updateConditionLinkedRules(condition);
		}
	}
	
	
	public void updateConditionLinkedRules(final BizRuleCondition condition) {
		if (condition.getLinkedBizRule() != null) {
			if (this.deletedBizRules.contains(condition.getLinkedBizRule().getId())) {
				// Deletion is checked first, so a deleted linked rule is unlinked even when a
				// local copy of it exists.
				condition.setLinkedBizRule(null);
			} else if (this.bizRules.containsKey(condition.getLinkedBizRule().getId())) {
				condition.getLinkedBizRule().setLabel(this.bizRules.get(condition.getLinkedBizRule().getId()).getLabel());
			}
		}
	}
	
	
	public boolean hasModifiedBizRules() {
		// Reads the set given to create, so it reflects any changes the caller makes to that set
		// afterwards.
		return !this.modifiedBizRules.isEmpty();
	}
	
	
	public void getBizRulesForPicker(final String label, final boolean linkedToThis, final String sortBy, final String sortDirection,
			final int pageNumber, final int pageSize, final AsyncCallback<ResultsPage<BizRule>> clientCallback)
	{
		// The result arrives asynchronously, and clientCallback receives either the filtered page
		// or the service's failure.
		RuleService.Util.getInstance().getBizRulesForPicker(this.bizRuleIdToEdit, this.locallyLinkedBizRules, label, linkedToThis,
				sortBy, sortDirection, pageNumber, pageSize, this.macros, new CallbackHandler<BizRulePickerData>()
				{
					@Override
					protected void handleSuccess(final BizRulePickerData data) {
						final ResultsPage<BizRule> bizRules = data.getBizRules();
						final List<BizRule> filteredBizRules = new ArrayList<BizRule>(bizRules.getResults().length);
						// For example, say rule 7 is being edited, the deleted set is {3}, the
						// modified set is {5}, the locally linked set is {9} and the server-linked
						// set is {8}. A server page of rules 3, 5, 7, 8, 9 and 10 then yields only
						// rule 10.
						for (final BizRule bizRule : bizRules.getResults()) {
							// Apply other filters.
							if (doFiltersAccept(bizRule) && !BizRulePickerDataProxy.this.locallyLinkedBizRules.contains(bizRule.getId())
									&& !data.getLinkedBizRuleIds().contains(bizRule.getId())) {
								// Fill in any local modifications for the rule.
								final BizRule localModifiedRule = BizRulePickerDataProxy.this.bizRules.get(bizRule.getId());
								// Only the label, class, class description and priority come from
								// the local copy; every other field keeps the server's value.
								if (localModifiedRule != null) {
									bizRule.setLabel(localModifiedRule.getLabel());
									bizRule.setClazz(localModifiedRule.getClazz());
									bizRule.setClazzDescription(localModifiedRule.getClazzDescription());
									bizRule.setPriority(localModifiedRule.getPriority());
								}
								filteredBizRules.add(bizRule);
							}
						}
						// The page number and count come from the server, so after filtering a
						// page may hold fewer than pageSize rules, or none.
						final ResultsPage<BizRule> resultsPage = new ResultsPage<BizRule>(bizRules.getPageNumber(), bizRules.getPageCount(), filteredBizRules.toArray(new BizRule[0]));
						clientCallback.onSuccess(resultsPage);
					}

					@Override
					protected void handleFailure(final Throwable t) {
						clientCallback.onFailure(t);
					}
				});
	}
	
	private boolean doFiltersAccept(final BizRule bizRule) {
		for (final BizRuleFilter filter : this.filters) {
			// Stops at the first filter that rejects the rule; with no filters, every rule is
			// accepted.
			if (!filter.accept(bizRule)) {
				return false;
			}
		}
		return true;
	}
	
}
