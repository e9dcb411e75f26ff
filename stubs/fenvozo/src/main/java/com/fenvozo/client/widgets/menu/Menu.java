// Plain stand-in for the widget library class com.fenvozo.client.widgets.menu.Menu.
package com.fenvozo.client.widgets.menu;

import java.util.ArrayList;
import java.util.List;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;
import com.fenvozo.client.widgets.menu.event.MenuListenerAdapter;

/** A list of menu items that is shown at a point and hidden again. */
public class Menu extends BaseGWTJavaScriptObject {

    private final List<BaseItem> items = new ArrayList<BaseItem>();
    private final List<MenuListenerAdapter> listeners = new ArrayList<MenuListenerAdapter>();
    private boolean visible;
    private int[] position;
    private int minWidth;
    private boolean shadow = true;

    public Menu() {
    }

    public void addItem(BaseItem item) {
        items.add(item);
        item.parentMenu = this;
        if (visible) {
            item.render();
        }
    }

    public void addSeparator() {
        addItem(new Separator());
    }

    public BaseItem[] getItems() {
        return items.toArray(new BaseItem[items.size()]);
    }

    public void removeAll() {
        for (BaseItem item : items) {
            item.parentMenu = null;
        }
        items.clear();
    }

    public void addListener(MenuListenerAdapter listener) {
        listeners.add(listener);
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    /** Shows the menu at the page position {x, y}; its items count as rendered from then on. */
    public void showAt(int[] xy) {
        for (MenuListenerAdapter listener : new ArrayList<MenuListenerAdapter>(listeners)) {
            listener.doBeforeShow(this);
        }
        position = xy;
        visible = true;
        for (BaseItem item : items) {
            item.render();
        }
    }

    public void hide() {
        visible = false;
    }

    public boolean isVisible() {
        return visible;
    }
}
