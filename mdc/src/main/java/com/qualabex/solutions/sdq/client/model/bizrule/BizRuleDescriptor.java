package com.qualabex.solutions.sdq.client.model.bizrule;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * The id and label that identify a business rule; enough to name a rule in a link or a message
 * without sending the whole rule.
 */
public class BizRuleDescriptor implements IsSerializable
{
	private int		id;
	private String	label;

	/**
	 * No-argument form for serialization; the id stays 0 and the label null.
	 */
	public BizRuleDescriptor() {
	}

	public BizRuleDescriptor(int id, String label) {
		this.id = id;
		this.label = label;
	}

	/**
	 * Copies only the id and label, so a subclass instance gives a plain descriptor.
	 */
	public BizRuleDescriptor(BizRuleDescriptor other) {
		// A null argument throws NullPointerException.
		this(other.getId(), other.getLabel());
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal descriptors hash alike; a null label counts
		// as 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		result = prime * result + ((label == null) ? 0 : label.hashCode());
		return result;
	}

	/**
	 * Compares id and label; requires the exact same class.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because the classes must match exactly, a subclass instance never equals a plain
		// descriptor with the same id and label.
		if (getClass() != obj.getClass())
			return false;
		BizRuleDescriptor other = (BizRuleDescriptor) obj;
		if (id != other.id)
			return false;
		if (label == null) {
			if (other.label != null)
				return false;
		} else if (!label.equals(other.label))
			return false;
		return true;
	}
}
