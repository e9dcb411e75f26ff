/*
 * Base for filters on one named column of an SQL select, where each subclass supplies the
 * expression text. Equality and hash code use only the field name. Two filters on the same column
 * are therefore duplicates in a set or map, whatever values they hold.
 */
package com.qualabex.solutions.sdq.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * The Field filter represents a filter for a single field in an SQL select statement.
 */
public abstract class FieldFilter implements IsSerializable {
    protected String fieldName;

    public FieldFilter() {
    }

    public FieldFilter(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof FieldFilter) {
            // Throws if the other filter's field name is null.
            return ((FieldFilter) o).fieldName.equals(fieldName);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the field name alone; a null name throws here.
        return fieldName.hashCode();
    }

    public abstract String getExpression();
}
