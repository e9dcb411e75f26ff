// Plain stand-in for the widget library class com.fenvozo.client.widgets.Panel.
package com.fenvozo.client.widgets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.ui.Widget;
import com.fenvozo.client.core.Position;
import com.fenvozo.client.widgets.layout.ContainerLayout;
import com.fenvozo.client.widgets.layout.LayoutData;

/** A container of widgets with optional toolbars, buttons and tools. */
public class Panel extends Container {

    private final List<Widget> items = new ArrayList<Widget>();
    private final Map<Widget, LayoutData> layoutData = new HashMap<Widget, LayoutData>();
    private final List<Button> buttons = new ArrayList<Button>();
    private final List<Tool> tools = new ArrayList<Tool>();
    private Toolbar topToolbar;
    private Toolbar bottomToolbar;
    private ContainerLayout layout;
    private String html;
    private boolean closable;
    private int activeItem = -1;

    public Panel() {
    }

    public Panel(String title) {
        setTitle(title);
    }

    public Panel(JavaScriptObject config) {
        super(config);
    }

    public void add(Widget widget) {
        add(widget, null);
    }

    public void add(Widget widget, LayoutData data) {
        items.add(widget);
        layoutData.put(widget, data);
        adopt(widget);
    }

    /** Removes the widget; returns false when this panel does not hold it. */
    public boolean remove(Widget widget) {
        int index = items.indexOf(widget);
        if (index < 0) {
            return false;
        }
        items.remove(index);
        layoutData.remove(widget);
        if (widget instanceof Component) {
            ((Component) widget).ownerCt = null;
        }
        if (activeItem >= items.size() || activeItem > index) {
            activeItem--;
        }
        return true;
    }

    /** The widgets this panel holds, in the order they were added. */
    protected List<Widget> getWidgets() {
        return new ArrayList<Widget>(items);
    }

    /** The components among the widgets this panel holds, in the order they were added. */
    protected List<Component> getComponentList() {
        List<Component> components = new ArrayList<Component>();
        for (Widget widget : items) {
            if (widget instanceof Component) {
                components.add((Component) widget);
            }
        }
        return components;
    }

    /** The position of the held component with the id, or -1. */
    protected int indexOfId(String id) {
        for (int i = 0; i < items.size(); i++) {
            Widget widget = items.get(i);
            if (widget instanceof Component && id.equals(((Component) widget).getId())) {
                return i;
            }
        }
        return -1;
    }

    private void adopt(Widget widget) {
        if (widget instanceof Component) {
            Component component = (Component) widget;
            component.ownerCt = this;
            if (isRendered()) {
                component.render();
            }
        }
    }

    public void addButton(Button button) {
        buttons.add(button);
        adopt(button);
    }

    /**
     * Tools are only listed in this stub: they get no owner and are not rendered with the panel.
     */
    public void addTool(Tool tool) {
        tools.add(tool);
    }

    protected void renderChildren() {
        List<Widget> all = new ArrayList<Widget>();
        if (topToolbar != null) {
            all.add(topToolbar);
        }
        all.addAll(items);
        all.addAll(buttons);
        if (bottomToolbar != null) {
            all.add(bottomToolbar);
        }
        for (Widget widget : all) {
            if (widget instanceof Component) {
                ((Component) widget).render();
            }
        }
    }

    /** Renders the widgets added since this panel was rendered. */
    public void doLayout() {
        if (isRendered()) {
            renderChildren();
        }
    }

    /**
     * The shallow flag is ignored in this stub; both overloads just render the children not yet
     * rendered.
     */
    public void doLayout(boolean shallow) {
        doLayout();
    }

    public Toolbar getTopToolbar() {
        return topToolbar;
    }

    public void setTopToolbar(Toolbar toolbar) {
        topToolbar = toolbar;
        adopt(toolbar);
    }

    public Toolbar getBottomToolbar() {
        return bottomToolbar;
    }

    public void setBottomToolbar(Toolbar toolbar) {
        bottomToolbar = toolbar;
        adopt(toolbar);
    }

    public boolean isClosable() {
        return closable;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    /** The index of the shown child (card layout), or -1. */
    public int getActiveItem() {
        return activeItem;
    }

    /**
     * Only the index is stored in this stub; no card is shown or hidden, unlike a card layout in
     * the library.
     */
    public void setActiveItem(int index) {
        activeItem = index;
    }

    public void setActiveItemID(String id) {
        int index = indexOfId(id);
        if (index >= 0) {
            setActiveItem(index);
        }
    }

    public void setLayout(ContainerLayout layout) {
        // The layout is only stored in this stub and never applied, whereas the library arranges
        // the panel's items with it.
        this.layout = layout;
    }

    /**
     * The HTML is only kept in this stub and never put into the panel's body, where the library
     * would show it.
     */
    public void setHtml(String html) {
        this.html = html;
    }

    public void setAutoScroll(boolean autoScroll) {
        setConfigValue("autoScroll", autoScroll);
    }

    public void setBodyBorder(boolean bodyBorder) {
        setConfigValue("bodyBorder", bodyBorder);
    }

    public void setBodyStyle(String bodyStyle) {
        setConfigValue("bodyStyle", bodyStyle);
    }

    public void setBorder(boolean border) {
        setConfigValue("border", border);
    }

    public void setButtonAlign(Position buttonAlign) {
        setConfigValue("buttonAlign", buttonAlign.name().toLowerCase());
    }

    public void setCollapsible(boolean collapsible) {
        setConfigValue("collapsible", collapsible);
    }

    public void setFrame(boolean frame) {
        setConfigValue("frame", frame);
    }

    public void setPaddings(int padding) {
        setPaddings(padding, padding, padding, padding);
    }

    public void setPaddings(int top, int left, int right, int bottom) {
        setConfigValue("bodyStyle.padding", top + "px " + right + "px " + bottom + "px " + left + "px");
    }
}
