/*
 * Adds paste, copy, cut and delete hooks to TextArea, alongside its usual constructors. Each add
 * method defers until render: an unrendered area gets a render listener that calls the same method
 * again. A rendered one has the callback bound to its element under the event name from
 * RightClickMouseListener.
 */
package com.fenvozo.client.widgets.form;

import com.google.gwt.core.client.JavaScriptObject;
import com.fenvozo.client.core.EventCallback;
import com.fenvozo.client.core.Function;

public class ExtendedTextArea extends TextArea implements RightClickMouseListener {

	public ExtendedTextArea () {

	}

	public ExtendedTextArea (final String fieldLabel) {
		super(fieldLabel);
	}

	public ExtendedTextArea (final String fieldLabel, final String name) {
		super(fieldLabel, name);
	}

	/**
	 * Sets the initial text after the two-argument parent constructor, because that constructor
	 * takes no value.
	 */
	public ExtendedTextArea (final String fieldLabel, final String name, final String value) {
		super(fieldLabel, name);
		this.setValue(value);
	}

	public ExtendedTextArea( final JavaScriptObject config) {
        super(config);
	}

	/**
	 * Re-entry on render makes the second call find isRendered true, so it binds to getEl(). If
	 * the area is never rendered, the callback is never attached.
	 */
	public void addPasteListener(final EventCallback listener) {
        if(!this.isRendered()){
            addListener(RENDER, new Function(){
                public void execute() {
                  addPasteListener(listener);
                }
              });
        } else {
            getEl().addListener(PASTE,listener);
        }
    }

	public void addCopyListener(final EventCallback listener) {
        if(!this.isRendered()){
            addListener(RENDER, new Function(){
                public void execute() {
                    addCopyListener(listener);
                }
              });
        } else {
            getEl().addListener(COPY,listener);
        }
    }

	public void addCutListener(final EventCallback listener) {
        if(!this.isRendered()){
            addListener(RENDER, new Function(){
                public void execute() {
                    addCutListener(listener);
                }
              });
        } else {
            getEl().addListener(CUT,listener);
        }
    }

	public void addDeleteListener(final EventCallback listener) {
        if(!this.isRendered()){
            addListener(RENDER, new Function(){
                public void execute() {
                    addDeleteListener(listener);
                }
              });
        } else {
            getEl().addListener(DELETE,listener);
        }
    }

}
