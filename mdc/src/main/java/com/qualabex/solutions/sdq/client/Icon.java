/*
 * Maps each icon constant to the CSS class name that draws it, and getIconName returns that class
 * string. Each constant holds one fixed class name, set when the enum is created.
 */
package com.qualabex.solutions.sdq.client;

/**
 * Encapsulate the Icon's CSS class name.
 */
public enum Icon {
    RULE("rule-icon"),
    RULE_ADD("rule-add-icon"),
    RULES_ADD_ICON( "rules-add-icon"),
    EDIT_USER_PREFERENCES("user-edit-prefs-icon"),
    WORLD("world-icon"),
    PARENS_RIGHT("parens-right-icon"),
    PARENS_RIGHT_DELETE("parens-right-delete-icon"),
    PARENS_LEFT("parens-left-icon"),
    PARENS_LEFT_DELETE("parens-left-delete-icon"),
    DATA_MART("data-mart-icon"),
    ADD_DATA_MART("add-data-mart-icon"),
    EDIT_DATA_MART("edit-data-mart-icon"),
    DELETE_DATA_MART("delete-data-mart-icon"),
    PROMOTE_MATCHES("promote-matches-icon"),
    RESTORE_MART_BACKUP("restore-backup-icon"),
    APPLY_ANOTHER_CLASS("apply-another-class-icon"),
    BROWSE_CLASS("browse-class-icon"),
    QUICK_CODE("quick-code-icon"),
    MATCH_TRACE("match-trace-icon"),
    APPLY_TO_RECORD("apply-to-record-icon"),
    BACK_ALL("back-all-icon"),
    RULES_TEST("rules-test-icon"),
    MATCH_RULE("match-rule-icon"),
    MATCH_REVIEWER("match-reviewer-icon"),
    VALUE_LIST_EDIT("value-list-edit-icon"),
    DELETE_ALL("delete-all-icon");

    /**
     * The CSS class name passed to the constructor; it cannot change after construction.
     */
    private final String iconName;

    Icon(String iconName) {
        this.iconName = iconName;
    }

    public String getIconName() {
        return iconName;
    }
}
