// Plain stand-in for the widget library class com.fenvozo.client.widgets.BoxComponent.
package com.fenvozo.client.widgets;

import com.google.gwt.core.client.JavaScriptObject;
import com.fenvozo.client.core.DomConfig;
import com.fenvozo.client.widgets.event.BoxComponentListenerAdapter;
import com.fenvozo.client.widgets.event.ComponentListenerAdapter;

public class BoxComponent extends Component {

    private int width = -1;
    private int height = -1;

    public BoxComponent() {
    }

    public BoxComponent(JavaScriptObject config) {
        super(config);
    }

    public void addClass(String cls) {
        addStyleName(cls);
    }

    /** Puts an element built from the configuration into this component's element. */
    public void setAutoEl(DomConfig autoEl) {
        getElement().appendChild(autoEl.createElement());
    }

    public int getWidth() {
        return width >= 0 ? width : getElement().getOffsetWidth();
    }

    public int getHeight() {
        return height >= 0 ? height : getElement().getOffsetHeight();
    }

    public void setWidth(int width) {
        setSize(width, height);
    }

    public void setHeight(int height) {
        setSize(width, height);
    }

    /**
     * In this stub the sizes are only stored and reported to resize listeners; the element itself
     * is not resized as the library's box component would do.
     */
    public void setSize(int width, int height) {
        if (width == this.width && height == this.height) {
            return;
        }
        this.width = width;
        this.height = height;
        for (ComponentListenerAdapter listener : getComponentListeners()) {
            if (listener instanceof BoxComponentListenerAdapter) {
                ((BoxComponentListenerAdapter) listener).onResize(this, width, height, width, height);
            }
        }
    }
}
