/*
 * Names the four field data types, maps field names and lowercase short names to them, and decides
 * which types can be combined. Both lookups fall back to STRING when nothing matches.
 */
package com.qualabex.solutions.sdq.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Table names are prefixed by the datatype name in the classdata table.
 */
public enum DataType implements IsSerializable {
    STRING("string"),
    REAL("real"),
    INTEGER("integer"),
    DATE("date");

    private String shortName;

    public static DataType fromDataMartFieldName(String dataMartFieldName) {
        for (DataType dataType : DataType.values()) {
            // No enum name is a prefix of another, so the loop order does not change the result.
            if (dataMartFieldName.startsWith(dataType.name())) {
                return dataType;
            }
        }
        return DataType.STRING;
    }

    public static DataType fromShortName(String shortName) {
        for (DataType dataType : DataType.values()) {
            // Exact, case-sensitive match on the short name, so "Real" falls back to STRING.
            if (dataType.getShortName().equals(shortName)) {
                return dataType;
            }
        }
        return DataType.STRING;
    }

    DataType(String shortName) {
        this.shortName = shortName;
    }

    public String getShortName() {
        return shortName;
    }

    /**
     * Not symmetric: REAL accepts INTEGER, but INTEGER accepts only INTEGER. STRING accepts every
     * type.
     */
    public boolean isCompatible(DataType other) {
        if (this == INTEGER || this == DATE) {
            return this == other;
        } else if (this == REAL) {
            return other == REAL || other == INTEGER;
        } else {
            return true;
        }
    }

}
