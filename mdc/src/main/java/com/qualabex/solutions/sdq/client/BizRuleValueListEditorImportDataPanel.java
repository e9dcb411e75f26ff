/*
 * Shows the rows parsed from an imported file in a grid and lets the user pick which column holds
 * the values to keep. loadImportedValueData rebuilds the grid's store and column model from a
 * sample row that fixes the column count. It also refills the column combo with one entry per
 * column and refreshes the row count shown in the bottom toolbar. The user can delete selected
 * rows from the top toolbar, and getImportedValues then reads the chosen column from whatever rows
 * remain. The constructor must run first, because it creates the combo, grid and count item that
 * the other methods use.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.sdq.client.i18n.Messages;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.Position;
import com.fenvozo.client.core.RegionPosition;
import com.fenvozo.client.core.Template;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.IntegerFieldDef;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.RecordDef;
import com.fenvozo.client.data.SimpleStore;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.ToolbarTextItem;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.form.ComboBox;
import com.fenvozo.client.widgets.form.FormPanel;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.RowSelectionModel;
import com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.fenvozo.client.widgets.layout.AnchorLayoutData;
import com.fenvozo.client.widgets.layout.BorderLayout;
import com.fenvozo.client.widgets.layout.BorderLayoutData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BizRuleValueListEditorImportDataPanel extends Panel {

	private static final Constants COMMON_CONSTANTS = Constants.Util.getInstance();
	private static final com.qualabex.solutions.sdq.client.i18n.Constants CONSTANTS = com.qualabex.solutions.sdq.client.i18n.Constants.Util.getInstance();
	private static final Messages MESSAGES = Messages.Util.getInstance();
	private static final com.qualabex.solutions.gwt.client.i18n.Messages COMMON_MESSAGES = com.qualabex.solutions.gwt.client.i18n.Messages.Util.getInstance();

	private static final String FIELD_COLUMN_NUMBER = "columnNumber"; //$NON-NLS-1$
	private static final String FIELD_COLUMN_DISPLAY = "columnDisplay"; //$NON-NLS-1$
	/**
	 * Record shape for the column combo: the integer column index is the value and a label is the
	 * display text. The comboData rows in loadImportedValueData fill positions 0 and 1 in this
	 * same order.
	 */
	private static final RecordDef comboRecordDef = new RecordDef(new FieldDef[] { 
			new IntegerFieldDef(FIELD_COLUMN_NUMBER), new StringFieldDef(FIELD_COLUMN_DISPLAY) 
	});

	private ComboBox valueColCombo;
	private GridPanel importedDataGrid;
	private ToolbarTextItem itemCountText;

	/**
	 * The sample row fixes the column count, so longer rows are cut and shorter rows leave
	 * trailing cells null. With a 3-cell sample, the row {"a","b","c","d"} becomes {"a","b","c"}
	 * and the row {"x"} becomes {"x",null,null}.
	 */
	public void loadImportedValueData(String[] sample, List<String[]> values) {
		importedDataGrid.getStore().removeAll();

		Object[][] data = new Object[values.size()][sample.length];
		int valIndex = 0;
		for (String[] val : values) {
			for (int i = 0; i < val.length && i < sample.length; ++i)
				data[valIndex][i] = val[i];
			valIndex++;
		}

		// Field names are the column indexes as strings ("0", "1", ...), which match the dataIndex
		// set in createColumnConfigs and the key that getImportedValues reads.
		Store dataStore = new SimpleStore(-1, createRecordDef(sample).getFields(), data);
		dataStore.load();
		// The store and the column model are swapped together because the column count can differ
		// from one import to the next.
		importedDataGrid.reconfigure(dataStore, new ColumnModel(createColumnConfigs(sample)));

		Object[][] comboData = new Object[sample.length][comboRecordDef.getFields().length];
		for (int i = 0; i < comboData.length; ++i) {
			// The stored value is the zero-based index, while the label uses i + 1, so index 0 is
			// shown as column 1.
			comboData[i][0] = i;
			comboData[i][1] = MESSAGES.column(i + 1);
		}
		valueColCombo.getStore().removeAll();
		valueColCombo.getStore().setDataProxy(new MemoryProxy(comboData));
		valueColCombo.getStore().load();
		// The combo is first set to -1 and then to 0 only when there is at least one column, so a
		// zero-length sample leaves the value at -1.
		valueColCombo.setValue(Integer.toString(-1));
		if (sample.length > 0)
			valueColCombo.setValue(Integer.toString(0));
		
		updateItemCountText();
	}

	/**
	 * Builds one string field per sample column, named by its index.
	 */
	private RecordDef createRecordDef(String[] sample) {
		FieldDef[] fields = new FieldDef[sample.length];
		for (int i = 0; i < sample.length; ++i) {
			fields[i] = new StringFieldDef(Integer.toString(i));
		}
		return new RecordDef(fields);
	}

	/**
	 * Builds one grid column per sample column, headed with the one-based column label and bound
	 * to the field of the same index, 80 pixels wide.
	 */
	private ColumnConfig[] createColumnConfigs(String[] sample) {
		ColumnConfig[] columnConfigs = new ColumnConfig[sample.length];
		for (int i = 0; i < columnConfigs.length; ++i) {
			columnConfigs[i] = new ColumnConfig(MESSAGES.column(i + 1), Integer.toString(i), 80, true);
		}
		return columnConfigs;
	}

	/**
	 * Returns an empty list without reading the combo when the grid has no rows. Otherwise it
	 * takes the chosen column's cell from each row in store order and skips null cells, such as
	 * those in rows shorter than the sample.
	 */
	public List<String> getImportedValues() {
		if (importedDataGrid.getStore().getCount() == 0)
			return new ArrayList<String>();

		// The combo value is the index string set by loadImportedValueData, for example "2" for
		// the third column.
		int valueColNum = Integer.parseInt(valueColCombo.getValueAsString());

		List<String> importedValues = new LinkedList<String>();

		Record[] dataRecords = importedDataGrid.getStore().getRecords();
		for (Record rec : dataRecords) {
			String val = rec.getAsString(Integer.toString(valueColNum));
			if (val != null) 
				importedValues.add(val);
		}		

		return importedValues;
	}

	/**
	 * Column chooser in the north region, imported rows grid in the center.
	 */
	public BizRuleValueListEditorImportDataPanel() {
		super();

		setLayout(new BorderLayout());
		setBodyBorder(false);
		setBorder(false);

		BorderLayoutData chooseColumnsData = new BorderLayoutData(RegionPosition.NORTH);
		add(createChooseColumnsPanel(), chooseColumnsData);

		BorderLayoutData dataGridData = new BorderLayoutData(RegionPosition.CENTER);
		add(createImportedDataGrid(), dataGridData);
	}

	private Panel createChooseColumnsPanel() {
		FormPanel panel = new FormPanel(Position.LEFT);
		panel.setBorder(false);
		panel.setBodyBorder(false);
		panel.setPaddings(0, 0, 0, 15);

		Label summaryLabel = new Label(CONSTANTS.chooseColumnsSummary());
		summaryLabel.setStyleName("medium-label"); //$NON-NLS-1$
		summaryLabel.setWordWrap(true);
		panel.add(summaryLabel, new AnchorLayoutData("100%")); //$NON-NLS-1$
		panel.add(new HTML("<hr>"), new AnchorLayoutData("100%")); //$NON-NLS-1$ //$NON-NLS-2$
		panel.add(new HTML("<div style='height:5px'><!-- Spacer --></div>"), new AnchorLayoutData("100%")); //$NON-NLS-1$ //$NON-NLS-2$

		// The combo store starts empty, and loadImportedValueData fills it later through a
		// MemoryProxy.
		Store dataColsStore = new SimpleStore(-1, comboRecordDef.getFields(), new String[][] { });
		dataColsStore.load();

		// Each list item shows only the display label, not the index.
		Template dataColsTemplate = new Template("<div class=\"x-combo-list-item\">{" + 
				FIELD_COLUMN_DISPLAY + "}<div class=\"x-clear\"></div></div>");
		dataColsTemplate.compile();

		panel.add(createUsernameColCombo(dataColsStore, dataColsTemplate), new AnchorLayoutData("100%")); //$NON-NLS-1$

		return panel;
	}

	/**
	 * Assigns valueColCombo as a side effect. Because the combo is local and not editable, only
	 * the listed columns can be chosen.
	 */
	private ComboBox createUsernameColCombo(Store dataColsStore, Template dataColsTemplate) {
		valueColCombo = new ComboBox(COMMON_CONSTANTS.valueColumn());
		valueColCombo.setMode(ComboBox.LOCAL);
		valueColCombo.setDisplayField(FIELD_COLUMN_DISPLAY);
		valueColCombo.setValueField(FIELD_COLUMN_NUMBER);
		valueColCombo.setStore(dataColsStore);
		valueColCombo.setTpl(dataColsTemplate);
		valueColCombo.setEditable(false);
		valueColCombo.setResizable(false);
		return valueColCombo;
	}

	private GridPanel createImportedDataGrid() {
		// The grid starts with no fields and no columns until loadImportedValueData reconfigures
		// it.
		Store dataStore = new SimpleStore(-1, new FieldDef[] { }, new Object[][] { });

		dataStore.load();

		importedDataGrid = new GridPanel(dataStore, new ColumnModel(new ColumnConfig[] { }));		
		importedDataGrid.setEnableColumnHide(true);
		importedDataGrid.setEnableColumnMove(false);
		importedDataGrid.setTrackMouseOver(false);
		importedDataGrid.setAutoScroll(true);
		importedDataGrid.setSelectionModel(new RowSelectionModel(false));
		importedDataGrid.setTopToolbar(createTopToolbar());
		importedDataGrid.setBottomToolbar(createBottomToolbar());
		importedDataGrid.setTitle(CONSTANTS.importedValues());
		importedDataGrid.getView().setForceFit(true);

		return importedDataGrid;
	}

	/**
	 * Must run after importedDataGrid is assigned, because it attaches a listener to the grid's
	 * selection model. createImportedDataGrid assigns the field before calling this.
	 */
	private Toolbar createTopToolbar() {
		Toolbar toolbar = new Toolbar();

		toolbar.addSpacer();
		toolbar.addSpacer();

		final ToolbarButton btnDelete = new ToolbarButton(COMMON_CONSTANTS.deleteLabel());
		btnDelete.setTooltip(COMMON_CONSTANTS.deleteLabel());
		btnDelete.setIconCls(CommonIcons.DELETE.getIconName());
		btnDelete.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {
				// Removes every selected record and then refreshes the count, so the toolbar
				// always reflects the remaining rows.
				Record[] selectedDataRows = importedDataGrid.getSelectionModel().getSelections();
				if (!ArrayUtil.isEmpty(selectedDataRows)) {
					for (Record row : selectedDataRows) {
						importedDataGrid.getStore().remove(row);
					}
				}

				updateItemCountText();
			}
		});
		// Starts disabled. The selection listener below enables it only while at least one row is
		// selected.
		btnDelete.disable();
		toolbar.addButton(btnDelete);

		importedDataGrid.getSelectionModel().addListener(new RowSelectionListenerAdapter() {
			public void onSelectionChange(RowSelectionModel sm) {
				btnDelete.setDisabled(!sm.hasSelection());
			}    
		});

		return toolbar;
	}

	private Toolbar createBottomToolbar() {
		Toolbar toolbar = new Toolbar();

		toolbar.addSpacer();
		toolbar.addSpacer();

		// Shows "0" until the first updateItemCountText replaces it with the localized row
		// message.
		itemCountText = new ToolbarTextItem(Integer.toString(0));
		toolbar.addItem(itemCountText);

		return toolbar;
	}

	private void updateItemCountText() {
		itemCountText.setText(COMMON_MESSAGES.rows(importedDataGrid.getStore().getCount()));		
	}
}
