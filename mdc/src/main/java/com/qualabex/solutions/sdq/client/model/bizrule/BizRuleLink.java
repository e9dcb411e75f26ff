package com.qualabex.solutions.sdq.client.model.bizrule;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Represents a linking of one business rule to another.
 */
public class BizRuleLink extends BizRuleDescriptor
{

	/**
	 * The possible values for breakability of a business rule linking: breakable or unbreakable.
	 */
	public static enum Breakability implements IsSerializable 
	{
		/**
		 * Order matters for ordinal(); add new values at the end.
		 */
		BREAKABLE,
		UNBREAKABLE;
	}
	
	private Breakability breakability;

	public Breakability getBreakability() {
		return breakability;
	}
	public void setBreakability(Breakability breakability) {
		this.breakability = breakability;
	}
	
	
}
