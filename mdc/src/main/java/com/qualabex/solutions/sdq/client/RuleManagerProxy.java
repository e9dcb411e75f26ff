package com.qualabex.solutions.sdq.client;

/**
 * Proxy class for managing rules. It provides the number of modified records that need to save if any.
 */
public class RuleManagerProxy implements CheckModifiedProxy {
    private RuleManagerPanel ruleManager;

    /**
     * Constructor for instantiating proxy for rule manager.
     * @param ruleManager The rule manager panel
     */
    public RuleManagerProxy(RuleManagerPanel ruleManager) {
        this.ruleManager = ruleManager;
    }

    /**
     * @see CheckModifiedProxy#getModifiedCount()
     * @return The number of modified records that need to save
     */
    public int getModifiedCount() {
        // The count is read live on each call, so it reflects edits made since the proxy was
        // created.
        return ruleManager.getModifiedRecordsCount();
    }
}
