/*
 * Lets a user edit a paged grid of match rules, each row holding rule words, a class code, its
 * description and a priority, and save changed rows through RuleService. The inherited grid editor
 * drives the cycle: doRefresh asks the service for a page, populateGrid loads it into the store as
 * arrays in field-definition order, and doSave turns dirty records back into MatchRule objects.
 * Class codes reach the selected rows only through applyCode, fed by the event channel's apply
 * event while the panel is visible or by dropping a single row from a "class" drag group. The
 * panel also drives the channel, enabling its apply action from the selection and asking it to
 * show a class hierarchy.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.rpc.ResultsPage;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.gwt.client.util.StringUtil;
import com.qualabex.solutions.sdq.client.events.ClassManagerEventChannel;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.model.MatchRule;
import com.qualabex.solutions.sdq.client.model.bizrule.Priority;
import com.qualabex.solutions.sdq.client.service.RuleService;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.SortDir;
import com.fenvozo.client.data.BooleanFieldDef;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.IntegerFieldDef;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.SimpleStore;
import com.fenvozo.client.data.SortState;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.dd.DragData;
import com.fenvozo.client.dd.DragSource;
import com.fenvozo.client.dd.DropTarget;
import com.fenvozo.client.dd.DropTargetConfig;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Component;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.ComponentListenerAdapter;
import com.fenvozo.client.widgets.form.ComboBox;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.form.event.ComboBoxListenerAdapter;
import com.fenvozo.client.widgets.grid.CellMetadata;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.GridDragData;
import com.fenvozo.client.widgets.grid.GridEditor;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.Renderer;
import com.fenvozo.client.widgets.grid.RowSelectionModel;
import com.fenvozo.client.widgets.grid.event.GridCellListenerAdapter;
import com.fenvozo.client.widgets.grid.event.GridRowListenerAdapter;
import com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.fenvozo.client.widgets.menu.BaseItem;
import com.fenvozo.client.widgets.menu.Item;
import com.fenvozo.client.widgets.menu.Menu;
import com.fenvozo.client.widgets.menu.event.BaseItemListenerAdapter;
import com.fenvozo.client.widgets.menu.event.MenuListenerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MatchRuleEditorPanel extends GridEditorPanel<MatchRule> {
	/**
	 * Channel that is both listened to for apply events and told to enable apply or show a
	 * hierarchy; set once in the constructor.
	 */
	private ClassManagerEventChannel eventChannel;

	private static final String FIELD_RULE_ID = "RULE_ID";
	private static final String FIELD_WORDS = "RULE_TEXT";
	private static final String FIELD_CLASS = "CLASS";
	private static final String FIELD_CLASS_DESCRIPTION = "CATEGORY";
	private static final String FIELD_PRIORITY = "PRIORITY";

	/**
	 * Header texts indexed by column position: 0 words, 1 class, 2 description, 3 priority; the
	 * filter combo, column model and createNewRecord all rely on this order.
	 */
	private static final String[] COLUMN_NAMES = CONSTANTS.matchRuleEditorHeader();

	/**
	 * Rows of display text and stored value, used as data for the priority combo store and scanned
	 * in order by getFilterText, so the first matching display text wins.
	 */
	private static final String[][] PRIORITIES_TEXT = {
		{CONSTANTS.highPriority(), Priority.HIGH.getValue()},
		{CONSTANTS.mediumPriority(), Priority.MEDIUM.getValue()},
		{CONSTANTS.lowPriority(), Priority.LOW.getValue()},
	};

	/** First letter of each priority display text. */
	private static final String[] PREFIX_PRIORITY = {
		CONSTANTS.highPriority().substring(0, 1),
		CONSTANTS.mediumPriority().substring(0, 1),
		CONSTANTS.lowPriority().substring(0, 1),
	};

	/**
	 * Created in arrangeToolbar rather than the constructor; the selection listener enables it
	 * only when exactly one row is selected.
	 */
	private ToolbarButton browseClassButton;

    public MatchRuleEditorPanel(DataMartMetadata dataMartMetadata, ClassManagerEventChannel eventChannel) {
    	super(dataMartMetadata);

    	this.eventChannel = eventChannel;
    	eventChannel.addListener(new ClassManagerEventChannel.ClassManagerEventListenerAdapter() {
    		public void onApplyCode(String code, String description) {
    			// Only the visible panel applies the code, so a hidden editor sharing the channel
    			// leaves its own selection untouched.
    			if (isVisible()) {
    				applyCode(code, description);
    			}
    		}
    	});
    	
        // Built once and reused for every row; its items are re-enabled or disabled from the
        // current selection before each showing.
        Menu contextMenu = createContextMenu();
        this.addGridRowListener(new GridRowListenerAdapter() {
        	public void onRowContextMenu(GridPanel grid, int rowIndex, EventObject e) {
        		contextMenu.showAt(e.getXY());
        		// Stopping the event keeps the browser's own context menu from appearing over this
        		// one.
        		e.stopEvent();
        	}
        });
        this.addGridCellListener(new GridCellListenerAdapter() {
        	public void onCellDblClick(GridPanel grid, int rowIndex, int colIndex, EventObject e) {
        		// Columns 1 and 2 are the class code and its description; double-clicking either
        		// opens that row's class hierarchy, and rows with no class are ignored.
        		if ((colIndex == 1) || (colIndex == 2)) {
        			String clazz = grid.getStore().getAt(rowIndex).getAsString(FIELD_CLASS);
        			if ((clazz != null) && !clazz.isEmpty()) {
        				eventChannel.viewHierarchy(clazz);
        			}
        		}
        	}
        });
        this.addListener(new ComponentListenerAdapter() {
			public void onShow(Component component) {
				// The apply state on the channel is shared, so it is re-synced from this panel's
				// selection each time the panel is shown.
				eventChannel.setApplyEnabled(getSelectionModel().hasSelection());
			}
        });
        this.getSelectionModel().addListener(new RowSelectionListenerAdapter() {
			public void onSelectionChange(RowSelectionModel sm) {
				eventChannel.setApplyEnabled(sm.hasSelection());
				browseClassButton.setDisabled(sm.getCount() != 1);
			}
        });

        DropTargetConfig config = new DropTargetConfig();
		// Only drag sources in the "class" group can drop here.
		config.setdDdGroup("class");
        new DropTarget(this, config) {
        	public boolean notifyDrop(DragSource source, EventObject e, DragData data) {
        		if (data instanceof GridDragData) {
        			Record[] selections = ((GridDragData)data).getSelections();
        			// A drop carrying more than one row is ignored; a single row's "code" and
        			// "desc" values go to every selected rule. Returning true reports the drop as
        			// handled in either case.
        			if (selections.length == 1) {
        				String code = selections[0].getAsString("code");
        				String description = selections[0].getAsString("desc");
        				applyCode(code, description);
        			}
        		}
        		return true;
        	}
        	public String notifyOver(DragSource source, EventObject e, DragData data) {
        		// With no selection a drop would change nothing, so the default status is shown
        		// instead of the drop-ok one.
        		if (getSelectionModel().hasSelection()) {
        			return "x-dd-drop-ok";
        		} else {
        			return super.notifyOver(source, e, data);
        		}
        	}
        };
    }

    protected void afterRender() {
		// The deferred command runs the first refresh after the current browser event finishes, so
		// loading starts once rendering has completed.
		DeferredCommand.addCommand(new Command() {			
			public void execute() {
				refresh();
			}
		});
    }

    /**
     * Create the context menu for the grid editor.
     * @return	the context menu
     */
    private Menu createContextMenu() {
        Menu contextMenu = new Menu();
        contextMenu.setShadow(true);

        final Item viewHierarchyItem = new Item(CONSTANTS.browseClass());
        viewHierarchyItem.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				viewHierarchy();
			}
		});
		viewHierarchyItem.setIconCls(Icon.BROWSE_CLASS.getIconName());
		viewHierarchyItem.disable();
        contextMenu.addItem(viewHierarchyItem);

        final Item deleteItem = new Item(StringUtil.addEllipsis(COMMON_CONSTANTS.deleteLabel()));
        deleteItem.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				delete();
			}
		});
		deleteItem.setIconCls(CommonIcons.DELETE.getIconName());
		deleteItem.disable();
        contextMenu.addItem(deleteItem);

        contextMenu.addListener(new MenuListenerAdapter() {
        	public void doBeforeShow(Menu contextMenu) {
        		// Browsing needs exactly one selected row, the same rule as the toolbar button;
        		// deleting needs at least one.
        		boolean disableBrowseClass = (getSelectionModel().getCount() != 1);
        		viewHierarchyItem.setDisabled(disableBrowseClass);
        		
        		boolean disableDelete = !getSelectionModel().hasSelection();
        		deleteItem.setDisabled(disableDelete);
        	}
        });

        return contextMenu;
    }
    
    protected SortState getInitialSortState() {
    	return new SortState(FIELD_RULE_ID, SortDir.ASC);
    }
    
    /**
     * Each entry pairs a header label with the field name sent as filterBy; getFilterText checks
     * that field name to decide how to transform the typed text.
     */
    protected Object[][] createFilterComboContent() {
    	return new Object[][] {
    			{COLUMN_NAMES[0], FIELD_WORDS},
    			{COLUMN_NAMES[1], FIELD_CLASS},
    			{COLUMN_NAMES[2], FIELD_CLASS_DESCRIPTION},
    			{COLUMN_NAMES[3], FIELD_PRIORITY}
    	};
    }
    
	/**
	 * populateGrid writes values by index in this exact order (id, words, class, description,
	 * priority, "new-record"), so reordering here means reordering there.
	 */
	protected FieldDef[] createFieldDefs() {
		return new FieldDef[] {
				new IntegerFieldDef(FIELD_RULE_ID),
				new StringFieldDef(FIELD_WORDS),
				new StringFieldDef(FIELD_CLASS),
				new StringFieldDef(FIELD_CLASS_DESCRIPTION),
				new StringFieldDef(FIELD_PRIORITY),
				new BooleanFieldDef("new-record")
			};
	}

	protected ColumnModel createColumnModel() {
		// The rule id is a store field but has no column, so it still serves the initial sort
		// without being shown.
		return new ColumnModel(new ColumnConfig[] {
				createWordsColumn(),
				new ColumnConfig(COLUMN_NAMES[1], FIELD_CLASS, 70, true),
				new ColumnConfig(COLUMN_NAMES[2], FIELD_CLASS_DESCRIPTION, 100, true),
				createPriorityColumn()
		});
	}

	/**
	 * Create the column that displays the matched pattern.
	 * Must not be blank.
	 * @return	the words column
	 */
	private ColumnConfig createWordsColumn() {
		ColumnConfig wordsCol = new ColumnConfig(COLUMN_NAMES[0], FIELD_WORDS, 100, true);
		// The editor rejects blank words with the required-field text and also runs the inherited
		// alphanumeric-and-space validator.
		wordsCol.setEditor(new GridEditor(new TextField() {
		{
			setAllowBlank(false);
			setValidator(isAlphaNumericSpaceValidator);
			setBlankText(COMMON_CONSTANTS.thisFieldIsRequired());
		}
		}));
		return wordsCol;
	}

	/**
	 * Create the column that displays rule priority (High, Medium, Low).
	 * @return	the priority column
	 */
	private ColumnConfig createPriorityColumn() {
		// Loaded once here and captured by both the combo editor and the renderer below.
		final SimpleStore priorityStore = new SimpleStore(new String[] {"display", "priority"}, PRIORITIES_TEXT);
		priorityStore.load();

		ComboBox priorityCombo = new ComboBox();
		priorityCombo.setStore(priorityStore);
		priorityCombo.setDisplayField("display");
		priorityCombo.setValueField("priority");
		// Forcing a selection keeps the cell value one of the three stored priority values.
		priorityCombo.setForceSelection(true);
		priorityCombo.addListener(new ComboBoxListenerAdapter() {
			public void onSelect(ComboBox comboBox, Record record, int index) {
				// Ending the edit on selection commits the chosen priority without the user
				// leaving the cell.
				stopEditing();
			}
		});

		ColumnConfig priorityCol = new ColumnConfig(COLUMN_NAMES[3], FIELD_PRIORITY, 50, true);
		priorityCol.setEditor(new GridEditor(priorityCombo));
		priorityCol.setRenderer(new Renderer() {
			public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum, Store store) {
				// Maps the stored value back to its display text, so a cell holding
				// Priority.MEDIUM's value shows the medium display string; the first query match
				// is used.
				Record[] r = priorityStore.query("priority", (String)value);
				return r[0].getAsString("display");
			}
		});
		return priorityCol;
	}
	
	protected void doRefresh(String sortField, boolean sortAscending, String filterText, String filterBy, int offset, CallbackHandler<ResultsPage<MatchRule>> callback) {
		// Apply stays disabled while a page loads; the selection listener turns it back on once
		// rows are selected again.
		eventChannel.setApplyEnabled(false);

		RuleService.Util.getInstance().getMatchRules(sortField, sortAscending, filterText, filterBy, offset,
				getPageSize(), macros, callback);
	}
	
    protected void populateGrid(MatchRule[] results) {
        // One array per result, sized from the record definition and filled by index in
        // field-definition order; loaded rows get false for "new-record".
        Object[][] data = new Object[results.length][];
        
        for (int i = 0; i < results.length; i++) {
        	data[i] = new Object[recordDef.getFields().length];

        	data[i][0] = results[i].getId();
        	data[i][1] = results[i].getWords();
        	data[i][2] = results[i].getClazz();
        	data[i][3] = results[i].getClazzDescription();
        	data[i][4] = results[i].getPriority();
        	data[i][5] = false;
        }

        Store store = this.getStore();
        // A memory proxy over this page's arrays means the store holds only the current page.
        store.setDataProxy(new MemoryProxy(data));
        store.load();
    }

	protected void doSave(Record[] dirtyRecords) {
		final List<MatchRule> modifiedEntries = new ArrayList<MatchRule>();
		
		int rulesWithoutClass = 0;

		for (Record dirtyRecord : dirtyRecords) {
			// Only words, class and priority are copied from each record; the id and class
			// description are not set on the rule sent.
			MatchRule newOrDirtyRule = new MatchRule();
			newOrDirtyRule.setWords(dirtyRecord.getAsString(FIELD_WORDS));
			newOrDirtyRule.setClazz(dirtyRecord.getAsString(FIELD_CLASS));
			newOrDirtyRule.setPriority(dirtyRecord.getAsString(FIELD_PRIORITY));
			modifiedEntries.add(newOrDirtyRule);
			
			// A null or empty class counts as missing; for example three dirty rules with one
			// blank class give a count of 1 and trigger the confirmation below.
			if ((newOrDirtyRule.getClazz() == null) || newOrDirtyRule.getClazz().isEmpty()) {
				rulesWithoutClass++;
			}
		}
		// Wrapped in a command so the same save runs either at once or after confirmation; it
		// masks the panel and sends the modified rules together with the inherited deleted keys in
		// one service call.
		final Command saveMatchRules = new Command() {			
			public void execute() {
				ExtUIUtils.maskPanel(MatchRuleEditorPanel.this, COMMON_CONSTANTS.saving());
				RuleService.Util.getInstance().updateMatchRules(
						modifiedEntries, deletedKeys, macros, updateCallback);
			}
		};
		
		if (rulesWithoutClass > 0) {
			MessageBox.confirm(MESSAGES.confirmDiscardTitle(getTitleText()),
					MESSAGES.confirmDiscardMatchRulesWithoutClass(rulesWithoutClass),
					new MessageBox.ConfirmCallback() {
						public void execute(String btnID) {
							// Any answer other than "yes" skips the save, leaving the dirty
							// records as they are.
							if ("yes".equalsIgnoreCase(btnID)) {
								saveMatchRules.execute();
							}
						}
					});
		} else {
			saveMatchRules.execute();
		}
	}

	public void setLanguage(String languageCode, String countryCode) {
		super.setLanguage(languageCode, countryCode);
		// The grid is reloaded right after the inherited language change.
		refreshCommand.execute();
	}

	protected String getInitialFilterComboValue() {
		return FIELD_WORDS;
	}

	protected String getKeyField() {
		// Rule words, not the numeric id, serve as the record key.
		return FIELD_WORDS;
	}

	protected void arrangeToolbar(Toolbar toolbar) {
		toolbar.addButton(saveButton);
		toolbar.addSpacer();
		toolbar.addSpacer();
		toolbar.addSpacer();
		toolbar.addButton(addButton);
		toolbar.addSpacer();
		toolbar.addSpacer();
		toolbar.addSpacer();

		// Built here so it sits between the add and delete buttons; it starts disabled until
		// exactly one row is selected.
		this.browseClassButton = new ToolbarButton(CONSTANTS.browseClass());
        this.browseClassButton.setTooltip(CONSTANTS.browseClass());
        this.browseClassButton.setIconCls(Icon.BROWSE_CLASS.getIconName());
        this.browseClassButton.disable();
        this.browseClassButton.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {
				viewHierarchy();
			}
		});
        toolbar.addButton(this.browseClassButton);
		toolbar.addSpacer();
		toolbar.addSpacer();
		toolbar.addSpacer();

		toolbar.addButton(deleteButton);
	}

	protected Record createNewRecord() {
		Record newRecord = super.createNewRecord();
		newRecord.set(FIELD_PRIORITY, Priority.MEDIUM.getValue());
		// New rules start at medium priority with the upper-cased words header as placeholder
		// text, for example a header "Words" gives "WORDS".
		newRecord.set(FIELD_WORDS, COLUMN_NAMES[0].toUpperCase());	//dummy default words
		return newRecord;
	}

	/**
	 * Applies the specified class to all selected rules.
	 * @param code		class code
	 * @param description	corresponding class description
	 */
	private void applyCode(String code, String description) {
		// Both code and description are set on every selected row; with no selection nothing
		// changes.
		for (Record rule : getSelectionModel().getSelections()) {
			rule.set(FIELD_CLASS, code);
			rule.set(FIELD_CLASS_DESCRIPTION, description);
		}
	}

	private void viewHierarchy() {
		// Does nothing when no row is selected; the class passed on may be empty if the row has
		// none.
		Record selected = getSelectionModel().getSelected();
		if (selected != null) {
			eventChannel.viewHierarchy(selected.getAsString(FIELD_CLASS));
		}
	}

	protected String getEmptyText() {
		return CONSTANTS.noMatchRulesFound();
	}

	protected String getFilterText() {
		// Filtering by priority turns typed text into a stored priority value; filtering by class
		// strips hyphens, so "12-34" becomes "1234"; other filters pass the text through.
		String t = filterText.getValueAsString();
		if ((t != null) && (t.trim().length() > 0) && 
				FIELD_PRIORITY.equals(filterByCombo.getValueAsString())) {
			String trimmed = t.trim();
			// A single letter is compared with the first letter of each display text in high,
			// medium, low order, so if two texts share a first letter the earlier priority wins.
			if (trimmed.length() == 1) {	//accept the first letter of a priority (case insensitive)
				if (PREFIX_PRIORITY[0].equalsIgnoreCase(trimmed)) {
					return Priority.HIGH.getValue();
				} else if (PREFIX_PRIORITY[1].equalsIgnoreCase(trimmed)) {
					return Priority.MEDIUM.getValue();
				} else if (PREFIX_PRIORITY[2].equalsIgnoreCase(trimmed)) {
					return Priority.LOW.getValue();
				}
			}

			// Wildcards become regex, so "hi*" becomes "hi.*"; matches() needs the whole
			// lower-cased display text to match, so "hi" alone does not match but "hi*" does.
			// Other characters pass through as regex, and an invalid pattern is skipped for that
			// entry.
			String regex = trimmed.toLowerCase().replace("?", ".?").replace("*", ".*");
			for (String[] p : PRIORITIES_TEXT) {
				try {
					if (p[0].toLowerCase().matches(regex)) {
						return p[1];
					}
				} catch (Exception e) {	//invalid pattern: ignore silently
				}
			}
		} else if ((t != null) && FIELD_CLASS.equals(filterByCombo.getValueAsString())) {
			return t.replace("-", "");
		}
		// The text is returned untrimmed, including a priority filter that matched no display
		// text.
		return t;	//no transform
	}

	@Override
	protected String getTitleText() {
		// Also used as the title of the discard confirmation shown by doSave.
		return CONSTANTS.matchRules();
	}
}
