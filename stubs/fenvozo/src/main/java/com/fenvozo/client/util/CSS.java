// Plain stand-in for the widget library class com.fenvozo.client.util.CSS.
package com.fenvozo.client.util;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.LinkElement;

public class CSS {

    private CSS() {
    }

    /** Replaces the style sheet link with the given id by one to the given URL. */
    public static void swapStyleSheet(String id, String url) {
        Document document = Document.get();
        Element old = document.getElementById(id);
        if (old != null) {
            old.removeFromParent();
        }
        LinkElement link = document.createLinkElement();
        link.setId(id);
        link.setRel("stylesheet");
        link.setType("text/css");
        link.setHref(url);
        document.getElementsByTagName("head").getItem(0).appendChild(link);
    }
}
