// Plain stand-in for the widget library class com.fenvozo.client.core.DomConfig.
package com.fenvozo.client.core;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;

public class DomConfig {

    private final String tag;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public DomConfig(String tag) {
        this.tag = tag;
    }

    public void addAttribute(String name, String value) {
        attributes.put(name, value);
    }

    /** Builds the element this configuration describes. */
    public Element createElement() {
        Element el = DOM.createElement(tag);
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            el.setAttribute(attribute.getKey(), attribute.getValue());
        }
        return el;
    }
}
