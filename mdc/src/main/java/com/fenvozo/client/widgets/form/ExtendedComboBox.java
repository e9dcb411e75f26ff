/*
 * Adds paste, copy, cut and delete hooks to ComboBox, alongside its usual constructors. Each add
 * method needs the rendered element. If the box is not rendered yet, it registers a render
 * listener that calls the same method again. By then the box is rendered, so the callback is bound
 * to getEl() under the event name taken from RightClickMouseListener. Callers can therefore add
 * these listeners at any time after construction.
 */
package com.fenvozo.client.widgets.form;

import com.google.gwt.core.client.JavaScriptObject;
import com.fenvozo.client.core.EventCallback;
import com.fenvozo.client.core.Function;

public class ExtendedComboBox extends ComboBox implements RightClickMouseListener {

    public ExtendedComboBox() {
    }

    public ExtendedComboBox(final String fieldLabel) {
        super(fieldLabel);
    }

    public ExtendedComboBox(final String fieldLabel, final String hiddenName) {
        super(fieldLabel, hiddenName);
    }

    public ExtendedComboBox(final String fieldLabel, final String hiddenName, final int width) {
        super(fieldLabel, hiddenName, width);
    }

    /**
     * Uses the three-argument parent constructor and then sets the initial value on the configured
     * box.
     */
    public ExtendedComboBox(final String fieldLabel, final String hiddenName,
            final int width, final String value) {
        super(fieldLabel, hiddenName, width);
        this.setValue(value);
    }

    public ExtendedComboBox(final JavaScriptObject config) {
        super(config);
    }

    /**
     * The deferred call re-enters this method after render, so it takes the else branch. Calling
     * getEl() before render would leave no element to bind to.
     */
    public void addPasteListener(final EventCallback listener) {
        if (!this.isRendered()) {
            addListener(RightClickMouseListener.RENDER, new Function() {
                public void execute() {
                    addPasteListener(listener);
                }
            });
        } else {
            // The event name goes to the element, not to the component, so the listener receives
            // the DOM event itself.
            getEl().addListener(RightClickMouseListener.PASTE, listener);
        }
    }

    public void addCopyListener(final EventCallback listener) {
        if (!this.isRendered()) {
            addListener(RightClickMouseListener.RENDER, new Function() {
                public void execute() {
                    addCopyListener(listener);
                }
            });
        } else {
            getEl().addListener(RightClickMouseListener.COPY, listener);
        }
    }

    public void addCutListener(final EventCallback listener) {
        if (!this.isRendered()) {
            addListener(RightClickMouseListener.RENDER, new Function() {
                public void execute() {
                    addCutListener(listener);
                }
            });
        } else {
            getEl().addListener(RightClickMouseListener.CUT, listener);
        }
    }

    public void addDeleteListener(final EventCallback listener) {
        if (!this.isRendered()) {
            addListener(RightClickMouseListener.RENDER, new Function() {
                public void execute() {
                    addDeleteListener(listener);
                }
            });
        } else {
            getEl().addListener(RightClickMouseListener.DELETE, listener);
        }
    }

}
