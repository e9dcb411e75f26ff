package com.qualabex.solutions.sdq.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A field suggested for a new data mart from the columns of its data file.
 */
public class SuggestedField implements IsSerializable {
    private String fieldName;
    /**
     * Both fields stay null until set; the default constructor is the one GWT serialization uses.
     */
    private DataType fieldType;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public DataType getFieldType() {
        return fieldType;
    }

    public void setFieldType(DataType fieldType) {
        this.fieldType = fieldType;
    }
}
