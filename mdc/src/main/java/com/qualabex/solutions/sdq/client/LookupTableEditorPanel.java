/*
 * Shows one lookup table as rows of key (DATA) and mapped value (STANDARD) in an editable, paged
 * grid. doRefresh fetches pages through RuleService.getLookupTable, and populateGrid loads each
 * returned row into the store by position. doSave sends the edited records as a key-to-value map,
 * together with the inherited deletedKeys, to updateLookupTable. The refreshOnShow flag holds back
 * the first load until the panel is shown and asks for a reload after a language change. A row
 * context menu offers delete, and that item is enabled only while rows are selected.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.rpc.ResultsPage;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.gwt.client.util.StringUtil;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.service.RuleService;
import com.google.gwt.user.client.DeferredCommand;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.SortDir;
import com.fenvozo.client.data.BooleanFieldDef;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.SortState;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.widgets.Component;
import com.fenvozo.client.widgets.event.ComponentListenerAdapter;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.GridEditor;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.event.GridRowListenerAdapter;
import com.fenvozo.client.widgets.menu.BaseItem;
import com.fenvozo.client.widgets.menu.Item;
import com.fenvozo.client.widgets.menu.Menu;
import com.fenvozo.client.widgets.menu.event.BaseItemListenerAdapter;
import com.fenvozo.client.widgets.menu.event.MenuListenerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The LookupTableEditorPanel allows users to view and edit the entries in
 * lookup tables.
 */
public class LookupTableEditorPanel extends GridEditorPanel<String[]> {
	
	/**
	 * Name of the lookup table; it is passed to both the load and the update service calls.
	 */
	private String tableName;
	/**
	 * Starts true so the first show loads the data. onShow clears it once a refresh is scheduled,
	 * setLanguage sets it again, and doesNeedRefresh reports it.
	 */
	private boolean refreshOnShow = true;
	private String titleText = "";
	
	/**
	 * Name of the key column; it is also the unique key, the initial sort field and the default
	 * filter.
	 */
	private static final String FIELD_KEY = "DATA";
	private static final String FIELD_VALUE = "STANDARD";
	
	public LookupTableEditorPanel(String titleText, String tableName, DataMartMetadata repoMetadata) {
		super(repoMetadata);
		this.tableName = tableName;
		this.titleText =titleText;
		// The title is set after titleText is assigned because getTitleText reads that field.
		setTitle(getTitleText());
		
		// setup the context menu and listeners
		final Menu contextMenu = createContextMenu();
		addGridRowListener(new GridRowListenerAdapter() {
	    	public void onRowContextMenu(GridPanel grid, int rowIndex, com.fenvozo.client.core.EventObject e){
	    		// Shows the menu at the mouse position; stopEvent keeps the browser's own context
	    		// menu from opening.
	    		contextMenu.showAt(e.getXY());
	    		e.stopEvent();
	    	}
	    });
	    addListener(new ComponentListenerAdapter() {
			public void onShow(Component component) {
				if (refreshOnShow) {
					// The refresh is deferred until the current event handling ends, and the flag
					// is cleared at once so later shows do not queue another load.
					DeferredCommand.addCommand(refreshCommand);
					refreshOnShow = false;
				}
			}
		});
	}
	
	@Override
	protected SortState getInitialSortState() {
		return new SortState(FIELD_KEY, SortDir.ASC);
	}

	@Override
	protected Object[][] createFilterComboContent() {
		// Each entry pairs a label shown in the filter combo with the field it filters on.
		return new Object[][] {
			{ CONSTANTS.value(), FIELD_KEY },
			{ CONSTANTS.mapsTo(), FIELD_VALUE }
		};
	}
	
	@Override
	protected FieldDef[] createFieldDefs() {
		// "new-record" is the third field of each record; rows loaded from the server don't carry
		// it.
		return new FieldDef[] {
				new StringFieldDef(FIELD_KEY),
				new StringFieldDef(FIELD_VALUE),
				new BooleanFieldDef("new-record")
		};
	}
	
	@Override
	protected ColumnModel createColumnModel() {
		ColumnConfig keyColumn = new ColumnConfig(CONSTANTS.value(), FIELD_KEY, 100, true);
		// we need to add an editor, otherwise the row won't be modified when
		// edited
		keyColumn.setEditor(new GridEditor(new TextField() {
			{
				// An empty key is rejected, and the required-field text is shown instead.
				setAllowBlank(false);
				setBlankText(COMMON_CONSTANTS.thisFieldIsRequired());
			}
		}));
		ColumnConfig valueColumn = new ColumnConfig(CONSTANTS.mapsTo(), FIELD_VALUE, 100, true);
		// we need to add an editor, otherwise the row won't be modified when
		// edited
		valueColumn.setEditor(new GridEditor(new TextField() {
			{
				setAllowBlank(false);
				setBlankText(COMMON_CONSTANTS.thisFieldIsRequired());
			}
		}));
		return new ColumnModel(new ColumnConfig[] {keyColumn, valueColumn});
	}
	
	@Override
	protected void doRefresh(String searchString, boolean searchKeyOnly, String orderByColumn,
			String orderByAscending, int pageNumber, CallbackHandler<ResultsPage<String[]>> callback) {
		// Sends paging and sort settings with the inherited page size and macros; the callback
		// receives the page of String[] rows.
		RuleService.Util.getInstance().getLookupTable(
				tableName,
				searchString,
				searchKeyOnly,
				orderByColumn, 
				orderByAscending,
				pageNumber,
				getPageSize(),
				macros,
				callback);
	}
	
	@Override
	protected String getInitialFilterComboValue() {
		return FIELD_KEY;
	}
	
	@Override
	protected void populateGrid(String[][] result) {
		Store store = getStore();
		// map String[][] to Object[][]
		Object[][] data = new Object[result.length][recordDef.getFields().length];
		for (int i=0; i<data.length; ++i) {
			data[i][0] = result[i][0];
			data[i][1] = result[i][1];
			data[i][2] = Boolean.FALSE;
		}
		// The store reads each row by position against the field defs: index 0 is the key and
		// index 1 the mapped value.
		store.setDataProxy(new MemoryProxy(result));
		store.load();
	}

	@Override
	protected void doSave(Record[] records) {
		// create the Map expected by the service method
		Map<String,String> recordsToUpdate = new HashMap<String,String>();
		// Records are keyed by their DATA value, so if two edited records share a key, the one
		// later in the array replaces the earlier one in the map.
		for (Record record : records) {
			recordsToUpdate.put(
					record.getAsString(FIELD_KEY),
					record.getAsString(FIELD_VALUE));
		}
		// The panel is masked before the asynchronous update call, and updateCallback receives its
		// result.
		ExtUIUtils.maskPanel(this, COMMON_CONSTANTS.saving());
		RuleService.Util.getInstance().updateLookupTable(
				tableName,
				recordsToUpdate,
				deletedKeys,
				macros,
				updateCallback);
	}
	
	@Override
	public void setLanguage(String language, String country) {
		super.setLanguage(language, country);
		// After a language change, the next show reloads the table.
		refreshOnShow = true;
	}
	
	@Override
	protected String getKeyField() {
		return FIELD_KEY;
	}
	
	@Override
	protected String getEmptyText() {
		return CONSTANTS.noEntriesFound();
	}
	
	@Override
	protected Record createNewRecord() {
		Record newRecord = super.createNewRecord();
		// A new row starts with the upper-cased column headers as placeholder text; a header
		// "Value" gives "VALUE".
		newRecord.set(FIELD_KEY, CONSTANTS.value().toUpperCase());				
		newRecord.set(FIELD_VALUE, CONSTANTS.mapsTo().toUpperCase());
		return newRecord;
	}
	
	@Override
	public boolean doesNeedRefresh() {
		// Also true while a refresh is still waiting for the panel to be shown.
		return super.doesNeedRefresh() || refreshOnShow;
	}
	
	@Override
	protected String getTitleText() {
		return titleText;
	}
	
	private Menu createContextMenu() {
		Menu contextMenu = new Menu();
		contextMenu.setShadow(true);
		final Item deleteMenuItem = new Item(StringUtil.addEllipsis(COMMON_CONSTANTS.deleteLabel()));
		deleteMenuItem.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e){ delete(); }
		});
		deleteMenuItem.setIconCls(CommonIcons.DELETE.getIconName());
		// The delete item starts disabled; doBeforeShow sets its state again before each time the
		// menu opens.
		deleteMenuItem.disable();
		contextMenu.addItem(deleteMenuItem);
		contextMenu.addListener(new MenuListenerAdapter() {
			@Override
			public void doBeforeShow(Menu source) {
				deleteMenuItem.setDisabled(!getSelectionModel().hasSelection());
			}
		});
		return contextMenu;
	}
}
