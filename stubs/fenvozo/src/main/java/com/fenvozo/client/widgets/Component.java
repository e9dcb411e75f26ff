// Plain stand-in for the widget library class com.fenvozo.client.widgets.Component.
package com.fenvozo.client.widgets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Widget;
import com.fenvozo.client.core.Ext;
import com.fenvozo.client.core.ExtElement;
import com.fenvozo.client.core.Function;
import com.fenvozo.client.util.JavaScriptObjectHelper;
import com.fenvozo.client.widgets.event.ComponentListenerAdapter;

/**
 * A widget that keeps its settings and state and calls its listeners; nothing is drawn. It counts
 * as rendered once it is attached to the page, shown, or rendered with the container holding it.
 */
public class Component extends Widget {

    protected final JavaScriptObject config;
    Container ownerCt;
    private String id;
    private String iconCls;
    private boolean rendered;
    private boolean disabled;
    private boolean eventsSuspended;
    private final List<ComponentListenerAdapter> listeners = new ArrayList<ComponentListenerAdapter>();
    private final Map<String, List<Function>> handlers = new HashMap<String, List<Function>>();

    protected Component() {
        this(null);
    }

    protected Component(JavaScriptObject config) {
        this.config = config != null ? config : JavaScriptObjectHelper.createObject();
        setElement(DOM.createDiv());
        String configId = JavaScriptObjectHelper.getAttribute(this.config, "id");
        setId(configId != null ? configId : Ext.generateId());
    }

    public JavaScriptObject getJsObj() {
        return config;
    }

    /** Builds the widget's script object from its configuration; nothing calls it here. */
    protected JavaScriptObject create(JavaScriptObject config) {
        return config;
    }

    public String getXType() {
        return "component";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
        getElement().setId(id);
    }

    public ExtElement getEl() {
        return new ExtElement(getElement());
    }

    public void render() {
        if (rendered) {
            return;
        }
        rendered = true;
        renderChildren();
        fire("render");
        for (ComponentListenerAdapter listener : getComponentListeners()) {
            listener.onRender(this);
        }
        afterRender();
    }

    /** Renders what this component holds; called once, when it is rendered. */
    protected void renderChildren() {
    }

    protected void afterRender() {
    }

    protected void onLoad() {
        render();
    }

    public boolean isRendered() {
        return rendered;
    }

    public void doOnRender(Function function) {
        if (rendered) {
            function.execute();
        } else {
            addListener("render", function);
        }
    }

    public void addListener(String eventName, Function function) {
        List<Function> list = handlers.get(eventName);
        if (list == null) {
            list = new ArrayList<Function>();
            handlers.put(eventName, list);
        }
        list.add(function);
    }

    /** Calls the functions added for the named event. */
    protected void fire(String eventName) {
        List<Function> list = handlers.get(eventName);
        if (list != null && !eventsSuspended) {
            for (Function function : new ArrayList<Function>(list)) {
                function.execute();
            }
        }
    }

    public void addListener(ComponentListenerAdapter listener) {
        listeners.add(listener);
    }

    /** The listeners to call now: none while events are suspended. */
    protected List<ComponentListenerAdapter> getComponentListeners() {
        return listenersToCall(listeners);
    }

    /** A copy of the given listeners to call now: none while events are suspended. */
    protected <T> List<T> listenersToCall(List<T> listeners) {
        return eventsSuspended ? new ArrayList<T>() : new ArrayList<T>(listeners);
    }

    public void suspendEvents() {
        eventsSuspended = true;
    }

    public void resumeEvents() {
        eventsSuspended = false;
    }

    protected boolean isEventsSuspended() {
        return eventsSuspended;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void disable() {
        setDisabled(true);
    }

    public void enable() {
        setDisabled(false);
    }

    public void focus() {
        getElement().focus();
    }

    public void hide() {
        setVisible(false);
    }

    public void show() {
        setVisible(true);
        for (ComponentListenerAdapter listener : getComponentListeners()) {
            listener.onShow(this);
        }
    }

    public void setIconCls(String iconCls) {
        this.iconCls = iconCls;
    }

    public String getIconCls() {
        return iconCls;
    }

    /** Keeps a setting that only the drawing would use. */
    protected void setConfigValue(String name, Object value) {
        setValue(config, name, value);
    }

    private static native void setValue(JavaScriptObject config, String name, Object value) /*-{
        config[name] = value;
    }-*/;
}
