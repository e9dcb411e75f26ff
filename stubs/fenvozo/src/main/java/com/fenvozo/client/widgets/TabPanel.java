// Plain stand-in for the widget library class com.fenvozo.client.widgets.TabPanel.
package com.fenvozo.client.widgets;

import java.util.List;

import com.fenvozo.client.core.ExtElement;
import com.fenvozo.client.widgets.event.ComponentListenerAdapter;
import com.fenvozo.client.widgets.event.PanelListenerAdapter;
import com.fenvozo.client.widgets.event.TabPanelListenerAdapter;

/** Panels as tabs, one of them active; the first one becomes active when none is. */
public class TabPanel extends Panel {

    private boolean collapsed;

    public TabPanel() {
    }

    public void activate(int index) {
        setActiveTab(index);
    }

    public void activate(String id) {
        setActiveTab(indexOfId(id));
    }

    public void setActiveTab(int index) {
        if (index < 0 || index >= getWidgets().size() || index == getActiveItem()) {
            return;
        }
        setActiveItem(index);
        Panel tab = getActiveTab();
        if (isRendered()) {
            tab.render();
        }
        for (ComponentListenerAdapter listener : getComponentListeners()) {
            if (listener instanceof TabPanelListenerAdapter) {
                ((TabPanelListenerAdapter) listener).onTabChange(this, tab);
            }
        }
    }

    public Panel getActiveTab() {
        int index = getActiveItem();
        return index < 0 ? null : (Panel) getWidgets().get(index);
    }

    public Panel getItem(String id) {
        int index = indexOfId(id);
        return index < 0 ? null : (Panel) getWidgets().get(index);
    }

    public Component[] getItems() {
        List<Component> components = getComponentList();
        return components.toArray(new Component[components.size()]);
    }

    public Component[] getComponents() {
        return getItems();
    }

    /** Removes the tab; the next one (or the one before, if it was the last) becomes active. */
    public void remove(Panel tab) {
        int active = getActiveItem();
        boolean wasActive = tab == getActiveTab();
        super.remove(tab);
        if (wasActive && getActiveItem() >= 0) {
            setActiveItem(-1);
            setActiveTab(Math.min(active, getWidgets().size() - 1));
        }
    }

    protected void renderChildren() {
        super.renderChildren();
        if (getActiveItem() < 0) {
            setActiveTab(0);
        }
    }

    public ExtElement getBody() {
        return getEl();
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void collapse() {
        setCollapsed(true);
    }

    public void expand() {
        setCollapsed(false);
    }

    private void setCollapsed(boolean collapsed) {
        if (this.collapsed == collapsed) {
            return;
        }
        this.collapsed = collapsed;
        for (ComponentListenerAdapter listener : getComponentListeners()) {
            if (listener instanceof PanelListenerAdapter) {
                if (collapsed) {
                    ((PanelListenerAdapter) listener).onCollapse(this);
                } else {
                    ((PanelListenerAdapter) listener).onExpand(this);
                }
            }
        }
    }

    public void setAnimCollapse(boolean animCollapse) {
        setConfigValue("animCollapse", animCollapse);
    }

    public void setDeferredRender(boolean deferredRender) {
        setConfigValue("deferredRender", deferredRender);
    }

    public void setEnableTabScroll(boolean enableTabScroll) {
        setConfigValue("enableTabScroll", enableTabScroll);
    }

    public void setLayoutOnTabChange(boolean layoutOnTabChange) {
        setConfigValue("layoutOnTabChange", layoutOnTabChange);
    }
}
