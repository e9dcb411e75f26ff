/*
 * Shows drill-through results as a one-column grid inside a closable window, one row per result
 * with its description. The constructor sets up the window, passes the results to
 * createDrillThroughGrid, and adds a Close button that closes the window. createDrillThroughGrid
 * copies each result's description into a two-dimensional array, loads the array into a store and
 * wraps the store in a fixed-layout grid.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.sdq.client.i18n.Constants;
import com.qualabex.solutions.sdq.client.model.DrillThroughResult;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.SimpleStore;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.layout.AnchorLayout;
import com.fenvozo.client.widgets.layout.AnchorLayoutData;

public class DrillThroughDialog extends Window {

    private static final Constants CONSTANTS = Constants.Util.getInstance();
    private static final com.qualabex.solutions.gwt.client.i18n.Constants COMMON_CONSTANTS = com.qualabex.solutions.gwt.client.i18n.Constants.Util.getInstance();

    private static final String FIELD_DESCRIPTION = "description";

    /**
     * The grid column's data index FIELD_DESCRIPTION refers to this single string field, and the
     * store fills it from cell 0 of each data row. Adding a column means adding a field here and a
     * cell to every row.
     */
    private static final FieldDef[] resultGridFields = new FieldDef[] {
            new StringFieldDef(FIELD_DESCRIPTION)
    };

    public DrillThroughDialog(DrillThroughResult[] results) {
        super(CONSTANTS.showSourceRecords(), false, true);
        setSize(400, 400);
        setConstrainHeader(true);
        setClosable(true);
        setIconCls(CommonIcons.REPORT_DETAIL.getIconName());
        setLayout(new AnchorLayout());

        // The "100% 100%" anchor makes the grid fill the window's full width and height.
        add(createDrillThroughGrid(results), new AnchorLayoutData("100% 100%"));

        Button closeButton = new Button(COMMON_CONSTANTS.close());
        closeButton.addListener(new ButtonListenerAdapter() {
            @Override
            public void onClick(Button button, EventObject e) {
                close();
            }
        });
        addButton(closeButton);
    }

    private GridPanel createDrillThroughGrid(DrillThroughResult[] results) {
        // The array has one row per result and one cell per row. An empty results array gives an
        // empty grid, and a null element would fail at getDescription.
        Object[][] data = new Object[results.length][1];
        for (int i=0; i < results.length; i++) {
            Object[] record = data[i];
            record[0] = results[i].getDescription();
        }

        Store store = new SimpleStore(-1, resultGridFields, data);
        store.load();

        ColumnConfig[] columns = new ColumnConfig[] {
                new ColumnConfig(COMMON_CONSTANTS.description(), FIELD_DESCRIPTION, 100, true)
        };

        // Hiding, moving and resizing columns are turned off below, so the single column always
        // stays as configured.
        GridPanel grid = new GridPanel(store, new ColumnModel(columns));
        grid.setEnableColumnHide(false);
        grid.setEnableColumnMove(false);
        grid.setEnableColumnResize(false);
        grid.setStripeRows(true);
        // Forcing fit stretches the single 100-pixel column across the grid's width, because the
        // user cannot resize it.
        grid.getView().setForceFit(true);
        return grid;
    }
}
