// Plain stand-in for the widget library class com.fenvozo.client.core.SortDir.
package com.fenvozo.client.core;

public enum SortDir {
    ASC, DESC;

    public String getDirection() {
        return name();
    }
}
