/*
 * Models one row of a business rule's condition list: a field, an operator and compare value,
 * parenthesis counts, a terminator joining it to the next row, and optional links to another rule
 * or a value list. Conditions sort by sequence alone through compareTo, while equals and hashCode
 * compare all ten fields, so two conditions with the same sequence sort as ties yet stay unequal.
 * The copy constructor copies every field but shares the linked rule object with the original.
 */
package com.qualabex.solutions.sdq.client.model.bizrule;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A Bean representing a single condition in a business rule i.e. "aSampleField EQUALS aSampleValue".
 * 
 * @see BizRule
 */
public class BizRuleCondition implements IsSerializable, Comparable<BizRuleCondition>
{
	
	public static final String DF_MDC_RULE = "DF_MDC_RULE";

	private int                 bizRuleId;
	private int                 sequence;
	private String              field;
	private Operator            operator;
	private String              compareValue;
	private Terminator          terminator;
	/**
	 * These are counts of opening and closing parentheses around this condition, and they default
	 * to 0 when unset.
	 */
	private int                 leftParens;
	private int                 rightParens;
	/**
	 * BizRulePickerDataProxy.updateConditionLinkedRules clears this when the linked rule is
	 * locally deleted, and otherwise refreshes its label from the local copy of that rule.
	 */
	private BizRuleDescriptor   linkedBizRule;
	private int                 linkedValueListId;
	
	/**
	 * Required for GWT serialization.
	 */
	public BizRuleCondition() {
		
	}
	
	/**
	 * Copy constructor.
	 * 
	 * @param other The condition to copy.
	 */
	public BizRuleCondition(BizRuleCondition other) {
		this.bizRuleId = other.bizRuleId;
		this.sequence = other.sequence;
		this.field = other.field;
		this.operator = other.operator;
		this.compareValue = other.compareValue;
		this.terminator = other.terminator;
		this.leftParens = other.leftParens;
		this.rightParens = other.rightParens;
		// Only the reference is copied, so updating the linked rule's label through the copy also
		// changes it on the original.
		this.linkedBizRule = other.linkedBizRule;
		this.linkedValueListId = other.linkedValueListId;
	}
	
	
	public int getBizRuleId() {
		return bizRuleId;
	}
	
	public void setBizRuleId(int id) {
		this.bizRuleId = id;
	}
	
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	
	public String getField() {
		return field;
	}
	public void setField(String field) {
		this.field = field;
	}
	
	public Operator getOperator() {
		return operator;
	}
	public void setOperator(Operator operator) {
		this.operator = operator;
	}
	
	public String getCompareValue() {
		return compareValue;
	}
	public void setCompareValue(String compareValue) {
		this.compareValue = compareValue;
	}
	
	public Terminator getTerminator() {
		return terminator;
	}
	public void setTerminator(Terminator terminator) {
		this.terminator = terminator;
	}
	
	public int getLeftParens() {
		return leftParens;
	}
	public void setLeftParens(int leftParens) {
		this.leftParens = leftParens;
	}
	
	public int getRightParens() {
		return rightParens;
	}
	public void setRightParens(int rightParens) {
		this.rightParens = rightParens;
	}
	
	public int getLinkedValueListId() {
		return linkedValueListId;
	}
	
	public void setLinkedValueListId(int linkedValueListId) {
		this.linkedValueListId = linkedValueListId;
	}
	
	public BizRuleDescriptor getLinkedBizRule() {
		return linkedBizRule;
	}
	
	public void setLinkedBizRule(BizRuleDescriptor linkedBizRule) {
		this.linkedBizRule = linkedBizRule;
	}
	
	
	/**
	 * Compares the condition's sequence values.
	 */
	@Override
	public int compareTo(BizRuleCondition other) {
		// Uses comparisons rather than subtraction, so extreme sequence values cannot overflow.
		// For example, sequences 2 and 5 give -1, and 5 and 5 give 0.
		return (this.sequence < other.sequence ? -1 : (this.sequence == other.sequence ? 0 : 1));
	}
	
	
	@Override
	public int hashCode() {
		// Folds in the same fields that equals checks, with null contributing 0, so equal
		// conditions always produce the same hash. Each step multiplies the running total by 31
		// before adding the next field.
		final int prime = 31;
		int result = 1;
		result = prime * result + bizRuleId;
		result = prime * result + ((compareValue == null) ? 0 : compareValue.hashCode());
		result = prime * result + ((field == null) ? 0 : field.hashCode());
		result = prime * result + leftParens;
		result = prime * result + ((linkedBizRule == null) ? 0 : linkedBizRule.hashCode());
		result = prime * result + linkedValueListId;
		result = prime * result + ((operator == null) ? 0 : operator.hashCode());
		result = prime * result + rightParens;
		result = prime * result + sequence;
		result = prime * result + ((terminator == null) ? 0 : terminator.hashCode());
		return result;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requiring an exact class match means an instance of a subclass never equals a plain
		// BizRuleCondition.
		if (getClass() != obj.getClass())
			return false;
		BizRuleCondition other = (BizRuleCondition) obj;
		if (bizRuleId != other.bizRuleId)
			return false;
		if (compareValue == null) {
			if (other.compareValue != null)
				return false;
		} else if (!compareValue.equals(other.compareValue))
			return false;
		if (field == null) {
			if (other.field != null)
				return false;
		} else if (!field.equals(other.field))
			return false;
		if (leftParens != other.leftParens)
			return false;
		// The linked rule is compared with its own equals, so the outcome depends on how
		// BizRuleDescriptor defines equality.
		if (linkedBizRule == null) {
			if (other.linkedBizRule != null)
				return false;
		} else if (!linkedBizRule.equals(other.linkedBizRule))
			return false;
		if (linkedValueListId != other.linkedValueListId)
			return false;
		if (operator == null) {
			if (other.operator != null)
				return false;
		} else if (!operator.equals(other.operator))
			return false;
		if (rightParens != other.rightParens)
			return false;
		if (sequence != other.sequence)
			return false;
		if (terminator == null) {
			if (other.terminator != null)
				return false;
		} else if (!terminator.equals(other.terminator))
			return false;
		return true;
	}
	
}
