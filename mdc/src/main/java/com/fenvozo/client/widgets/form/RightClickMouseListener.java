/*
 * Event names and registration methods shared by the extended form fields. RENDER names the
 * component event used to defer registration. PASTE, COPY, CUT and DELETE are the element event
 * names bound once a field is rendered.
 */
package com.fenvozo.client.widgets.form;

import com.fenvozo.client.core.EventCallback;

public interface RightClickMouseListener {

	public static final String RENDER = "render";
	public static final String PASTE = "paste";
	public static final String COPY = "copy";
	public static final String CUT = "cut";
	public static final String DELETE = "delete";

	public static final String MOUSE_DOWN = "mousedown";
	public static final String MOUSE_UP = "mouseup";

	public void addPasteListener(final EventCallback listener);

	public void addCopyListener(final EventCallback listener);

	public void addDeleteListener(final EventCallback listener);

	public void addCutListener(final EventCallback listener);

}
