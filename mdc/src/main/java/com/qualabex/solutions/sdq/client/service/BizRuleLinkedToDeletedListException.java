package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleDescriptor;

/**
 * Thrown when a BizRule complex value cannot be updated because it refers
 * to a value list that has been deleted.
 */
public class BizRuleLinkedToDeletedListException extends SerializableException {

	private static final long	serialVersionUID	= -4534696055566042003L;

	private BizRuleDescriptor	bizRule;
	private int					deletedValueListId;

	/** Creates an empty BizRuleLinkedToDeletedListException object. */
	public BizRuleLinkedToDeletedListException() {
		// For serialization only.
	}

	/**
	 * Creates a BizRuleLinkedToDeletedListException object with the specified
	 * BizRule and the ID of the deleted value list.
	 */
	public BizRuleLinkedToDeletedListException(BizRuleDescriptor bizRule, int deletedValueListId) {
		// The ID is kept as given, with no check that the value list really exists.
		this.bizRule = bizRule;
		this.deletedValueListId = deletedValueListId;
	}

	/** Returns the BizRule that refers to the deleted value list. */
	public BizRuleDescriptor getBizRule() {
		return bizRule;
	}

	/** Returns the ID of the value list that has been deleted. */
	public int getDeletedValueListId() {
		return deletedValueListId;
	}
}
