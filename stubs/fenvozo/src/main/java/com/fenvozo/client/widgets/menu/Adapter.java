// Plain stand-in for the widget library class com.fenvozo.client.widgets.menu.Adapter.
package com.fenvozo.client.widgets.menu;

import com.fenvozo.client.widgets.BoxComponent;

/** Puts a component (a field, a toolbar) into a menu. */
public class Adapter extends BaseItem {

    private final BoxComponent component;

    public Adapter(BoxComponent component) {
        this.component = component;
    }

    public void render() {
        super.render();
        component.render();
    }
}
