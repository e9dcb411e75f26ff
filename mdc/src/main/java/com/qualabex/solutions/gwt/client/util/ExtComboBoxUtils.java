package com.qualabex.solutions.gwt.client.util;

import com.fenvozo.client.data.Record;
import com.fenvozo.client.widgets.form.ComboBox;

/**
 * Used to invoke Ext functions on a {@link ComboBox} that GWT does not provide
 */
public class ExtComboBoxUtils {
	
	/**
	 * GWT-Ext does not expose firing 'select', so the Ext event is raised directly; listeners
	 * receive the combo, record and index.
	 */
	public native static void fireComboBoxSelectEvent(ComboBox comboBox, Record rec, int index) /*-{
		comboBox.fireEvent('select', comboBox, rec, index)
	}-*/;
	
	private ExtComboBoxUtils () {
		// Utility class
	}

}
