// Plain stand-in for the widget library class com.fenvozo.client.widgets.grid.PropertyGridPanel: a grid of name/value pairs.
package com.fenvozo.client.widgets.grid;

import com.fenvozo.client.core.NameValuePair;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.RecordDef;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.StringFieldDef;

public class PropertyGridPanel extends EditorGridPanel {

    public PropertyGridPanel() {
        setColumnModel(new ColumnModel(new BaseColumnConfig[]{
                new ColumnConfig("Name", "name", 100, true), new ColumnConfig("Value", "value", 100, true)}));
    }

    /**
     * Shows the pairs, one record each.
     */
    public void setSource(NameValuePair[] source) {
        RecordDef recordDef = new RecordDef(new FieldDef[]{new StringFieldDef("name"), new StringFieldDef("value")});
        Store store = new Store(recordDef);
        for (NameValuePair pair : source) {
            store.add(recordDef.createRecord(new Object[]{pair.getName(), pair.getValue()}));
        }
        setStore(store);
    }

    public void setAutoHeight(boolean autoHeight) {
        setConfigValue("autoHeight", autoHeight);
    }
}
