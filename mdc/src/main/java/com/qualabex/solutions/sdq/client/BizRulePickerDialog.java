package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.fenvozo.PagingToolbar;
import com.qualabex.solutions.gwt.client.rpc.ResultsPage;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtGridUtils;
import com.qualabex.solutions.gwt.client.util.ExtStoreUtils;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.sdq.client.i18n.Constants;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRule;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleDescriptor;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRulePickerDataProxy;
import com.qualabex.solutions.sdq.client.model.bizrule.Priority;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.Position;
import com.fenvozo.client.core.RegionPosition;
import com.fenvozo.client.core.SortDir;
import com.fenvozo.client.core.TextAlign;
import com.fenvozo.client.data.ArrayReader;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.IntegerFieldDef;
import com.fenvozo.client.data.ManualSortStore;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.RecordDef;
import com.fenvozo.client.data.SimpleStore;
import com.fenvozo.client.data.SortState;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Component;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.KeyListener;
import com.fenvozo.client.widgets.event.WindowListenerAdapter;
import com.fenvozo.client.widgets.form.ComboBox;
import com.fenvozo.client.widgets.form.FormPanel;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.grid.BaseColumnConfig;
import com.fenvozo.client.widgets.grid.CellMetadata;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.Renderer;
import com.fenvozo.client.widgets.grid.RowSelectionModel;
import com.fenvozo.client.widgets.grid.event.GridRowListenerAdapter;
import com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.fenvozo.client.widgets.layout.AnchorLayoutData;
import com.fenvozo.client.widgets.layout.BorderLayout;
import com.fenvozo.client.widgets.layout.BorderLayoutData;
import com.fenvozo.client.widgets.layout.FitLayout;

/**
 * Dialog allowing to pick a business rule.
 */
public class BizRulePickerDialog extends Window
{
	private static final Constants CONSTANTS = Constants.Util.getInstance();
	private static final com.qualabex.solutions.gwt.client.i18n.Constants COMMON_CONSTANTS = com.qualabex.solutions.gwt.client.i18n.Constants.Util
		.getInstance();

	/**
	 * Each row pairs the shown priority text with its stored value; both the renderer and the
	 * priority filter read index 0 as text and index 1 as value.
	 */
	private static final String[][] PRIORITIES_TEXT =
	{
	{
	 CONSTANTS.highPriority(), Priority.HIGH.getValue()},
	{CONSTANTS.mediumPriority(), Priority.MEDIUM.getValue()},
	{CONSTANTS.lowPriority(), Priority.LOW.getValue()}};

	private static final int PAGE_SIZE = 100;
	private static final String FIELD_BR_ID = "BR_ID";
	private static final String FIELD_BR_LABEL = "BR_LABEL";
	private static final String FIELD_CLASS = "CLASS";
	private static final String FIELD_CLASS_DESCRIPTION = "CATEGORY";
	private static final String FIELD_PRIORITY = "PRIORITY";
	private static final String FIELD_TEXT = "text";
	private static final String FIELD_VALUE = "value";
	/**
	 * Field order here must match the column indexes written in populateGrid: id, label, class,
	 * class description, priority.
	 */
	private static final RecordDef rulePickerRecordDef = new RecordDef(new FieldDef[]
	{
	new IntegerFieldDef(FIELD_BR_ID), new StringFieldDef(FIELD_BR_LABEL), new StringFieldDef(FIELD_CLASS),
			new StringFieldDef(FIELD_CLASS_DESCRIPTION), new StringFieldDef(FIELD_PRIORITY)});

	/**
	 * Listener interface for receiving the business rule selected by this object.
	 */
	public static interface Listener
	{
		/**
		 * Callback method receiving the selected business rule.
		 *
		 * @param bizRule
		 *            the selected business rule
		 */
		void onBizRuleSelected(BizRuleDescriptor bizRule);
	}

	/**
	 * Callback to receive the business rule selected by this object.
	 */
	private Listener listener;

	/**
	 * Business rule CRUD operations.
	 */
	private BizRulePickerDataProxy bizRuleDataProxy;

	/**
	 * Grid listing the business rules ready to pick.
	 */
	private GridPanel rulePickerGrid;

	/**
	 * Paging toolbar below the grid.
	 */
	private PagingToolbar pagingToolbar;

	/**
	 * Text field specifying the business rule to search (with wildcards).
	 */
	private TextField filterText;

	/**
	 * Combo box of the field to apply the wildcard filter (business rule id, label, class, ...).
	 */
	private ComboBox filterByCombo;

	private Button okButton;

	/**
	 * Creates dialog.
	 *
	 * @param currentlySelected
	 *            the business rule currently selected, null if no business rule selected
	 * @param bizRuleDataProxy
	 *            business rule CRUD operations
	 * @param listener
	 *            callback receiving the business rule selected by this object.
	 */
	public BizRulePickerDialog(
			final BizRuleDescriptor currentlySelected,
			final BizRulePickerDataProxy bizRuleDataProxy,
			final Listener listener)
	{
		super(CONSTANTS.selectBusinessRule());

		this.setModal(true);
		this.setResizable(true);
		this.setConstrainHeader(true);
		this.setClosable(true);

		this.setSize(640, 480);
		// The minimum height is 640 while the starting height is 480, so the dialog grows to 640
		// high once the minimum applies.
		this.setMinHeight(640);
		this.setMinWidth(480);

		this.setLayout(new FitLayout());

		this.listener = listener;
		this.bizRuleDataProxy = bizRuleDataProxy;

		Panel mainPanel = new Panel();
		mainPanel.setBorder(false);
		mainPanel.setLayout(new BorderLayout());

		Panel summaryPanel = createSummaryPanel();
		mainPanel.add(summaryPanel, new BorderLayoutData(RegionPosition.NORTH));

		// This local shadows the field, but createRulePickerGrid stores the same grid in the
		// field, so both names refer to one instance.
		GridPanel rulePickerGrid = createRulePickerGrid();
		mainPanel.add(rulePickerGrid, new BorderLayoutData(RegionPosition.CENTER));

		this.add(mainPanel);

		addButtons();

		this.addListener(new WindowListenerAdapter()
		{
			@Override
			public void onShow(Component component)
			{
				ExtGridUtils.applyEmptyText(rulePickerGrid.getView());
				// Loading waits until the window is shown; a selected rule id of 0 means nothing
				// is selected after the load.
				refresh(currentlySelected != null ? currentlySelected.getId() : 0);
			}
		});
	}

	/**
	 * Creates the summary panel that informs the user that modified business rules must be saved.
	 *
	 * @return the summary panel
	 */
	private Panel createSummaryPanel()
	{
		FormPanel summaryPanel = new FormPanel(Position.LEFT);
		summaryPanel.setBorder(false);
		summaryPanel.setBodyBorder(false);
		summaryPanel.setPaddings(10, 10, 10, 15);
		summaryPanel.setHeight(35);

		Label label = new Label(CONSTANTS.modifiedBizRulesMustBeSaved());
		label.setWordWrap(true);
		summaryPanel.add(label, new AnchorLayoutData("100%"));

		HTML spacer = new HTML("<div style='height:5px'><!-- Spacer --></div>");
		summaryPanel.add(spacer, new AnchorLayoutData("100%"));

		return summaryPanel;
	}

	/**
	 * Creates the grid listing the business rules.
	 *
	 * @return the grid listing the business rules.
	 */
	private GridPanel createRulePickerGrid()
	{
		// The store starts empty; each page later swaps in a new memory proxy filled from the
		// server.
		MemoryProxy proxy = new MemoryProxy(new Object[0][rulePickerRecordDef.getFields().length]);
		final ManualSortStore store = new ManualSortStore(proxy, new ArrayReader(rulePickerRecordDef));
		// Sorting starts by id, ascending. A manual sort store does not sort locally, so a column
		// sort triggers a server reload through the sort listener.
		store.setSortInfo(new SortState(FIELD_BR_ID, SortDir.ASC));
		store.addSortListener(new ManualSortStore.SortListener()
		{
			@Override
			public void onSort(Store store_)
			{
				refresh();
			}
		});

		ColumnConfig[] columns =
		{
		createIdColumn(),
		new ColumnConfig(COMMON_CONSTANTS.nameColumn(), FIELD_BR_LABEL, 100, true),
		new ColumnConfig(CONSTANTS.classText(), FIELD_CLASS, 70, true),
		new ColumnConfig(CONSTANTS.classDescription(), FIELD_CLASS_DESCRIPTION, 100, true),
		createPriorityColumn()};

		// The cast picks the ColumnModel constructor that takes base column configs.
		ColumnModel model = new ColumnModel((BaseColumnConfig[]) columns);

		this.rulePickerGrid = new GridPanel(store, model);
		// True means single selection, so okPressed always reads one record.
		this.rulePickerGrid.setSelectionModel(new RowSelectionModel(true));
		this.rulePickerGrid.setTrackMouseOver(false);
		this.rulePickerGrid.setStripeRows(true);
		this.rulePickerGrid.setBorder(true);
		this.rulePickerGrid.setAutoScroll(true);
		this.rulePickerGrid.setEnableColumnHide(false);
		this.rulePickerGrid.setEnableColumnMove(false);
		this.rulePickerGrid.setTopToolbar(createTopToolbar());
		this.rulePickerGrid.setBottomToolbar(createBottomToolbar());
		this.rulePickerGrid.getView().setEmptyText(CONSTANTS.allBizRulesInUse());
		this.rulePickerGrid.getView().setForceFit(true);

		// Update buttons when a row is selected.
		this.rulePickerGrid.getSelectionModel().addListener(new RowSelectionListenerAdapter()
		{
			@Override
			public void onSelectionChange(RowSelectionModel sm)
			{
				// OK stays enabled only while a row is selected, so okPressed never runs with no
				// selection from that button.
				okButton.setDisabled(!sm.hasSelection());
			}
		});

		// Pick the business rule after a double-click.
		this.rulePickerGrid.addGridRowListener(new GridRowListenerAdapter()
		{
			@Override
			public void onRowDblClick(GridPanel grid, int index, EventObject event)
			{
				// A double-click selects its row first, so okPressed has a record to read.
				okPressed();
			}
		});
		return this.rulePickerGrid;
	}

	/**
	 * Configures the menu filter.
	 *
	 * @return top toolbar
	 */
	protected Toolbar createTopToolbar()
	{
		Toolbar topToolbar = new Toolbar();

		topToolbar.addText(COMMON_CONSTANTS.filter());
		topToolbar.addSpacer();

		Store store = new SimpleStore(new String[]
		{FIELD_TEXT, FIELD_VALUE}, createFilterComboContent());
		store.load();

		this.filterByCombo = new ComboBox();
		this.filterByCombo.setEditable(false);
		this.filterByCombo.setStore(store);
		this.filterByCombo.setMode(ComboBox.LOCAL);
		this.filterByCombo.setDisplayField(FIELD_TEXT);
		this.filterByCombo.setValueField(FIELD_VALUE);
		this.filterByCombo.setWidth(120);
		// The filter column starts as the business rule id.
		this.filterByCombo.setValue(FIELD_BR_ID);
		topToolbar.addField(this.filterByCombo);
		topToolbar.addSpacer();

		this.filterText = new TextField();
		this.filterText.setWidth(100);
		// Enter runs the filter the same way as the filter button.
		this.filterText.addKeyListener(EventObject.ENTER, new KeyListener()
		{
			@Override
			public void onKey(int keyCode, EventObject event)
			{
				filter();
				event.stopEvent();
			}
		});
		topToolbar.addField(this.filterText);
		topToolbar.addSpacer();

		ToolbarButton filterButton = new ToolbarButton(null, new ButtonListenerAdapter()
		{
			public void onClick(Button button, EventObject e)
			{
				filter();
			}
		});
		filterButton.setIconCls(CommonIcons.FILTER.getIconName());
		filterButton.setTooltip(COMMON_CONSTANTS.filter());
		topToolbar.addButton(filterButton);
		topToolbar.addSpacer();

		ToolbarButton refreshButton = new ToolbarButton();
		refreshButton.setIconCls(CommonIcons.REFRESH.getIconName());
		refreshButton.setTooltip(COMMON_CONSTANTS.refresh());
		refreshButton.addListener(new ButtonListenerAdapter()
		{
			public void onClick(Button button, EventObject e)
			{
				refresh();
			}
		});
		topToolbar.addButton(refreshButton);
		topToolbar.addSpacer();

		return topToolbar;
	}

	/**
	 * Creates the content of the filter combo box. The array returned maps the column IDs to their textual
	 * representation.
	 *
	 * @return the content of the filter combo box
	 */
	protected Object[][] createFilterComboContent()
	{
		return new Object[][]
		{
		{CONSTANTS.id(), FIELD_BR_ID},
		{COMMON_CONSTANTS.nameColumn(), FIELD_BR_LABEL},
		{CONSTANTS.classText(), FIELD_CLASS},
		{CONSTANTS.classDescription(), FIELD_CLASS_DESCRIPTION},
		{CONSTANTS.priority(), FIELD_PRIORITY}};
	}

	/**
	 * Builds the paging toolbar; every page change reloads from the server with the new page
	 * number.
	 */
	protected Toolbar createBottomToolbar()
	{
		this.pagingToolbar = new PagingToolbar();
		this.pagingToolbar.addPagingControls();
		this.pagingToolbar.setPageNumber(1);
		this.pagingToolbar.addListener(new PagingToolbar.PageListener()
		{
			@Override
			public boolean beforePageChanged(int fromPage, int toPage)
			{
				// Returning true lets every page change go ahead.
				return true;
			}

			@Override
			public void onPageChanged(int pageNumber)
			{
				refresh();
			}
		});
		this.pagingToolbar.addSeparator();
		this.pagingToolbar.addFill();
		return this.pagingToolbar;
	}

	/**
	 * Creates the business rule id column.
	 *
	 * @return the business rule id column
	 */
	private ColumnConfig createIdColumn()
	{
		ColumnConfig column = new ColumnConfig(CONSTANTS.id(), FIELD_BR_ID, 40, true);
		column.setAlign(TextAlign.CENTER);
		return column;
	}

	/**
	 * Creates the business rule priority column.
	 *
	 * @return the business rule priority column
	 */
	private ColumnConfig createPriorityColumn()
	{
		ColumnConfig column = new ColumnConfig(CONSTANTS.priority(), FIELD_PRIORITY, 50, true);
		column.setRenderer(new Renderer()
		{
			@Override
			public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum, Store store)
			{
				// The text is retrieved by matching the value in the grid against the content of PRIORITIES_TEXT.
				for (final String[] priority : PRIORITIES_TEXT)
				{
					try
					{
						if (priority[1].equals(value))
						{
							return priority[0];
						}
					}
					catch (final Exception outOfBounds)
					{
						// This should never happen.
					}
				}
				return "";
			}
		});
		return column;
	}

	/**
	 * Adds the OK and Cancel buttons at the bottom of the dialog.
	 */
	private void addButtons()
	{
		this.okButton = new Button(COMMON_CONSTANTS.ok());
		this.okButton.disable();
		this.okButton.addListener(new ButtonListenerAdapter()
		{
			public void onClick(Button btn, EventObject e)
			{
				okPressed();
			}
		});
		this.addButton(okButton);

		Button cancelButton = new Button(COMMON_CONSTANTS.cancel());
		cancelButton.addListener(new ButtonListenerAdapter()
		{
			public void onClick(Button btn, EventObject e)
			{
				BizRulePickerDialog.this.close();
			}
		});
		this.addButton(cancelButton);
	}

	/**
	 * Passes the selected business rule to the listener and closes the dialog.
	 */
	private void okPressed()
	{
		Record selected = this.rulePickerGrid.getSelectionModel().getSelected();
		this.listener.onBizRuleSelected(new BizRuleDescriptor(selected.getAsInteger(FIELD_BR_ID), selected
				.getAsString(FIELD_BR_LABEL)));
		this.close();
	}

	/**
	 * Updates the pagers after the results are returned.
	 *
	 * @param resultsPage
	 *            page of business rule records
	 */
	protected void updatePageControls(ResultsPage<BizRule> resultsPage)
	{
		// Total pages is set before the page number so the pager accepts the page the server sent
		// back.
		this.pagingToolbar.setTotalPages(resultsPage.getPageCount());
		this.pagingToolbar.setPageNumber(resultsPage.getPageNumber());
	}

	/**
	 * Filter grid by the field selected in the filter combo box.
	 */
	protected void filter()
	{
		if (isFilterValid())
		{
			this.refresh();
		}
	}

	/**
	 * Checks whether client-side validation passes for a filter.
	 *
	 * @return whether validation passes
	 */
	protected boolean isFilterValid()
	{
		// Brackets, braces, pipes, dots, plus, minus, caret and quotes are rejected. Only the
		// wildcards * and ? reach the priority match, where they are turned into regex syntax.
		if (filterText.getText().matches(".*[\\(\\)\\[\\]\\{\\|\\}\\.\\+\\-\\^\\'\"]+.*"))
		{
			MessageBox.alert("", CONSTANTS.noQuotesInWildcardFilters(), new MessageBox.AlertCallback()
			{
				@Override
				public void execute()
				{
					BizRulePickerDialog.this.filterText.focus(true);
				}
			});
			return false;
		}
		return true;
	}

	/**
	 * Returns the filter as typed by the user with two exceptions: if the filter is by priority, this will convert the
	 * textual representation into the priority value; if the filter is by class, dashes are removed.
	 *
	 * @return the filter text typed by the user
	 */
	protected String getFilterText()
	{
		String filter = this.filterText.getValueAsString();
		if (filter != null && filter.trim().length() > 0 && FIELD_PRIORITY.equals(this.filterByCombo.getValueAsString()))
		{
			String trimmedFilter = filter.trim();
			// A single letter equal to a priority value, in any case, is taken as that value.
			if (trimmedFilter.length() == 1 && Priority.HIGH.getValue().equalsIgnoreCase(trimmedFilter))
			{
				return Priority.HIGH.getValue();
			}
			if (trimmedFilter.length() == 1 && Priority.MEDIUM.getValue().equalsIgnoreCase(trimmedFilter))
			{
				return Priority.MEDIUM.getValue();
			}
			if (trimmedFilter.length() == 1 && Priority.LOW.getValue().equalsIgnoreCase(trimmedFilter))
			{
				return Priority.LOW.getValue();
			}
			// A text match on the priority name: "?" becomes ".?" and "*" becomes ".*", so "h*"
			// matches the high priority text. Without wildcards the whole name must match.
			String prioritySearch = trimmedFilter.toLowerCase().replace("?", ".?").replace("*", ".*");
			// The first priority whose text matches wins; if none match, the raw filter is
			// returned unchanged.
			for (final String[] priority : PRIORITIES_TEXT)
			{
				try
				{
					if (priority[0].toLowerCase().matches(prioritySearch))
					{
						return priority[1];
					}
				}
				catch (final Exception woHoo)
				{
					// This should never happen.
				}
			}
		}
		else if (filter != null && FIELD_CLASS.equals(this.filterByCombo.getValueAsString()))
		{
			// Remove the dash, if present, in the filter text, if any class is involved in the filter.
			filter = filter.replace("-", "");
		}
		return filter;
	}

	protected void populateGrid(BizRule[] bizRules)
	{
		// One row per rule; the column indexes follow the record definition order.
		Object[][] modelData = new Object[bizRules.length][rulePickerRecordDef.getFields().length];
		int rowIndex = 0;
		for (BizRule bizRule : bizRules)
		{
			modelData[rowIndex][0] = bizRule.getId();
			modelData[rowIndex][1] = bizRule.getLabel();
			modelData[rowIndex][2] = bizRule.getClazz();
			modelData[rowIndex][3] = bizRule.getClazzDescription();
			modelData[rowIndex][4] = bizRule.getPriority().getValue();
			rowIndex++;
		}
		Store store = this.rulePickerGrid.getStore();
		store.setDataProxy(new MemoryProxy(modelData));
		store.load();
	}

	/**
	 * Reloads the grid from the server, preserving the current selection.
	 */
	protected void refresh()
	{
		// Retrieve business rule Id to preserve selection.
		Record r = this.rulePickerGrid.getSelectionModel().getSelected();
		// An id of 0 means no selection to restore after the reload.
		int id = (r == null) ? 0 : r.getAsInteger(FIELD_BR_ID);
		refresh(id);
	}

	/**
	 * Refreshes the grid. This method assumes the current page number, sort order and filters apply, therefore it does
	 * not make any adjustment.
	 */
	protected void refresh(final int bizRuleIdToSelect)
	{
		SortState sortState = this.rulePickerGrid.getStore().getSortState();
		String sortBy = sortState.getField();
		boolean sortAsc = (sortState.getDirection() == SortDir.ASC);
		// The dialog stays masked until the callback unmasks it on success or on failure.
		ExtUIUtils.maskPanel(this, COMMON_CONSTANTS.loading());
		// Sort, filter column, filter text and current page all go to the server, which returns
		// one page of at most 100 rules.
		this.bizRuleDataProxy.getBizRulesForPicker(sortBy, sortAsc, this.filterByCombo.getValueAsString(), getFilterText(),
				this.pagingToolbar.getPageNumber(), PAGE_SIZE, new CallbackHandler<ResultsPage<BizRule>>()
				{
					@Override
					protected void handleSuccess(ResultsPage<BizRule> resultsPage)
					{
						updatePageControls(resultsPage);
						populateGrid(resultsPage.getResults());
						// The row is reselected only when the id is on the returned page;
						// otherwise no row is selected.
						if (bizRuleIdToSelect > 0)
						{
							int index = ExtStoreUtils.find(FIELD_BR_ID, Integer.toString(bizRuleIdToSelect), rulePickerGrid
									.getStore());
							if (index >= 0)
							{
								rulePickerGrid.getSelectionModel().selectRow(index);
							}
						}
						ExtUIUtils.unmaskPanel(BizRulePickerDialog.this);
					}

					@Override
					protected void handleFailure(Throwable t)
					{
						ExtUIUtils.unmaskPanel(BizRulePickerDialog.this);
						super.handleFailure(t, "Error during refresh: ");
					}
				});
	}
}
