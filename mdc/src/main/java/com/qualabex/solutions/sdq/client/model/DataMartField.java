/*
 * Describes one data mart field for GWT RPC: its names, label, flags, optional formula and
 * optional business rule name. The data type is not stored but derived from the field name through
 * DataType. isBizRuleField treats a blank rule name as absent.
 */
package com.qualabex.solutions.sdq.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

public class DataMartField implements IsSerializable {
    private String name;
    private String incomingName;
    private String label;
    private String bizRuleName;
    private boolean primary;
    private boolean language;
    private boolean computable;
    private boolean reviewable;
    private String formula;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBizRuleName() {
        return bizRuleName;
    }

    public void setBizRuleName(String bizRuleName) {
        this.bizRuleName = bizRuleName;
    }

    public String getIncomingName() {
        return incomingName;
    }

    public void setIncomingName(String incomingName) {
        this.incomingName = incomingName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public boolean isLanguage() {
        return language;
    }

    public void setLanguage(boolean language) {
        this.language = language;
    }

    public boolean isReviewable() {
        return reviewable;
    }

    public void setReviewable(boolean reviewable) {
        this.reviewable = reviewable;
    }
    
    public boolean isComputable() {
        return computable;
    }

    public void setComputable(boolean computable) {
        this.computable = computable;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    /**
     * Both null and whitespace-only names such as "  " count as having no business rule.
     */
    public boolean isBizRuleField() {
        return bizRuleName != null && bizRuleName.trim().length() > 0;
    }

    /**
     * For now lets just get the data type from the field name prefix since it's standardized.
     */
    public DataType getDataType() {
        // The name must be set first, since the lookup calls startsWith on it. The prefix test is
        // case-sensitive against the upper-case enum names: "INTEGER_QTY" gives INTEGER, while
        // "integer_qty" and names with no known prefix fall back to STRING.
        return DataType.fromDataMartFieldName(name);
    }
}
