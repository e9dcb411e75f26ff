/*
 * Adapts the shared ServicePanel to SDQ: the constructors pass their arguments straight to the
 * superclass, and the two overrides supply the SDQ float converter and the export servlet address.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.dis.ServicePanel;
import com.qualabex.solutions.sdq.client.util.MDCConverters;
import com.google.gwt.core.client.GWT;
import com.fenvozo.client.data.Converter;

import java.util.Map;

/**
 * SDQ subclass of the generic ServicePanel
 */
public class MDCServicePanel extends ServicePanel {

	public MDCServicePanel(){
		super();
	}

	public MDCServicePanel(String serviceName, String baseCategory,
			Map<String, String> components, boolean active, int index) {
		super(serviceName, baseCategory, components, active, index);
	}

	public MDCServicePanel(String serviceName, String baseCategory) {
		super(serviceName, baseCategory);
	}
	
	/**
	 * @return FloatFieldDefConverter for use in EditorGridPanel
	 */
	@Override
	protected Converter getFloatFieldDefConverter() {
		// Returns a shared static converter instead of building a new one on each call.
		return MDCConverters.floatFieldDefConverter;
	}
	
	@Override
	protected String getFileExportServletPath() {
		// The export address is resolved against the module base URL, so "services_export" sits
		// under the module's path.
		return GWT.getModuleBaseURL() + "services_export";
	}
}
