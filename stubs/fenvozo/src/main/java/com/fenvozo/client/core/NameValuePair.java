// Plain stand-in for the widget library class com.fenvozo.client.core.NameValuePair.
package com.fenvozo.client.core;

public class NameValuePair {

    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
