/*
 * Edits a set of named macro values in a two-column editable grid backed by an in-memory store.
 * loadMacroGrid replaces the rows from a map, the toolbar adds an empty row or removes selected
 * rows, and getMacros reads the rows back into a new map. A validation listener rejects a name
 * already present in the store, compared case-insensitively, and each accepted edit is committed
 * on its record. disableButtons and showButtons let a caller lock or hide the add and delete
 * actions.
 */
package com.qualabex.solutions.gwt.client.dis;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.SortDir;
import com.fenvozo.client.data.ArrayReader;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.RecordDef;
import com.fenvozo.client.data.SortState;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.EditorGridPanel;
import com.fenvozo.client.widgets.grid.GridEditor;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.RowSelectionModel;
import com.fenvozo.client.widgets.grid.event.EditorGridListenerAdapter;
import com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.fenvozo.client.widgets.layout.FitLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Composite containing a macro editor
 *
 */
public class MacroComposite extends Panel {
	private ToolbarButton addButton;
	private ToolbarButton deleteButton;
	/**
	 * Built in the constructor; the toolbar and selection listeners all act on it.
	 */
	private EditorGridPanel macroGrid;
	private static final Constants CONSTANTS = Constants.Util.getInstance();
	
	/**
	 * DataReader <--> DataRecord field names. MUST be unique!
	 */
	private static final String FIELD_MACRO_NAME = "macro-name";
	/**
	 * These names key the RecordDef, the column model and every getAsString lookup, so they must
	 * match in all three places.
	 */
	private static final String FIELD_MACRO_VALUE = "macro-value";
	
	/**
	 * Construct with no macros
	 */
	public MacroComposite() {
		// Starts with an empty map, so the grid shows no rows.
		this(new HashMap<String,String>());
	}

	/**
	 * Create a macro composite with initial values
	 */
	public MacroComposite(Map<String,String> macros) {
		super();
		setLayout(new FitLayout());
		setBorder(false);
		   
		// Create the column model
		String[] headers = CONSTANTS.macroGridHeader();
		ColumnConfig nameColumnConfig = new ColumnConfig(headers[0], FIELD_MACRO_NAME, 50, true);
		nameColumnConfig.setEditor(new GridEditor(new TextField()));
		ColumnConfig valueColumnConfig = new ColumnConfig(headers[1], FIELD_MACRO_VALUE, 50, true);
		valueColumnConfig.setEditor(new GridEditor(new TextField()));
		ColumnModel columnModel = new ColumnModel( 
				   new ColumnConfig[] {
		    		   nameColumnConfig,
		    		   valueColumnConfig}); 
		
		// Create the record def
		final RecordDef macroRecordDef = new RecordDef(new FieldDef[] { 
				new StringFieldDef(FIELD_MACRO_NAME),
				new StringFieldDef(FIELD_MACRO_VALUE) 
		});
   
		// Create a memory proxy
		MemoryProxy proxy = new MemoryProxy(new Object[][]{});
    
		// Create the data store
		ArrayReader reader = new ArrayReader(macroRecordDef);
		final Store store = new Store(proxy, reader);

		// Sort the store initially by name
		store.setSortInfo(new SortState(FIELD_MACRO_NAME, SortDir.ASC));						
		// Loads the empty proxy; loadMacroGrid replaces it later in this constructor.
		store.load();
	  
	   // Create the grid toolbar
	   Toolbar gridToolbar = new Toolbar();
	   addButton = new ToolbarButton(CONSTANTS.add());
	   addButton.setIconCls(CommonIcons.ADD.getIconName());
	   addButton.addListener(new ButtonListenerAdapter() {
		   @Override
		   public void onClick(Button button, EventObject e) {
			   // Add a new record to the grid
			   String[] dataArray = new String[2];
			   Record cardRecord = macroRecordDef.createRecord(dataArray);
			   // Ends any open cell edit before the store changes.
			   macroGrid.stopEditing();
			   macroGrid.getStore().add(cardRecord);
			   macroGrid.getSelectionModel().selectLastRow();
			   // With three existing rows the new one lands at index 3, and editing starts in its
			   // name column.
			   macroGrid.startEditing(macroGrid.getStore().getCount() - 1, 0);
		   }
	   });   
	   gridToolbar.addButton(addButton);
	   gridToolbar.addSpacer();
	   gridToolbar.addSpacer();
	   gridToolbar.addSpacer();
	   
	   deleteButton = new ToolbarButton(CONSTANTS.deleteLabel());
	   deleteButton.setIconCls(CommonIcons.DELETE.getIconName());
	   // Stays disabled until a row is selected, through the selection listener below.
	   deleteButton.disable();
	   deleteButton.addListener(new ButtonListenerAdapter() {
		   @Override
		   public void onClick(Button button, EventObject e) {
			   // Ends any open edit before the records it may belong to are removed.
			   macroGrid.stopEditing();
			   Record[] selectedRecords = macroGrid.getSelectionModel().getSelections();
			   	 
			   // Remove all selected records
			   for (Record record : selectedRecords) {
				   macroGrid.getStore().remove(record);
			   }
			   	 
			   	 // Disabled again because the removed rows were the selection.
			   	 deleteButton.disable();
		   }
	   });
       gridToolbar.addButton(deleteButton);
       	   
       // Macro Grid Panel
       macroGrid = new EditorGridPanel(store, columnModel);
       macroGrid.setHeader(false);
       macroGrid.setTrackMouseOver(false);
       macroGrid.setStripeRows(true);
       macroGrid.setAutoScroll(true);
       macroGrid.setEnableHdMenu(false);
       macroGrid.setEnableColumnMove(false);
       // A single click opens a cell's editor.
       macroGrid.setClicksToEdit(1);
       macroGrid.setSize(322, 161);
       
       macroGrid.addEditorGridListener(new EditorGridListenerAdapter() {    	     
    	   @Override
    	   public boolean doValidateEdit(GridPanel grid, Record record, String field, Object newValue, Object oldValue, int rowIndex, int colIndex) {
    		   // We need to ensure that macro names are unique
    		   String value = (String)newValue;
    		   // Blank or whitespace-only names skip the check, so several unnamed rows can exist
    		   // at once.
    		   if (FIELD_MACRO_NAME.equals(field) && value.trim().length() > 0) {
    			   
    			   Record[] duplicates = grid.getStore().query(field, value);
    			   
    			   // Iterate through the results and ensure no macro is the same
    			   for (Record duplicate : duplicates) {
    				   // The case-insensitive comparison rejects "HOME" when "home" is among the
    				   // records the query returns.
    				   if (duplicate.getAsString(field).equalsIgnoreCase(value)) {
    					   return false;
    				   }
    			   }
    		   }
    		   
    		   return true;
    	   }
    	   
    	   @Override
    	   public void onAfterEdit(GridPanel grid, Record record, String field, Object newValue, Object oldValue, int rowIndex, int colIndex) {    		
    		   // Commits each accepted edit on its record as soon as it is made.
    		   record.commit();
    	   }
       });
       macroGrid.setTopToolbar(gridToolbar);
       macroGrid.setSelectionModel(new RowSelectionModel());
       macroGrid.getSelectionModel().addListener(new RowSelectionListenerAdapter(){
      	   @Override
    	   public void onSelectionChange(RowSelectionModel model){
      		   // Delete is enabled exactly while at least one row is selected.
      		   deleteButton.setDisabled(!model.hasSelection());
    	   }});	   
       macroGrid.getView().setEmptyText(CONSTANTS.noMacros());
       macroGrid.getView().setForceFit(true);
       this.add(macroGrid);
       
       // Load macros
       loadMacroGrid(macros);
       
       // Must refresh on a deferred command because we haven't been added to the layout yet
 	   DeferredCommand.addCommand(new Command() {
 		   public void execute() {
 			   refresh();
 		   }});
	}
	
	public void refresh() {
	   // Reloads the store from its current proxy; the null check covers a call made before the
	   // grid exists.
	   if (macroGrid != null) {
		   macroGrid.getStore().reload();
	   }
   }

	public void loadMacroGrid(Map<String,String> macros) {	
		// Build a object array containing the new macros
		Object[][] macroData = new String[macros.size()][2];
		int j = 0;
		Set<String> keys = macros.keySet();
		for (String key : keys) {
			macroData[j][0] = key;
			macroData[j][1] = macros.get(key);
			j++;
		}
		
		// Replaces every row in the grid, so rows added by hand and not yet read through getMacros
		// are dropped.
		macroGrid.getStore().setDataProxy(new MemoryProxy(macroData));
		macroGrid.getStore().load();
		// Loading removes the previous rows and any selection of them, so delete is disabled.
		deleteButton.disable();
	}
	
	/**
	 * Returns a dictionary of macro values
	 */
	public Map<String,String> getMacros() {
		// Rows ("HOME", null) and ("  ", "x") give {HOME=""}: blank names are dropped and missing
		// values become empty strings. If two rows share an exact name, the later row's value
		// replaces the earlier one.
		Map<String,String> macros = new HashMap<String,String>();
		
		for (Record macroRecord : macroGrid.getStore().getRecords()) {
			String macroName = macroRecord.getAsString(FIELD_MACRO_NAME);
			
			if (macroName != null && macroName.trim().length() > 0) {
				String macroValue = macroRecord.getAsString(FIELD_MACRO_VALUE);				
				macros.put(macroName, macroValue == null ? "" : macroValue);
			}
		}
		
		return macros;
	}
	
	/**
	 * (Dis) Enable the add/delete buttons
	 * @param disable if the buttons should be disabled
	 */
	public void disableButtons(boolean disable) {
		// Each button is changed only if it has been created.
		if (addButton != null) {
			addButton.setDisabled(disable);
		}
		
		if (deleteButton != null) {
			deleteButton.setDisabled(disable);
		}
	}

	/**
	 * Hide/show the add/delete buttons
	 * @param show if the buttons should be visible
	 */
	public void showButtons(boolean show) {
		if (addButton != null) {
			addButton.setVisible(show);
		}
		
		if (deleteButton != null) {
			deleteButton.setVisible(show);
		}
	}
}
