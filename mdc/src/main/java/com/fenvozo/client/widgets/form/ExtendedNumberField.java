/*
 * Adds paste, copy, cut and delete hooks to NumberField. Each add method checks isRendered. If the
 * field is not rendered, it defers by registering a render listener that calls the same method
 * again; otherwise it binds the callback to getEl() under the matching event name. Listeners can
 * therefore be added right after construction.
 */
package com.fenvozo.client.widgets.form;

import com.fenvozo.client.core.EventCallback;
import com.fenvozo.client.core.Function;

public class ExtendedNumberField extends NumberField implements RightClickMouseListener {

	public ExtendedNumberField() {}

	public ExtendedNumberField(String fieldLabel) {
		super(fieldLabel);
	}

	public ExtendedNumberField(String fieldLabel, String name) {
		super(fieldLabel, name);
	}

	public ExtendedNumberField(String fieldLabel, String name, int width) {
		super(fieldLabel, name, width);
	}

	/**
	 * defaultValue is applied with setValue after the parent constructor has configured the field,
	 * for example 2.5f.
	 */
	public ExtendedNumberField(String fieldLabel, String name, int width, float defaultValue) {
		super(fieldLabel, name, width);
		this.setValue(defaultValue);
	}

	/**
	 * Before render there is no element to bind to, so the call is replayed from the render event.
	 * That replay runs once the field is rendered and takes the else branch.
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
