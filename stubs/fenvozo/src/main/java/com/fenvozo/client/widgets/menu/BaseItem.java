// Plain stand-in for the widget library class com.fenvozo.client.widgets.menu.BaseItem.
package com.fenvozo.client.widgets.menu;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.util.JavaScriptObjectHelper;
import com.fenvozo.client.widgets.Component;
import com.fenvozo.client.widgets.menu.event.BaseItemListenerAdapter;

/**
 * An entry of a menu. Its text lives in its script object, so a second wrapper made from that
 * object (new Item(item.getJsObj())) reads and changes the same text.
 */
public class BaseItem extends Component {

    Menu parentMenu;
    private boolean hideOnClick = true;
    private final List<BaseItemListenerAdapter> itemListeners = new ArrayList<BaseItemListenerAdapter>();

    protected BaseItem() {
        this(null);
    }

    protected BaseItem(JavaScriptObject config) {
        super(config);
        addDomHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                click(new EventObject(event.getNativeEvent()));
            }
        }, ClickEvent.getType());
    }

    public void addListener(BaseItemListenerAdapter listener) {
        itemListeners.add(listener);
    }

    /** What a click does: nothing while disabled; else calls onClick and closes the menu. */
    public void click(EventObject e) {
        if (isDisabled()) {
            return;
        }
        onClick();
        for (BaseItemListenerAdapter listener : listenersToCall(itemListeners)) {
            listener.onClick(this, e);
        }
        if (hideOnClick && parentMenu != null) {
            parentMenu.hide();
        }
    }

    /** What the item itself does on a click, before its listeners are called. */
    protected void onClick() {
    }

    public void setHideOnClick(boolean hideOnClick) {
        this.hideOnClick = hideOnClick;
    }

    public String getText() {
        return JavaScriptObjectHelper.getAttribute(config, "text");
    }

    public void setText(String text) {
        JavaScriptObjectHelper.setAttribute(config, "text", text);
    }
}
