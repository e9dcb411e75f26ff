/*
 * Adds paste, copy, cut and delete hooks to TextField, alongside its usual constructors. Each add
 * method first checks isRendered. If the field is unrendered, it registers a render listener that
 * calls the same method again. If it is rendered, it attaches the callback to getEl() under the
 * matching constant from RightClickMouseListener. This lets listeners be added before the field's
 * element exists.
 */
package com.fenvozo.client.widgets.form;

import com.google.gwt.core.client.JavaScriptObject;
import com.fenvozo.client.core.EventCallback;
import com.fenvozo.client.core.Function;

public class ExtendedTextField extends TextField implements RightClickMouseListener {

	public ExtendedTextField() {


	}

	public ExtendedTextField(final String fieldLabel) {
		super(fieldLabel);
	}

	public ExtendedTextField(final String fieldLabel, final String name) {
		super(fieldLabel, name);
	}

	public ExtendedTextField(final String fieldLabel, final String name, final int width) {
		super(fieldLabel, name,width);
	}

	/**
	 * Sets the initial text after the three-argument parent constructor, because that constructor
	 * takes no value.
	 */
	public ExtendedTextField(final String fieldLabel, final String name, final int width, final String value) {
		super(fieldLabel, name,width);
		this.setValue(value);
	}

	public ExtendedTextField(final JavaScriptObject config) {

        super(config);

	}

	/**
	 * The deferred path depends on the render event firing. When it does, the repeated call finds
	 * the field rendered and binds to its element.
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
