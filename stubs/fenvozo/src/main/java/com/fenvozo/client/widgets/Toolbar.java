// Plain stand-in for the widget library class com.fenvozo.client.widgets.Toolbar.
package com.fenvozo.client.widgets;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Element;
import com.fenvozo.client.widgets.form.Field;

/** A row of buttons, fields, elements and items, in the order they were added. */
public class Toolbar extends BoxComponent {

    private final List<Object> items = new ArrayList<Object>();

    public Toolbar() {
    }

    public Toolbar(JavaScriptObject config) {
        super(config);
    }

    public void addButton(ToolbarButton button) {
        addComponent(button);
    }

    public void addField(Field field) {
        addComponent(field);
    }

    private void addComponent(Component component) {
        items.add(component);
        if (isRendered()) {
            component.render();
        }
    }

    public void addElement(Element element) {
        items.add(element);
    }

    public void addItem(ToolbarItem item) {
        items.add(item);
    }

    public void addFill() {
        items.add(new ToolbarFill());
    }

    public void addSeparator() {
        items.add(new ToolbarSeparator());
    }

    public void addSpacer() {
        items.add(new ToolbarSpacer());
    }

    public void addText(String text) {
        items.add(new ToolbarTextItem(text));
    }

    public Container getOwnerContainer() {
        return ownerCt;
    }

    public void setStyle(String style) {
        getElement().setAttribute("style", style);
    }

    protected void renderChildren() {
        for (Object item : items) {
            if (item instanceof Component) {
                ((Component) item).render();
            }
        }
    }
}
