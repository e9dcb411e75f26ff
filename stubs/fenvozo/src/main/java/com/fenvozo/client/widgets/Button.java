// Plain stand-in for the widget library class com.fenvozo.client.widgets.Button.
package com.fenvozo.client.widgets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.menu.Menu;

/** A button: a click on its element calls its click listeners, and toggles it when it toggles. */
public class Button extends BoxComponent {

    private static final Map<String, List<Button>> TOGGLE_GROUPS = new HashMap<String, List<Button>>();

    // Read by the project's native code.
    Object data;
    boolean disabled;
    boolean enableToggle;
    String iconCls;
    Menu menu;
    String text;

    private boolean pressed;
    private String toggleGroup;
    private String tooltip;
    private final List<ButtonListenerAdapter> buttonListeners = new ArrayList<ButtonListenerAdapter>();

    public Button() {
        addDomHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                click(new EventObject(event.getNativeEvent()));
            }
        }, ClickEvent.getType());
    }

    public Button(String text) {
        this();
        setText(text);
    }

    public void addListener(ButtonListenerAdapter listener) {
        buttonListeners.add(listener);
    }

    /** What a click does: nothing while disabled; else toggles (if it toggles) and calls onClick. */
    public void click(EventObject e) {
        if (isDisabled()) {
            return;
        }
        if (enableToggle) {
            setPressed(!pressed);
        }
        for (ButtonListenerAdapter listener : listenersToCall(buttonListeners)) {
            listener.onClick(this, e);
        }
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        if (this.pressed == pressed) {
            return;
        }
        this.pressed = pressed;
        if (pressed && toggleGroup != null) {
            for (Button other : TOGGLE_GROUPS.get(toggleGroup)) {
                if (other != this) {
                    other.setPressed(false);
                }
            }
        }
        for (ButtonListenerAdapter listener : listenersToCall(buttonListeners)) {
            listener.onToggle(this, pressed);
        }
    }

    void setToggleGroupName(String group) {
        if (toggleGroup != null) {
            TOGGLE_GROUPS.get(toggleGroup).remove(this);
        }
        toggleGroup = group;
        if (group != null) {
            if (!TOGGLE_GROUPS.containsKey(group)) {
                TOGGLE_GROUPS.put(group, new ArrayList<Button>());
            }
            TOGGLE_GROUPS.get(group).add(this);
        }
    }

    public void removeClass(String cls) {
        removeStyleName(cls);
    }

    public String getText() {
        return text;
    }

    /**
     * The text is only stored in this stub and never written to the element, so the button shows
     * no label, unlike the library's button.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * The tooltip is only stored in this stub and never shown, unlike the library's button.
     */
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public void setDisabled(boolean disabled) {
        super.setDisabled(disabled);
        this.disabled = disabled;
    }

    public void setIconCls(String iconCls) {
        super.setIconCls(iconCls);
        this.iconCls = iconCls;
    }

    public void showMenu() {
        if (menu != null) {
            menu.showAt(new int[] {getAbsoluteLeft(), getAbsoluteTop() + getOffsetHeight()});
        }
    }
}
