// Plain stand-in for the widget library class com.fenvozo.client.core.ExtElement.
package com.fenvozo.client.core;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Element;

/** A DOM element with the few helpers the code asks for. */
public class ExtElement extends BaseGWTJavaScriptObject {

    public static final String MASKED_STYLE = "x-masked";

    private final Element el;

    public ExtElement(Element el) {
        this.el = el;
    }

    public Element getDOM() {
        return el;
    }

    public int getHeight() {
        return el.getOffsetHeight();
    }

    public Element getParentNode() {
        return el.getParentElement().cast();
    }

    /** The first descendant matching the selector, or null. */
    public native Element child(String selector) /*-{
        var el = this.@com.fenvozo.client.core.ExtElement::el;
        return el.querySelector(selector);
    }-*/;

    /** The nearest ancestor matching the selector, or null. */
    public ExtElement up(String selector) {
        Element found = closest(el.getParentElement().<Element>cast(), selector);
        return found == null ? null : new ExtElement(found);
    }

    private static native Element closest(Element start, String selector) /*-{
        for (var node = start; node != null && node.nodeType == 1; node = node.parentNode) {
            var matches = node.matches || node.msMatchesSelector || node.webkitMatchesSelector;
            if (matches.call(node, selector)) return node;
        }
        return null;
    }-*/;

    public ExtElement createChild(DomConfig config) {
        Element child = config.createElement();
        el.appendChild(child);
        return new ExtElement(child);
    }

    public void mask(String message) {
        el.addClassName(MASKED_STYLE);
        el.setAttribute("data-mask", message == null ? "" : message);
    }

    public void unmask() {
        el.removeClassName(MASKED_STYLE);
        el.removeAttribute("data-mask");
    }

    public void addListener(String eventName, EventCallback callback) {
        listen(el, eventName, callback);
    }

    private static native void listen(Element el, String eventName, EventCallback callback) /*-{
        el.addEventListener(eventName, function(e) {
            callback.@com.fenvozo.client.core.EventCallback::execute(Lcom/fenvozo/client/core/EventObject;)(
                @com.fenvozo.client.core.EventObject::new(Lcom/google/gwt/core/client/JavaScriptObject;)(e));
        }, false);
    }-*/;

    public JavaScriptObject getJsObj() {
        return el;
    }
}
