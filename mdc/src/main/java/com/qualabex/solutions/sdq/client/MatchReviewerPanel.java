/*
 * Shows one data mart's match results in a grid that is paged and sorted by the server, and lets a
 * reviewer confirm, undo, promote, trace or re-code the selected rows. The constructor builds a
 * record definition and a column model: the nine fixed match fields come first, followed by one
 * field per reviewable mart field. It also wires the event channel, a drop target and listeners.
 * Every change of view, status, filter, sort, page or page size funnels into refresh. Refresh asks
 * MatchService for one page, and its callback rewrites the paging and progress controls and
 * reloads the in-memory store. Confirm and apply-code actions pass through a chain of up to two
 * option dialogs. The chain sets confirmOptionSelected and promoteOptionSelected before the
 * service call, and the shared confirm callback then refreshes the grid.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.fenvozo.PagingToolbar;
import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtGridUtils;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.gwt.client.util.StringUtil;
import com.qualabex.solutions.sdq.client.events.ClassManagerEventChannel;
import com.qualabex.solutions.sdq.client.i18n.Messages;
import com.qualabex.solutions.sdq.client.model.ClassStringFieldFilter;
import com.qualabex.solutions.sdq.client.model.DataMartField;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.model.DataType;
import com.qualabex.solutions.sdq.client.model.FieldFilter;
import com.qualabex.solutions.sdq.client.model.MatchResult;
import com.qualabex.solutions.sdq.client.model.MatchResultsPage;
import com.qualabex.solutions.sdq.client.model.MatchRule;
import com.qualabex.solutions.sdq.client.model.UserPreferences;
import com.qualabex.solutions.sdq.client.model.WebSearchPreferences;
import com.qualabex.solutions.sdq.client.service.Macro;
import com.qualabex.solutions.sdq.client.service.MartProcessService;
import com.qualabex.solutions.sdq.client.service.MatchService;
import com.qualabex.solutions.sdq.client.service.RuleService;
import com.qualabex.solutions.sdq.client.util.MDCConverters;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.Ext;
import com.fenvozo.client.core.SortDir;
import com.fenvozo.client.core.TextAlign;
import com.fenvozo.client.data.ArrayReader;
import com.fenvozo.client.data.BooleanFieldDef;
import com.fenvozo.client.data.DateFieldDef;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.FloatFieldDef;
import com.fenvozo.client.data.IntegerFieldDef;
import com.fenvozo.client.data.ManualSortStore;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.RecordDef;
import com.fenvozo.client.data.SimpleStore;
import com.fenvozo.client.data.SortState;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.dd.DragData;
import com.fenvozo.client.dd.DragSource;
import com.fenvozo.client.dd.DropTarget;
import com.fenvozo.client.dd.DropTargetConfig;
import com.fenvozo.client.widgets.BoxComponent;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Component;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.MessageBoxConfig;
import com.fenvozo.client.widgets.ProgressBar;
import com.fenvozo.client.widgets.ToolTip;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.ToolbarMenuButton;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.ComponentListenerAdapter;
import com.fenvozo.client.widgets.event.ContainerListenerAdapter;
import com.fenvozo.client.widgets.form.ComboBox;
import com.fenvozo.client.widgets.form.event.ComboBoxListenerAdapter;
import com.fenvozo.client.widgets.grid.CellMetadata;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.GridDragData;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.Renderer;
import com.fenvozo.client.widgets.grid.RowSelectionModel;
import com.fenvozo.client.widgets.grid.event.GridRowListenerAdapter;
import com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.fenvozo.client.widgets.menu.BaseItem;
import com.fenvozo.client.widgets.menu.CheckItem;
import com.fenvozo.client.widgets.menu.Item;
import com.fenvozo.client.widgets.menu.Menu;
import com.fenvozo.client.widgets.menu.MenuItem;
import com.fenvozo.client.widgets.menu.event.BaseItemListenerAdapter;
import com.fenvozo.client.widgets.menu.event.CheckItemListenerAdapter;
import com.fenvozo.client.widgets.menu.event.MenuListenerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Panel that displays code matches and lets users jump back and forth between details, match rules etc
 */
public class MatchReviewerPanel extends GridPanel {
	/**
	 * Shows the confirmed share of all items; updateMatchControls rewrites it after every
	 * successful refresh.
	 */
	private ProgressBar progressBar;
	private ToolbarButton filterButton;
	private ToolbarButton clearFilterButton;
	/**
	 * The value fields of both combos are sent to MatchService.getMatches on every refresh. The
	 * labels of statusCombo are rewritten with item counts after each load.
	 */
	private ComboBox viewCombo, statusCombo;
	/**
	 * The page number shown here is sent to the server, then overwritten with the page number the
	 * server returns.
	 */
	private PagingToolbar pagingToolbar;
	/**
	 * Unlike the other context-menu items, this one is kept in a field so that setupForUser can
	 * hide it.
	 */
	private Item createRuleMenuItem;
	/**
	 * Stays true until the welcome dialog has been scheduled once; showWelcomeDialogIfNecessary
	 * clears it.
	 */
	private boolean initialRefresh = true;
	private DataMartMetadata dataMart;
	private ClassManagerEventChannel eventChannel;
	private RecordDef recordDef;
	/**
	 * Filters sent with each getMatches call. The filter dialog replaces the whole set, while the
	 * clear button and filterOnCode empty it in place.
	 */
	private Set<FieldFilter> filters = new HashSet<FieldFilter>();
	/**
	 * Set to the last reviewable field flagged primary and stays null if there is none. Undo, web
	 * search, rule creation, quick code and the confirm-options dialog read its name or label.
	 */
	private DataMartField primaryClientField;
	/**
	 * Generated column IDs, kept so the status combo can hide or show these two columns later.
	 */
	private String confirmedByColumnId, confirmedOnColumnId;
	/**
	 * pageSize comes from the user's cookie preferences or the event channel.
	 * lastScrollLeftPosition is captured in refresh and restored after the reload, so the
	 * horizontal scroll position survives a refresh.
	 */
	private int pageSize, lastScrollLeftPosition = 0;
	/**
	 * IDs of the columns that share the leftover width in fitColumns. FIELD_CODE and
	 * FIELD_CODE_DESC are always added, so the set is never empty when fitColumns divides by its
	 * size.
	 */
	private Set<String> columnsToFit = new HashSet<String>();
	/**
	 * Toolbar action-menu items, all created disabled; the selection listener registered in
	 * customizePagingToolbar enables them.
	 */
	private Item confirmMatchButton, undoConfirmButton, matchTraceButton, promoteMatchButton;
	private Item applyAnotherCodeButton, createMatchRuleButton, viewHierarchyButton;
	private Item filterOnCodeButton;
	private MenuItem webSearchButton;
	private Item sendToQuickCodeItem, sendToBizRuleTesterItem;
	private MenuItem sendToMenuItem;
	/**
	 * Set by the dialog chain just before a confirm or apply call and read by confirmMatches and
	 * applyCode. The promote option holds "Y" or "N", and the confirm option holds CONFIRM_ONE or
	 * CONFIRM_ALL.
	 */
	private String promoteOptionSelected, confirmOptionSelected;

	private static final Constants COMMON_CONSTANTS = Constants.Util.getInstance();
	private static final com.qualabex.solutions.sdq.client.i18n.Constants CONSTANTS = com.qualabex.solutions.sdq.client.i18n.Constants.Util.getInstance();
	private static final Messages MESSAGES = Messages.Util.getInstance();
	
	/**
	 * Column field IDs
	 */
	public static final String FIELD_ITEM_ID = "ROW_ID", FIELD_CODE = "CLASS";
	/**
	 * These names serve as record field names and as column data indices; FIELD_ITEM_ID is also
	 * the initial sort field and is handed to the grid view.
	 */
	public static final String FIELD_CODE_DESC = "CATEGORY", FIELD_CONFIRMED = "CONFIRMED";
	public static final String FIELD_SCORE = "SCORE", FIELD_METHOD = "METHOD";
	public static final String FIELD_CONFIRMED_BY = "CONFIRMED_BY", FIELD_CONFIRMED_ON = "CONFIRMED_DTTM"; 
	public static final String MDC_CONFIRM_OPTION = "MDC_CONFIRM_OPTION", MDC_PROMOTE_OPTION = "MDC_PROMOTE_OPTION"; 
	public static final String FIELD_LANGUAGE = "LANGUAGE"; 
	
	
	/**
	 * Status values sent to the server. STATUS_UNCONFIRMED is the combo's default, which is why
	 * the confirmed-by and confirmed-on columns start hidden.
	 */
	private static final String STATUS_UNCONFIRMED = "U", STATUS_CONFIRMED = "C", STATUS_ALL = "A";
	/**
	 * The combo stores these VIEW_* values and sends them to the server; the localized labels
	 * receive some of the same constants as message arguments.
	 */
	private static final String VIEW_ITEMS = "ITEMS", VIEW_MATCHES = "MATCHES", VIEW_EXACT = "EXACT", VIEW_FUZZY = "FUZZY";
	private static final String VIEW_MATCHRULE = "MATCHRULE", VIEW_BIZRULE = "BIZRULE", VIEW_UNMATCHED = "UNMATCHED", 
	VIEW_PREVIOUS = "PREVIOUS", 
	VIEW_USER = "USER", VIEW_UNMATCHED_TYPE = "NOMATCH";
	/**
	 * CONFIRM_ALL results from answering Yes in the confirm-options dialog or from the matching
	 * preference; CONFIRM_ONE results from No or any other preference value.
	 */
	private static final String CONFIRM_ONE = "ONE", CONFIRM_ALL = "ALL";
	
	/**
	 * The display pattern comes from the shared localized constants and is used only by
	 * DATE_RENDERER.
	 */
	private static final DateTimeFormat DISPLAY_DATE_FORMAT = DateTimeFormat.getFormat(COMMON_CONSTANTS.dateTimeFormat());
	private static final Renderer DATE_RENDERER = new Renderer() {
		public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex,
				int colNum, Store store) {
			// A null confirmation date renders as an empty cell rather than failing in the
			// formatter.
			return value == null ? "" : DISPLAY_DATE_FORMAT.format((Date) value);
		}
	};
	
	/**
	 * The pattern keeps at most one fraction digit and omits it when zero; for example 87.24
	 * renders as "87.2" and an Integer 90 as "90".
	 */
	private static final NumberFormat SCORE_FORMAT = NumberFormat.getFormat("####.#");
	public static final Renderer SCORE_RENDERER = new Renderer() {
		public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex,
				int colNum, Store store) {
			// Integer scores are widened to double; any other non-null value is cast to Float
			// before formatting.
			return value == null ? "" : (value instanceof Integer ? SCORE_FORMAT.format(((Integer)value).doubleValue()) :
				SCORE_FORMAT.format(((Float)value).doubleValue()));
		}
	};
	
	/**
	 * Runs after a refresh succeeds. Paging and status controls are updated first, then rows are
	 * loaded, and scroll and mask are restored only once the new rows are in the store.
	 */
	private CallbackHandler<MatchResultsPage> refreshCallback = new CallbackHandler<MatchResultsPage>() {
		@Override
		protected void handleSuccess(MatchResultsPage result) {
			updateMatchControls(result);
			populateMatchGrid(result.getResults());
			// The store reload in populateMatchGrid comes first, so the position captured in
			// refresh is applied to the freshly loaded rows.
			ExtGridUtils.setGridScrollLeft(MatchReviewerPanel.this.getView(), lastScrollLeftPosition);
			ExtUIUtils.unmaskPanel(MatchReviewerPanel.this);
			// Runs last, after the mask is removed, so the welcome dialog appears over a usable
			// grid.
			showWelcomeDialogIfNecessary(result);
		}
		
		@Override
		protected void handleFailure(Throwable throwable) {
			// The panel is unmasked before the error is reported; otherwise a failed request would
			// leave the grid covered by the loading mask.
			ExtUIUtils.unmaskPanel(MatchReviewerPanel.this);
			super.handleFailure(throwable, "Error refreshing match reviewer: ");
		}
	};
	
	/**
	 * Shared by confirm, apply-code, undo and promote. On success it calls refresh, which masks
	 * the panel again; refreshCallback then unmasks it, so the mask stays up until the changed
	 * rows are reloaded.
	 */
	private CallbackHandler<Object> confirmCallback = new CallbackHandler<Object>() {
		@Override
		protected void handleSuccess(Object result) {
			refresh();
		}
		
		@Override
		protected void handleFailure(Throwable throwable) {
			ExtUIUtils.unmaskPanel(MatchReviewerPanel.this);
			super.handleFailure(throwable, "Error while applying/removing classes: ");
		}
	};
	
	/**
	 * @param metadata Data mart this panel is displaying matches for
	 * @param eventChannel Event channel to respond to
	 */
	public MatchReviewerPanel(DataMartMetadata metadata, final ClassManagerEventChannel eventChannel) {
		// The mart supplies the field list and the macros passed with every service call.
		this.dataMart = metadata;
		this.eventChannel = eventChannel;
		// Page size is read once here; later changes arrive through onPageSizeChange.
		this.pageSize = UserPreferences.loadFromCookies().getPageSize();
		
		eventChannel.addListener(new ClassManagerEventChannel.ClassManagerEventListenerAdapter() {
			public void onApplyCode(String code, String description) {
				// Only a visible panel reacts, so a panel that is not showing ignores apply
				// requests broadcast on the channel.
				if (isVisible()) {
					showApplyCodesDialogs(code);
				}
			}
			
			public void onPageSizeChange(int newSize) {
				// The new size takes effect in the refresh below; the current page number is left
				// unchanged.
				pageSize = newSize;
				refresh();
			}
		});
		
		// First configure the grid
		// The field definition array will make a multi table data source much like a join between MART_RESULT and 
		// MART_{modelname} would
		List<FieldDef> fieldArray = new ArrayList<FieldDef>();
		
		// Only one field we are always going to display, the match result item Is
		fieldArray.add(new IntegerFieldDef(FIELD_ITEM_ID));
		
		// The code and code description will also be displayed
		fieldArray.add(new StringFieldDef(FIELD_CODE));
		fieldArray.add(new StringFieldDef(FIELD_CODE_DESC));
		
		// Score, method, confirmation details and language
		fieldArray.add(new FloatFieldDef(FIELD_SCORE));
		fieldArray.add(new StringFieldDef(FIELD_METHOD));
		fieldArray.add(new StringFieldDef(FIELD_CONFIRMED_BY));
		// The date parse pattern given to the field definition; display formatting is done
		// separately by DATE_RENDERER.
		fieldArray.add(new DateFieldDef(FIELD_CONFIRMED_ON, "Y-m-d H:i:s"));
		fieldArray.add(new BooleanFieldDef(FIELD_CONFIRMED));
		fieldArray.add(new StringFieldDef(FIELD_LANGUAGE));
		
		// These are the basic columns that we are configuring

		List<ColumnConfig> columnArray = new ArrayList<ColumnConfig>();
		// The header array must hold at least seven entries, because indices 0 to 6 name the fixed
		// columns below.
		final String[] matchColumnNames = com.qualabex.solutions.sdq.client.i18n.Constants.Util.getInstance().matchReviewHeader();
		
		// The boolean argument marks sortability. The item, confirmed-by, confirmed-on and mart
		// columns can be sorted, while code, description, score and method cannot. Any sort is
		// executed by the server through refresh.
		ColumnConfig itemColumn = new ColumnConfig(matchColumnNames[0], FIELD_ITEM_ID, 30, true, null, FIELD_ITEM_ID), 
		codeColumn = new ColumnConfig(matchColumnNames[1], FIELD_CODE, 100, false, null, FIELD_CODE),
		codeDescriptionColumn = new ColumnConfig(matchColumnNames[2], FIELD_CODE_DESC, 150, false, null, FIELD_CODE_DESC),
		scoreColumn = new ColumnConfig(matchColumnNames[3], FIELD_SCORE, 50, false, SCORE_RENDERER, FIELD_SCORE),
		matchMethodColumn = new ColumnConfig(matchColumnNames[4], FIELD_METHOD, 80, false, null, FIELD_METHOD),
		confirmedByColumn = new ColumnConfig(matchColumnNames[5], FIELD_CONFIRMED_BY, 100, true), 
		confirmedOnColumn = new ColumnConfig(matchColumnNames[6], FIELD_CONFIRMED_ON, 100, true, DATE_RENDERER);
		
		itemColumn.setTooltip(matchColumnNames[0]);
		codeColumn.setTooltip(matchColumnNames[1]);
		codeDescriptionColumn.setTooltip(matchColumnNames[2]);
		scoreColumn.setTooltip(matchColumnNames[3]);
		matchMethodColumn.setTooltip(matchColumnNames[4]);
		confirmedByColumn.setTooltip(matchColumnNames[5]);
		confirmedOnColumn.setTooltip(matchColumnNames[6]);
		
		// Generated IDs are stored so the status combo handler can find these columns by ID later.
		confirmedByColumnId = Ext.generateId();
		confirmedByColumn.setId(confirmedByColumnId);
		confirmedOnColumnId = Ext.generateId();
		confirmedOnColumn.setId(confirmedOnColumnId);
		
		// By default, confirmed by and confirmed on are hidden
		confirmedByColumn.setHidden(true);
		confirmedOnColumn.setHidden(true);
		
		// The item column comes first. Each primary field is inserted at index 1 right after it,
		// and other reviewable fields are appended. For example, fields B, A (primary), C give the
		// order ID, A, B, C before the fixed match columns.
		columnArray.add(itemColumn);
		
		// We then add one more column for each field that's reviewable
		DataMartField[] martFields = metadata.getFields();
		for (int i = 0; i < martFields.length; i++) {
			DataMartField systemField = martFields[i];
			
			// Non-reviewable fields get neither a column nor a field definition, so they never
			// appear in the grid records.
			if (systemField.isReviewable()) {
				// Sortable column with a default width
				ColumnConfig cc = new ColumnConfig(systemField.getLabel(), systemField.getName(), 100, true);
				// The column ID equals the field name, which is the key fitColumns uses to widen
				// it.
				cc.setId(systemField.getName());
				cc.setTooltip(systemField.getLabel());
				
				// This short width is nice to fit everything but certain fields tend to have very wide data, we will set that
				// later.
				columnsToFit.add(cc.getId());
				
				// If several reviewable fields are primary, each is inserted at index 1 in turn,
				// so the last one ends up first and is the one kept in primaryClientField.
				if (systemField.isPrimary()) {
					primaryClientField = systemField;
					columnArray.add(1, cc);
				} else {
					columnArray.add(cc);
				}
				
				// We add the corresponding field definition
				FieldDef fd;
				// The field definition type follows the mart data type: integers and reals are
				// right-aligned, reals use the shared float converter, dates use the same parse
				// pattern as the fixed date field, and anything else is a string.
				if (systemField.getDataType() == DataType.INTEGER) {
					fd = new IntegerFieldDef(systemField.getName());
					
					// int columns are right-aligned
					cc.setAlign(TextAlign.RIGHT);
				} else if (systemField.getDataType() == DataType.REAL) {
					fd = new FloatFieldDef(systemField.getName(), null, MDCConverters.floatFieldDefConverter);
					
					// real columns are right-aligned
					cc.setAlign(TextAlign.RIGHT);
				} else if (systemField.getDataType() == DataType.DATE) {
					fd = new DateFieldDef(systemField.getName(), "Y-m-d H:i:s");
				} else {
					fd = new StringFieldDef(systemField.getName());
				}
				
				// Appended in loop order after the nine fixed definitions; populateMatchGrid reads
				// index 9 onward by these names.
				fieldArray.add(fd);
			}			
		}
		
		// Code and code description columns also get extra space
		columnsToFit.add(FIELD_CODE);
		columnsToFit.add(FIELD_CODE_DESC);

		columnArray.add(codeColumn);
		columnArray.add(codeDescriptionColumn);
		columnArray.add(scoreColumn);
		columnArray.add(matchMethodColumn);
		columnArray.add(confirmedByColumn);
		columnArray.add(confirmedOnColumn);
		
		// Grid store; sorting triggers a refresh from the server
		MemoryProxy memProxy = new MemoryProxy(new Object[0][]);
		recordDef = new RecordDef(fieldArray.toArray(new FieldDef[0]));
		ArrayReader reader = new ArrayReader(recordDef);
		ManualSortStore gridStore = new ManualSortStore(memProxy, reader);
		// The first refresh reads this sort state, so the initial request asks for items sorted by
		// item ID, ascending.
		gridStore.setSortInfo(new SortState(FIELD_ITEM_ID, SortDir.ASC)); // Start out sorted on primary key
		// The store does not reorder rows itself; each sort change triggers a server round trip
		// through refresh, with the new sort field and direction.
		gridStore.addSortListener(new ManualSortStore.SortListener() {
			public void onSort(Store store) {
				refresh();
			}
		});
		
		// Loading the empty proxy lets the grid render with no rows before the first server reply
		// arrives.
		gridStore.load();
		
		ColumnModel cm = new ColumnModel(columnArray.toArray(new ColumnConfig[0]));
		
		// Panel settings
		this.setBorder(false);
		this.setStore(gridStore);
		this.setColumnModel(cm);
		this.setTrackMouseOver(false);
		this.setAutoScroll(true);
		this.setEnableColumnHide(true);
		this.setEnableHdMenu(true);
		// createMatchToolbar assigns the action-menu fields that the selection listener,
		// registered inside customizePagingToolbar, later enables and disables.
		this.setTopToolbar(createMatchToolbar());
		this.setBottomToolbar(customizePagingToolbar());
		this.setView(new MatchReviewerGridView(FIELD_ITEM_ID));
		
		// One context menu serves every row; its doBeforeShow listener recomputes item states from
		// the selection each time it opens.
		final Menu contextMenu = createMatchContextMenu();
		
		this.addGridRowListener(new GridRowListenerAdapter() {
			public void onRowContextMenu(GridPanel grid, int rowIndex, EventObject e) {
				// Stopping the event keeps the browser's own context menu from appearing over this
				// one.
				contextMenu.showAt(e.getXY());
				e.stopEvent();
			}
			
			public void onRowDblClick(GridPanel grid, int rowIndex, EventObject e) {
				// A double click acts on the current selection, as the browse-class action does.
				viewHierarchy();
			}
		});
		
		this.addListener(new ComponentListenerAdapter() {
			public void onShow(Component component) {
				// Re-syncs the event channel's apply state with this grid's selection whenever the
				// panel is shown again.
				eventChannel.setApplyEnabled(MatchReviewerPanel.this.getSelectionModel().hasSelection());
			}
		});
		
		// Dropping a single class onto the grid applies it to the selected rows
		DropTargetConfig dropTargetConfig = new DropTargetConfig();
		// Only drag sources in the "class" drag group can drop here.
		dropTargetConfig.setdDdGroup("class");
		new DropTarget(this, dropTargetConfig) {
			public boolean notifyDrop(DragSource source, EventObject e, DragData data) {
				if (data instanceof GridDragData) {
					GridDragData gdata = (GridDragData) data;
					Record[] selections = gdata.getSelections();
						
					// Only a drag of exactly one record starts the apply flow; multi-record drops
					// do nothing, yet are still reported as handled.
					if (selections.length == 1) {
						// The dragged record carries its class in a field named "code", not
						// FIELD_CODE.
						String code = selections[0].getAsString("code");
						showApplyCodesDialogs(code);
					}
				}
				
				return true;
			}
			
			public String notifyOver(DragSource source, EventObject e, DragData data) {
				// The drop-allowed indicator appears only while grid rows are selected, since the
				// dropped code is applied to the selection.
				return MatchReviewerPanel.this.getSelectionModel().hasSelection() ? "x-dd-drop-ok"
                        : super.notifyOver(source, e, data);
			}
		};
		
		this.addListener(new ContainerListenerAdapter() {
			public void onResize(BoxComponent component, int adjWidth, int adjHeight, int rawWidth, int rawHeight) {
				// Keeps both toolbars as wide as the panel after every resize.
				MatchReviewerPanel.this.getTopToolbar().setWidth(adjWidth);
				MatchReviewerPanel.this.getBottomToolbar().setWidth(adjWidth);
			}
		});
		
		// Deferred so the first server request starts after construction returns and the current
		// browser event finishes.
		DeferredCommand.addCommand(new Command() {
			public void execute() {
				refresh();
			}
		});
	}
	
	@Override
	protected void afterRender() {
		super.afterRender();
		
		// Deferred because fitColumns needs the rendered panel width from getWidth.
		DeferredCommand.addCommand(new Command() {
			public void execute() {
				fitColumns();
			}
		});
	}
	
	/** 
	 * Spreads the remaining horizontal space over the columns to fit.
	 */
	private void fitColumns() {
		// Adds up the widths of the visible columns only; hidden columns take no space.
		ColumnModel cm = this.getColumnModel();
		int visibleWidth = 0;
		
		for (int i = 0; i < cm.getColumnCount(); i++) {
			if (!cm.isHidden(i)) {
				visibleWidth += cm.getColumnWidth(i);
			}
		}

		// Any extra space to divide up? We leave 25 pixels for the vertical scroll bar
		int extra = getWidth() - visibleWidth -25;
		if (extra > 0) {
			int extraPerColumn = extra / columnsToFit.size();
			int extraPerColumn2 = extra % columnsToFit.size();
			
			// Which columns receive the remainder pixels depends on HashSet iteration order.
			Iterator<String> extractIterator = columnsToFit.iterator();
			while (extractIterator.hasNext()) {
				String columnField = extractIterator.next();
				
				int x = extraPerColumn;
				if (extraPerColumn2 > 0) {
					x++;
					extraPerColumn2--;
				}
												
				// The column is found by ID: the field name for mart columns, or FIELD_CODE and
				// FIELD_CODE_DESC for the two match columns.
				cm.setColumnWidth(columnField, cm.getColumnWidth(columnField) + x);
			}
		}
	}
			
	
	/**
	 * @return Context menu for match reviewer
	 */
	private Menu createMatchContextMenu() {
		// Every item starts disabled; doBeforeShow enables items to match the selection each time
		// the menu opens.
		Menu contextMenu = new Menu();
		contextMenu.setShadow(true);
		
		final Item confirmItem = new Item(CONSTANTS.confirmMatch());
		confirmItem.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				showConfirmMatchDialogs();
			}
		});
		confirmItem.setIconCls(CommonIcons.APPLY.getIconName());
		confirmItem.disable();
		contextMenu.addItem(confirmItem);
		
		final Item undoItem = new Item(CONSTANTS.undoConfirmation());
		undoItem.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				undoConfirm();
			}
		});
		undoItem.setIconCls(CommonIcons.ARROW_UNDO.getIconName());
		undoItem.disable();
		contextMenu.addItem(undoItem);
		
		final Item promoteMatchItem = new Item(CONSTANTS.promoteMatch());
		promoteMatchItem.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				promoteMatch();
			}
		});
		promoteMatchItem.setIconCls(Icon.PROMOTE_MATCHES.getIconName());
		promoteMatchItem.disable();
		contextMenu.addItem(promoteMatchItem);
		
		final Item matchTraceItem = new Item(CONSTANTS.matchTrace());
		matchTraceItem.setIconCls(Icon.MATCH_TRACE.getIconName());
		matchTraceItem.disable();
		matchTraceItem.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				matchTrace();
			}
		});
		contextMenu.addItem(matchTraceItem);
		
		// Stored in a field, unlike its siblings, so setupForUser can hide it for users without
		// rule-admin roles.
		createRuleMenuItem = new Item(StringUtil.addEllipsis(CONSTANTS.createMatchRule()));		
		createRuleMenuItem.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				showRuleDialog();
			}
		});
		createRuleMenuItem.setIconCls(Icon.RULES_ADD_ICON.getIconName());		
		createRuleMenuItem.disable();
		contextMenu.addItem(createRuleMenuItem);
		
		final Item applyItem = new Item(StringUtil.addEllipsis(CONSTANTS.applyAnotherClass()));
		applyItem.setId("apply-ctx");
		applyItem.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				showApplyDialog();
			}
		});
		applyItem.setIconCls(Icon.APPLY_ANOTHER_CLASS.getIconName());
		applyItem.disable();
		contextMenu.addItem(applyItem);
		
		contextMenu.addSeparator();
		
		final Item viewHierarchyItem = new Item(CONSTANTS.browseClass());
		viewHierarchyItem.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				viewHierarchy();
			}
		});
		viewHierarchyItem.setIconCls(Icon.BROWSE_CLASS.getIconName());
		viewHierarchyItem.disable();
		contextMenu.addItem(viewHierarchyItem);
		
		final Item codeFilterItem = new Item(CONSTANTS.filterOnThisClass());
		codeFilterItem.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				filterOnCode();
			}
		});
		
		codeFilterItem.setIconCls(CommonIcons.EDIT_FILTER.getIconName());
		codeFilterItem.disable();
		contextMenu.addItem(codeFilterItem);
		
		contextMenu.addSeparator();
		
		Menu sendToMenu = new Menu();
		
		final Item quickCodeItem = new Item(CONSTANTS.quickCode());
		quickCodeItem.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				sendToQuickCode();
			}
		});
		
	    quickCodeItem.disable();
	    quickCodeItem.setIconCls(Icon.QUICK_CODE.getIconName());
		sendToMenu.addItem(quickCodeItem);
		
		final Item bizRuleTesterItem = new Item(CONSTANTS.businessRuleTest());
		bizRuleTesterItem.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				sendToBizRuleTester();
			}
		});
		
	    bizRuleTesterItem.setIconCls(CommonIcons.STATUS_SUCCESS.getIconName());
	    bizRuleTesterItem.disable();
		sendToMenu.addItem(bizRuleTesterItem);
		
		// no business rule fields? Remove menu item
		if (!dataMart.hasBizRuleFields()) {
			bizRuleTesterItem.hide();
		}
		
			
		final MenuItem webSearchItem = new MenuItem();
		webSearchItem.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				webSearch();
			}
		});			
		
	    webSearchItem.setText(CONSTANTS.webSearch());
	    // Clicking the item runs the search, while its submenu chooses which fields form the
	    // query.
	    webSearchItem.setMenu(createWebSearchOptionsMenu());
		
		webSearchItem.setIconCls(CommonIcons.WEB_SEARCH.getIconName());
		webSearchItem.disable();
		sendToMenu.addItem(webSearchItem);
		
		MenuItem sendToItem = new MenuItem();
		sendToItem.setText(CONSTANTS.sendTo());
		sendToItem.setMenu(sendToMenu);		
		contextMenu.addItem(sendToItem);
		
		contextMenu.addListener(new MenuListenerAdapter() {
			public void doBeforeShow(Menu menu) {
				// The selection rules match the toolbar listener. Confirm needs every selected row
				// unconfirmed, and undo and promote need every one confirmed. Trace also needs
				// exactly one row. Apply needs any selection. Rule, browse, filter, quick code and
				// rule test need exactly one row. Web search needs all selected rows to share one
				// item ID.
				RowSelectionModel sm = MatchReviewerPanel.this.getSelectionModel();
				Record[] selections = sm.getSelections();
				
				boolean nonEmposSelection = sm.hasSelection();
				boolean singleCodeSelected = isSingleItemSelected(selections);
				boolean oneRowSelected = sm.getCount() == 1;
				boolean allConfirmedSelected = areSelectedItemsConfirmed(selections);
				confirmItem.setDisabled(!areSelectedItemsUnconfirmed(selections));
				undoItem.setDisabled(!allConfirmedSelected);
				matchTraceItem.setDisabled(!allConfirmedSelected || !oneRowSelected);
				promoteMatchItem.setDisabled(!allConfirmedSelected);
				applyItem.setDisabled(!nonEmposSelection);
				createRuleMenuItem.setDisabled(!oneRowSelected);
				viewHierarchyItem.setDisabled(!oneRowSelected);
				codeFilterItem.setDisabled(!oneRowSelected);
				webSearchItem.setDisabled(!singleCodeSelected);
				quickCodeItem.setDisabled(!oneRowSelected);
				bizRuleTesterItem.setDisabled(!oneRowSelected);
			}
		});
		return contextMenu;
	}
	
	private Menu createWebSearchOptionsMenu() {
		// Built twice, once for the context menu and once for the action menu; each copy has its
		// own map but reads and writes the same cookie preferences.
		final Menu webSearchMenu = new Menu();
		final Map<DataMartField, CheckItem> fieldItemMap = new HashMap<DataMartField, CheckItem>();
		
		for (DataMartField field : dataMart.getFields()) {
			if (field.isReviewable()) {
				final CheckItem checkItem = new CheckItem(field.getLabel());
				// Keeps the menu open after a click so several fields can be toggled in one visit.
				checkItem.setHideOnClick(false);
				checkItem.addListener(new CheckItemListenerAdapter() {
					public void onCheckChange(CheckItem item, boolean checked) {
						// Preferences are reloaded from cookies on each change, so a change made
						// through the other copy of this menu is not lost.
						WebSearchPreferences preferences = WebSearchPreferences.loadFromCookies(dataMart, primaryClientField.getName());
						Set<String> fieldsToSearchOn = preferences.getFieldsToSearchOn();
						
						if (checked) {
							fieldsToSearchOn.add(field.getName());
						} else {
							fieldsToSearchOn.remove(field.getName());
						}
						
						// Can't be empty, so fall back to the primary field
						if (fieldsToSearchOn.isEmpty()) {
							fieldsToSearchOn.add(primaryClientField.getName());
							
							CheckItem primaryCheckItem = fieldItemMap.get(primaryClientField);
							// Events are suspended so that setChecked does not fire this same
							// listener again for the primary item.
							primaryCheckItem.suspendEvents();
							primaryCheckItem.setChecked(true);
							primaryCheckItem.resumeEvents();
						}
						
						preferences.setFieldsToSearchOn(fieldsToSearchOn);
						// Stored at once, so webSearch and the next menu opening both see the new
						// field set.
						preferences.storeAsCookies();
					}
				});
				
				webSearchMenu.addItem(checkItem);
				fieldItemMap.put(field, checkItem);
			}
		}
		
		// We update check items before the menu is shown
		webSearchMenu.addListener(new MenuListenerAdapter() {
			public void doBeforeShow(Menu woIt) {
				// Re-checks every item from the cookies before showing, because the other copy of
				// this menu may have changed them.
				WebSearchPreferences preferences = WebSearchPreferences.loadFromCookies(dataMart, primaryClientField.getName());
				
				for (Map.Entry<DataMartField, CheckItem> entry : fieldItemMap.entrySet()) {
					entry.getValue().suspendEvents();
					entry.getValue().setChecked(preferences.getFieldsToSearchOn().contains(entry.getKey().getName()));
					entry.getValue().resumeEvents();
				}
			}
		});
		
		return webSearchMenu;
	}

	/**
	 * @return Top toolbar of panel, which hosts all the controls such as filter, filter etc
	 */
	private Toolbar createMatchToolbar() {
		Toolbar matchToolbar = new Toolbar();
		
		// view
		matchToolbar.addSpacer();
		matchToolbar.addText(COMMON_CONSTANTS.view());
		matchToolbar.addSpacer();
		
		matchToolbar.addSpacer();
		
		// Populate
		SimpleStore viewStore = new SimpleStore(new String[] {"text", "value"},
																new Object[][] {
																new Object[] {CONSTANTS.allItems(), VIEW_ITEMS},
																new Object[] {CONSTANTS.allMatches(), VIEW_MATCHES},
																new Object[] {MESSAGES.bizRuleMatches(VIEW_BIZRULE), VIEW_BIZRULE},
																new Object[] {MESSAGES.exactMatches(VIEW_EXACT), VIEW_EXACT},
																new Object[] {MESSAGES.fuzzyMatches(VIEW_FUZZY), VIEW_FUZZY},
																new Object[] {MESSAGES.matchRuleMatches(VIEW_MATCHRULE), VIEW_MATCHRULE},
																new Object[] {MESSAGES.previousMatches(VIEW_PREVIOUS), VIEW_PREVIOUS},
																new Object[] {MESSAGES.userMatches(VIEW_USER), VIEW_USER},
																new Object[] {MESSAGES.unmatched(VIEW_UNMATCHED_TYPE), VIEW_UNMATCHED}});
		viewStore.load();
		
		viewCombo = new ComboBox();
		viewCombo.setWidth(265);
		viewCombo.setEditable(false);
		viewCombo.setStore(viewStore);
		viewCombo.setDisplayField("text");
		viewCombo.setResizable(true);
		viewCombo.setValueField("value");
		viewCombo.setMode(ComboBox.LOCAL);
		// The default view is VIEW_ITEMS; the first refresh sends this value.
		viewCombo.setValue(VIEW_ITEMS);
		
		viewCombo.addListener(new ComboBoxListenerAdapter() {
			// A new view triggers a refresh; the page number is sent unchanged and the server
			// returns the page it actually serves.
			public void onSelect(ComboBox comboBox, Record record, int index) {
				refresh();
			}
		});
		
		matchToolbar.addField(viewCombo);
		
		matchToolbar.addSpacer();
		matchToolbar.addSpacer();
		
		// Status
		matchToolbar.addText(CONSTANTS.status());
		matchToolbar.addSpacer();
		matchToolbar.addSpacer();
		SimpleStore statusStore = new SimpleStore(new String[] {"text", "value"},
				new Object[][] {
				new Object[] {CONSTANTS.unconfirmedOnly(), STATUS_UNCONFIRMED},
				new Object[] {CONSTANTS.confirmedOnly(), STATUS_CONFIRMED},
				new Object[] {CONSTANTS.allItems(), STATUS_ALL}});
		statusStore.load();
		
		statusCombo = new ComboBox();
		statusCombo.setWidth(150);
		statusCombo.setEditable(false);
		statusCombo.setResizable(true);
		statusCombo.setStore(statusStore);
		statusCombo.setDisplayField("text");
		statusCombo.setValueField("value");
		statusCombo.setMode(ComboBox.LOCAL);
		// Starts on unconfirmed items, which matches the hidden confirmed-by and confirmed-on
		// columns.
		statusCombo.setValue(STATUS_UNCONFIRMED);
		statusCombo.addListener(new ComboBoxListenerAdapter() {
			public void onSelect(ComboBox comboBox, Record record, int index) {
				// The confirmer columns appear only for statuses that include confirmed items.
				if (STATUS_UNCONFIRMED.equals(comboBox.getValue())) {
					hideColumn(confirmedByColumnId);
					hideColumn(confirmedOnColumnId);
				} else {
					showColumn(confirmedByColumnId);
					showColumn(confirmedOnColumnId);
				}
				refresh();
			}
		});
		
		matchToolbar.addField(statusCombo);
		
		matchToolbar.addSpacer();
		matchToolbar.addSpacer();
		
		createActionMenu(matchToolbar);
		
		matchToolbar.addSpacer();
		matchToolbar.addSeparator();
				
		// Filter button
		filterButton = new ToolbarButton();
		filterButton.setIconCls(CommonIcons.EDIT_FILTER.getIconName());
		filterButton.setTooltip(COMMON_CONSTANTS.edit());
		filterButton.addListener(new ButtonListenerAdapter() {
			public void onClick(final Button button, EventObject e) {			
				// The dialog receives the current set; on change the listener swaps in the set it
				// returns and refreshes.
				new MatchFilterDialog(filters, dataMart.getFields(), 
						new MatchFilterDialog.Listener() {
					public void onFilterChanged(Set<FieldFilter> newFilters) {
						filters = newFilters;
						
						// The tooltip and the clear button both reflect whether any filter
						// remains.
						button.setTooltip(filters.isEmpty() ? COMMON_CONSTANTS.filter() : COMMON_CONSTANTS.editFilter());
						clearFilterButton.setVisible(!filters.isEmpty());
						refresh();
					}
				}).show();
			}
		});
		
		matchToolbar.addButton(filterButton);
		
		// Clear filter button
		matchToolbar.addSpacer();
		
		clearFilterButton = new ToolbarButton();
		clearFilterButton.setIconCls(CommonIcons.CLEAR_FILTER.getIconName());
		clearFilterButton.setTooltip(COMMON_CONSTANTS.clearFilter());
		clearFilterButton.setVisible(false);
		clearFilterButton.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {							
				// Cleared in place, because the same set object is what the dialog and
				// filterOnCode work with.
				filters.clear();
				filterButton.setTooltip(COMMON_CONSTANTS.filter());
				button.setVisible(false);
				refresh();
			}
		});
		
		matchToolbar.addButton(clearFilterButton);
		
		// Refresh button
		matchToolbar.addSpacer();
		
		ToolbarButton refreshButton = new ToolbarButton();
		refreshButton.setIconCls(CommonIcons.REFRESH.getIconName());
		refreshButton.setTooltip(COMMON_CONSTANTS.refresh());
		refreshButton.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {							
				refresh();
			}
		});
		
		matchToolbar.addButton(refreshButton);
		
		matchToolbar.addSpacer();
		matchToolbar.addSeparator();
		matchToolbar.addFill();
		
		// Progress bar for managing confirmed matches
		progressBar = new ProgressBar();
		progressBar.setWidth(150);
		matchToolbar.addElement(progressBar.getElement());
		
		new ToolTip(CONSTANTS.percentConfirmed()).applyTo(progressBar.getElement());
		
		return matchToolbar;
	}
	
	/**
	 * Sets up mass applied actions like 'apply code' in a control bar menu
	 * @param toolbar Top toolbar to add controls to
	 */
	private void createActionMenu(Toolbar toolbar) {
		// The items built here are assigned to fields so the selection listener can enable them;
		// all start disabled.
		Menu menu = new Menu();	
		
		// Confirm
		confirmMatchButton = new Item(CONSTANTS.confirmMatch());		
		confirmMatchButton.setIconCls(CommonIcons.APPLY.getIconName());
		confirmMatchButton.disable();
		confirmMatchButton.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				showConfirmMatchDialogs();
			}
		});
		
		menu.addItem(confirmMatchButton);
		
		// Undo Confirm
		undoConfirmButton = new Item(CONSTANTS.undoConfirmation());
		undoConfirmButton.setIconCls(CommonIcons.ARROW_UNDO.getIconName());
		undoConfirmButton.disable();
		undoConfirmButton.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				undoConfirm();
			}
		});
		
		menu.addItem(undoConfirmButton);
		
		// Promote Match Button
		promoteMatchButton = new Item(CONSTANTS.promoteMatch());
		promoteMatchButton.setIconCls(Icon.PROMOTE_MATCHES.getIconName());
		promoteMatchButton.disable();
		promoteMatchButton.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				promoteMatch();
			}
		});
		
		menu.addItem(promoteMatchButton);
		
		// Match trace
		matchTraceButton = new Item(CONSTANTS.matchTrace());
		matchTraceButton.setIconCls(Icon.MATCH_TRACE.getIconName());
		matchTraceButton.disable();
		matchTraceButton.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				matchTrace();
			}
		});
		menu.addItem(matchTraceButton);
		
		// Create rule button
		createMatchRuleButton = new Item(StringUtil.addEllipsis(CONSTANTS.createMatchRule()));
		createMatchRuleButton.setIconCls(Icon.RULES_ADD_ICON.getIconName());
		createMatchRuleButton.disable();
		createMatchRuleButton.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				showRuleDialog();
			}
		});
		
		menu.addItem(createMatchRuleButton);
		
		// apply button
		applyAnotherCodeButton = new Item(StringUtil.addEllipsis(CONSTANTS.applyAnotherClass()));
		applyAnotherCodeButton.setIconCls(Icon.APPLY_ANOTHER_CLASS.getIconName());
		applyAnotherCodeButton.disable();
		applyAnotherCodeButton.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				showApplyDialog();
			}
		});
		
		menu.addItem(applyAnotherCodeButton);
		
		menu.addSeparator();
		
		// Hierarchy 
		viewHierarchyButton = new Item(CONSTANTS.browseClass());
		viewHierarchyButton.setIconCls(Icon.BROWSE_CLASS.getIconName());
		viewHierarchyButton.disable();
		viewHierarchyButton.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				viewHierarchy();
			}
		});
		
		menu.addItem(viewHierarchyButton);
		
		// Filter on this code
		filterOnCodeButton = new Item(CONSTANTS.filterOnThisClass());
		filterOnCodeButton.setIconCls(CommonIcons.EDIT_FILTER.getIconName());
		filterOnCodeButton.disable();
		filterOnCodeButton.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				filterOnCode();
			}
		});
		
		menu.addItem(filterOnCodeButton);
		
		menu.addSeparator();
		
		Menu sendToMenu = new Menu();
		
		// Send to quickcode
		sendToQuickCodeItem = new Item(CONSTANTS.quickCode());
		sendToQuickCodeItem.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				sendToQuickCode();
			}
		});
	    sendToQuickCodeItem.setIconCls(Icon.QUICK_CODE.getIconName());
	    sendToQuickCodeItem.disable();
	    sendToMenu.addItem(sendToQuickCodeItem);
	    
	    // Send to business rule Tester
		sendToBizRuleTesterItem = new Item(CONSTANTS.businessRuleTest());
		sendToBizRuleTesterItem.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				sendToBizRuleTester();
			}
		});		
	    sendToBizRuleTesterItem.setIconCls(CommonIcons.STATUS_SUCCESS.getIconName());
	    sendToBizRuleTesterItem.disable();
	    sendToMenu.addItem(sendToBizRuleTesterItem);
	    
	    // no business rule fields? Remove menu item
		if (!dataMart.hasBizRuleFields()) {
			sendToBizRuleTesterItem.hide();
		}
		
		// Web search
		webSearchButton = new MenuItem();
		webSearchButton.setIconCls(CommonIcons.WEB_SEARCH.getIconName());	
	    webSearchButton.setText(CONSTANTS.webSearch());
	    webSearchButton.setMenu(createWebSearchOptionsMenu());
	    webSearchButton.disable();
	    webSearchButton.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				webSearch();
			}
		});
	    sendToMenu.addItem(webSearchButton);
	    
	    sendToMenuItem = new MenuItem();
	    sendToMenuItem.setText(CONSTANTS.sendTo());
	    sendToMenuItem.setMenu(sendToMenu);		
		menu.addItem(sendToMenuItem);
		
		// Clicking the toolbar button opens the action menu.
		toolbar.addButton(new ToolbarMenuButton(CONSTANTS.reviewerActions(), menu, new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {
				button.showMenu();
			}
		}));
	}

	/**
	 * @return Bottom toolbar
	 */
	private Toolbar customizePagingToolbar() { 		
 		// Only the page number is known here; total pages are set once the server replies.
 		pagingToolbar = new PagingToolbar(); //set total pages later, once paging info is obtained
 		pagingToolbar.addPagingControls();
 		pagingToolbar.setPageNumber(1);
 		
 		pagingToolbar.addListener(new PagingToolbar.PageListener() {
			
			// Page changes are never vetoed.
			public boolean beforePageChanged(int old, int pageNo) {
				return true;
			}
			
			// Go back to the server
			public void onPageChanged(int pageNumber) {
				// The new page number is read by refresh from the toolbar and sent to the server.
				refresh();
			}
		});
 		
 		pagingToolbar.addSeparator();
 		pagingToolbar.addFill();
 		
 	 	pagingToolbar.addSpacer();
 	 	pagingToolbar.addSpacer();
		
		// Registered on the grid selection model. It applies the same rules as the context menu's
		// doBeforeShow to the toolbar items and also drives the event channel's apply state.
		getSelectionModel().addListener(new RowSelectionListenerAdapter() {
			public void onSelectionChange(RowSelectionModel selectionModel) {
				Record[] selections = selectionModel.getSelections();
				
				boolean nonEmposSelection = selectionModel.hasSelection();
				boolean singleItemSelected = isSingleItemSelected(selections);
				boolean oneRowSelected = selectionModel.getCount() == 1;
				boolean allConfirmedSelected = areSelectedItemsConfirmed(selections);
				
				confirmMatchButton.setDisabled(!areSelectedItemsUnconfirmed(selections));
				undoConfirmButton.setDisabled(!allConfirmedSelected);
				matchTraceButton.setDisabled(!allConfirmedSelected || !oneRowSelected);
				promoteMatchButton.setDisabled(!allConfirmedSelected);
				applyAnotherCodeButton.setDisabled(!nonEmposSelection);
				createMatchRuleButton.setDisabled(!oneRowSelected);
		 		viewHierarchyButton.setDisabled(!oneRowSelected);
		 		filterOnCodeButton.setDisabled(!oneRowSelected);
		 		webSearchButton.setDisabled(!singleItemSelected);
		 		sendToQuickCodeItem.setDisabled(!oneRowSelected);
		 		sendToBizRuleTesterItem.setDisabled(!oneRowSelected);
		 		// External apply-code actions are enabled for any non-empty selection.
		 		eventChannel.setApplyEnabled(nonEmposSelection);
			}
			
			public boolean doBeforeRowSelect(RowSelectionModel sm, int rowIndex, boolean keepExisting, Record record) {
				// The check runs only when extending an existing selection. It compares item IDs
				// rather than row identity, so two match rows for the same item cannot be selected
				// together this way.
				if (sm.getCount() > 0  && keepExisting) { // intentionally not isSelected(rowIndex)
					// we need the ID field
					Record[] currSelections = sm.getSelections();
					
					// A string comparison of the item IDs decides the match; returning false
					// vetoes the selection of the new row.
					for (int x = currSelections.length - 1; x >= 0; x--) {
						Record thisRecord = currSelections[x];
						if (thisRecord.getAsString(FIELD_ITEM_ID).equals(record.getAsString(FIELD_ITEM_ID))) {
							return false; // disallow selecting the same item twice
						}
					}
				}
				
				return true; 
			}
		});
		
		return pagingToolbar;
	}
	
	/**
	 * Refesh grid contents with data from server, using current view, filters and sort order criteria
	 */
	public void refresh() {		
		// Apply is disabled while the request is pending; selection changes and onShow turn it
		// back on.
		eventChannel.setApplyEnabled(false);
		// The sort state is read from the store, starting with item ID ascending as set in the
		// constructor.
		SortState sortState = getStore().getSortState();
		lastScrollLeftPosition = ExtGridUtils.getGridScrollLeft(getView());
		String sortColumnField = sortState.getField();
		boolean ascending = sortState.getDirection() == SortDir.ASC;

		ExtUIUtils.maskPanel(this, COMMON_CONSTANTS.loading());
		// One call carries the mart fields, view, status, filters, sort, page number, page size
		// and macros; refreshCallback handles the reply.
		MatchService.Util.getInstance().getMatches(dataMart.getFields(),
				viewCombo.getValueAsString(), statusCombo.getValueAsString(), filters, sortColumnField, ascending,
				pagingToolbar.getPageNumber(), pageSize, dataMart.getMacros(), refreshCallback);
	}
	
	/**
	 * Populate grid with data
	 * @param matches
	 */
	private void populateMatchGrid(MatchResult[] matches) {
		// Builds one value row per match, with as many cells as the record definition has fields.
		FieldDef[] fieldDefs = recordDef.getFields();
		Object[][] values = new Object[matches.length][fieldDefs.length];
		
		for (int i = 0; i < matches.length; i++) {
			// Indices 0 to 8 must follow the order of the fixed field definitions in the
			// constructor.
			values[i][0] = matches[i].getId();
			values[i][1] = matches[i].getCode();
			values[i][2] = matches[i].getDescription();
			values[i][3] = matches[i].getScore();
			values[i][4] = matches[i].getMethod();
			values[i][5] = matches[i].getConfirmedBy();
			values[i][6] = matches[i].getConfirmedDate();
			// The confirmed flag is boxed, since the array holds objects.
			values[i][7] = new Boolean(matches[i].isConfirmed());
			values[i][8] = matches[i].getLanguage();
			
			// loop through remaining values
			for (int valueIndex = 9; valueIndex < fieldDefs.length; valueIndex++) {
				values[i][valueIndex] = matches[i].getClientData(fieldDefs[valueIndex].getName());
			}			
		}
		
		Store store = getStore();
		// Swapping in a new memory proxy and reloading replaces all rows at once.
		store.setDataProxy(new MemoryProxy(values));
		store.load();
	}
	
	/**
	 * Update paging toolbar an progress bar with data retrieved from server
	 * @param resultsPage
	 */
	private void updateMatchControls(MatchResultsPage resultsPage) {
		// The page number comes from the server, so the toolbar shows the page actually returned.
		pagingToolbar.setTotalPages(resultsPage.getPageCount());
		pagingToolbar.setPageNumber(resultsPage.getPageNumber());

		// The current value is remembered because rewriting the labels below changes the store the
		// combo displays.
		String currentStatusItemValue = statusCombo.getValue();
		Store statusStore = statusCombo.getStore();
		// Rows 0, 1 and 2 follow the status store order: unconfirmed, confirmed, then all. For
		// example, a label might read "Unconfirmed only (42)".
		statusStore.getAt(0).set("text", CONSTANTS.unconfirmedOnly() + " (" + 
				resultsPage.getUnconfirmedItemsCount() + ")");
		statusStore.getAt(1).set("text", CONSTANTS.confirmedOnly() + " (" + 
				resultsPage.getConfirmedItemsCount() + ")");
		statusStore.getAt(2).set("text", CONSTANTS.allItems() + " (" + 
				resultsPage.getTotalItemsCount() + ")");
	
		// Restore the selected value after updating the labels
		statusCombo.setValue(currentStatusItemValue); 
		
		if (resultsPage.getTotalItemsCount() > 0) {
			// For example, 30 confirmed of 120 total gives 0.25, shown as "25%".
			float percentConfirmed = ((float)resultsPage.getConfirmedItemsCount() / (float)resultsPage.getTotalItemsCount());
			progressBar.updateProgress(percentConfirmed, (Math.round(percentConfirmed * 100.0) + "%"));
		} else {
			// With no items, the bar is reset to zero instead of dividing by zero.
			progressBar.updateProgress(0.0f, "0%");
		}
	}
	
	/** 
	 * Launch class hierarchy viewer dialog
	 */
	private void viewHierarchy() {
		// Acts on the selected record; nothing happens when none is selected.
		Record record = getSelectionModel().getSelected();
		if (record != null) {
			eventChannel.viewHierarchy(record.getAsString(FIELD_CODE));
		}
	}
	
	private void webSearch() {
		Record selectedRecord = getSelectionModel().getSelected();
		
		if (selectedRecord != null) {
			// Query fields come from the cookie preferences, which fall back to the primary field
			// name.
			WebSearchPreferences preferences = WebSearchPreferences.loadFromCookies(dataMart, primaryClientField.getName());
			Set<String> fields = preferences.getFieldsToSearchOn();
			
			eventChannel.webSearch(buildWebSearchQuery(selectedRecord, fields));
		}		
	}
	
	private String buildWebSearchQuery(Record selectedRecord, Collection<String> fields) {
		StringBuilder query = new StringBuilder();
		
		// Joins the selected record's values with single spaces, in the collection's iteration
		// order; for example, values "Widget" and "Acme" give "Widget Acme".
		for (Iterator<String> fieldIt = fields.iterator(); fieldIt.hasNext(); ) {
			query.append(selectedRecord.getAsString(fieldIt.next()));
			
			if (fieldIt.hasNext()) {
				query.append(' ');
			}
		}
		
		return query.toString();
	}
	
	

	/**
	 * Confirm matches for selected records
	 */
	private void confirmMatches() {
		Record[] selected = getSelectionModel().getSelections();
		
		// An empty selection sends nothing.
		if (selected.length > 0) {			
			Map<String, String> rowIdCodeMap = new HashMap<String, String>();
			for (Record record : selected) {
				// Each row ID is sent with its own current code, so each row is confirmed with the
				// code it already shows.
				rowIdCodeMap.put(record.getAsString(FIELD_ITEM_ID), record.getAsString(FIELD_CODE));
			}
			
			ExtUIUtils.maskPanel(this, CONSTANTS.applyingClasses());
			// The two option fields were set by the dialog chain immediately before this call.
			MatchService.Util.getInstance().applyCodes(rowIdCodeMap, dataMart.getMacros(), confirmOptionSelected, promoteOptionSelected, confirmCallback);
		}
	}
	
	/**
	 * Apply this class to selected matches
	 * @param code Code to apply
	 */
	private void applyCode(String code) {
		Record[] selected = getSelectionModel().getSelections();
		
		if (selected.length > 0) {
			// Collects only the row IDs; the single chosen code is applied to every one of them.
			String[] rowIds = new String[selected.length];
			
			for (int i = 0; i < selected.length; i++) {				
				rowIds[i] = selected[i].getAsString(FIELD_ITEM_ID);
			}
					
			ExtUIUtils.maskPanel(this, CONSTANTS.applyingClasses());
			MatchService.Util.getInstance().applyCode(rowIds, code, dataMart.getMacros(), confirmOptionSelected,
					promoteOptionSelected, confirmCallback);
		}
	}
	
	/**
	 * Undo confirmation for selected items
	 */
	private void undoConfirm() {
		final Record[] selected = getSelectionModel().getSelections();
		
		if (selected.length > 0) {
			// A single row is named by its primary field value, while several rows are reported by
			// count.
			String confirmMessage = selected.length == 1 ?
					MESSAGES.confirmUndoSingleMatch(selected[0].getAsString(primaryClientField.getName()))		
					: MESSAGES.confirmUndoMultipleMatches(selected.length);
			
			MessageBox.confirm(CONSTANTS.undoConfirmation(), confirmMessage, new MessageBox.ConfirmCallback() {

				public void execute(String btnID) {
					// Only the "yes" button proceeds; any other answer leaves the rows unchanged.
					if("yes".equals(btnID)){
						String[] rowIds = new String[selected.length];
						
						for (int i = 0; i < selected.length; i++) {				
							rowIds[i] = selected[i].getAsString(FIELD_ITEM_ID);
						}
						
						ExtUIUtils.maskPanel(MatchReviewerPanel.this, COMMON_CONSTANTS.loading());
						// The undo call takes no confirm or promote options, unlike confirm and
						// apply.
						MatchService.Util.getInstance().unapply(rowIds, dataMart.getMacros(), confirmCallback);
					}
				}
			});
		}
	}
	
	/**
	 * Show match trace dialog trough event channel
	 */
	private void matchTrace() {
		Record record = getSelectionModel().getSelected();
		if (record != null) {
			// The trace is requested by the row's item ID and shown by whatever listens on the
			// event channel.
			eventChannel.matchTrace(record.getAsString(FIELD_ITEM_ID));
		}
	}
	
	/**
	 * Promote matches for selected records
	 */
	private void promoteMatch() {
		Record[] selected = getSelectionModel().getSelections();
		
		if (selected.length > 0) {
			String[] rowIds = new String[selected.length];
			
			for (int i = 0; i < selected.length; i++) {				
				rowIds[i] = selected[i].getAsString(FIELD_ITEM_ID);
			}
			
			ExtUIUtils.maskPanel(this, CONSTANTS.applyingClasses());
			// Promotion goes through MartProcessService and reuses confirmCallback, so the grid
			// refreshes afterwards.
			MartProcessService.Util.getInstance().promoteMatches(rowIds, dataMart.getMacros(), confirmCallback);
		}
	}
	
	/**
	 * Check if this is the first refresh of the panel done by the user. If so, show the welcome dialog
	 * (as long as user preferences defined by user allow it)
	 * @param resultsPage
	 */
	private void showWelcomeDialogIfNecessary(final MatchResultsPage resultsPage) {
		// Checked after every successful refresh until the dialog has been scheduled once.
		if (initialRefresh) {			
			UserPreferences userPreferences = UserPreferences.loadFromCookies();

			if (!userPreferences.isHideWelcomeDialog()) {
				// The flag is cleared only when the dialog will be shown. If the preference hides
				// it, the flag stays true and the cookie is checked again on each refresh.
				initialRefresh = false;
			
				// Deferred so the dialog opens after the grid has finished updating; the counts
				// come from the page that triggered it.
				DeferredCommand.addCommand(new Command() {
					public void execute() {							
						new WelcomeDialog(resultsPage.getItemCount(), resultsPage.getUnconfirmedItemsCount(), 
								resultsPage.getConfirmedItemsCount()).show();
					}
				});
			}				
		}
	}
	
	/**
	 * Are all selected records unconfirmed
	 * @param selections
	 * @return True= all selected records are unconfirmed, at least one selection
	 */
	private boolean areSelectedItemsUnconfirmed(Record[] selections) {
		// Any confirmed row makes the result false.
		for (Record record : selections) {
			if (record.getAsBoolean(FIELD_CONFIRMED)) {
				return false;
			}
		}
		
		// An empty selection counts as false, so actions needing unconfirmed rows stay disabled
		// with nothing selected.
		return selections.length > 0;
	}
	
	/**
	 * Are all selected records confirmed
	 * @param selections
	 * @return True= all selected records are confirmed, at least one selection
	 */
	private boolean areSelectedItemsConfirmed(Record[] selections) {
		// Any unconfirmed row makes the result false; a mixed selection therefore fails both this
		// check and the unconfirmed one.
		for (Record record : selections) {
			if (!record.getAsBoolean(FIELD_CONFIRMED)) {
				return false;
			}
		}
		
		return selections.length > 0;
	}
	
	/**
	 * Are all selected records for the same item
	 * @param selections
	 * @return True= all selected records are for the same item
	 */
	private boolean isSingleItemSelected(Record[] selections) {
		// The result is true only when every selected row has the first row's item ID; an empty
		// selection gives false.
		if (selections.length > 0) {		
			String singleItemId = selections[0].getAsString(MatchReviewerPanel.FIELD_ITEM_ID);
			for (Record currentRecord : selections) {
				if (!singleItemId.equals(currentRecord.getAsString(MatchReviewerPanel.FIELD_ITEM_ID))) {
					return false;
				}
			}
			
			return true;
		} 
		
		return false;
	}
	
	/**
	 * Show 'apply class' dialog
	 */
	private void showApplyDialog() {
		// The chosen code is passed into the same option-dialog chain used for drag-and-drop and
		// event-channel applies.
		new ApplyCodeDialog(new ApplyCodeDialog.Listener() {
			public void onApplyCode(String code) {
				showApplyCodesDialogs(code);
			}
		}).show();
	}
	
	/**
	 * Show create match rule dialog
	 */
	private void showRuleDialog() {
		final Record selected = getSelectionModel().getSelected();
				
		if (selected != null) {
			// The item value comes from the primary field, and code, description and language from
			// the fixed match fields.
			String currentItemValue = selected.getAsString(primaryClientField.getName());
			String currentCodeValue = selected.getAsString(FIELD_CODE);
			String currentCategoryValue = selected.getAsString(FIELD_CODE_DESC);
			String language = selected.getAsString(FIELD_LANGUAGE);
						
			new CreateMatchRuleDialog(dataMart, currentItemValue, currentCodeValue, 
					currentCategoryValue, language, new CreateMatchRuleDialog.Listener() {
				public void onRuleAccepted(MatchRule rule, String ruleLanguage) {
					List<MatchRule> rules = new ArrayList<MatchRule>();
					rules.add(rule);

					// The mart's macros are copied into a new map, so adding the rule's language
					// and locale leaves the mart's own macro map untouched.
					Map<String,String> macros = new HashMap<String, String>(dataMart.getMacros());
					macros.put(Macro.MDC_LANGUAGE.getName(), ruleLanguage);
					macros.put(Macro.MDC_LOCALE.getName(), dataMart.getLocaleForLanguage(ruleLanguage));
					
					// A single rule is sent with an empty second map; the result only goes to
					// createMatchRuleCallback and does not refresh the grid.
					RuleService.Util.getInstance().updateMatchRules(rules, 
							new HashMap<>(), macros, createMatchRuleCallback);	
				}
			}).show();
		}
	}
		
	/**
	 * Only failure is overridden, to add a message prefix; success uses CallbackHandler's own
	 * handling.
	 */
	private CallbackHandler<Object> createMatchRuleCallback = new CallbackHandler<Object>() {
		protected void handleFailure(Throwable throwable) {
			super.handleFailure(throwable, "Error while creating match rule: ");
		}
	};
	
	/**
	 * Filter matches on same code as selected record. Filter criteria is reset with just code being applied to service
	 * and previous filters forgotten. Actual code value is kept
	 */
	private void filterOnCode() {
		Record record = getSelectionModel().getSelected();
		
		if (record != null) {		
			// Uses the code of the single selected row.
			String value = record.getAsString(FIELD_CODE);
			
			// Only word characters of the code are kept for the filter
			value = value.replaceAll("[^\\w\\d]", "");
			
			// Clear previous filters, apply new one,, update filter status message and UI message
			filters.clear();
			filters.add(new ClassStringFieldFilter(FIELD_CODE, value));
			// The icon class is set by a literal string here, while the button was created with
			// CommonIcons.EDIT_FILTER.
			filterButton.setIconCls("edit-filter-icon");
			filterButton.setTooltip(COMMON_CONSTANTS.editFilter());
			clearFilterButton.setVisible(true);			
			refresh();
		}
	}
	
	private void sendToQuickCode() {
		Record record = getSelectionModel().getSelected();
		
		if (record != null) {
			// Sends the primary field value with the row's language.
			String itemValue = record.getAsString(primaryClientField.getName());
			String language = record.getAsString(FIELD_LANGUAGE);
			eventChannel.sendToQuickcode(itemValue, language);
		}		
	}
	
	private void sendToBizRuleTester() {
		Record record = getSelectionModel().getSelected();
		
		if (record != null) {
			Map<String, String> mdcValues = new HashMap<String, String>();
			
			// Every record field goes into the map as a string, the nine fixed match fields as
			// well as the mart fields.
			for (String fieldName : record.getFields()) {
				mdcValues.put(fieldName, record.getAsString(fieldName));
			}
			
			eventChannel.sentToBizRuleTester(mdcValues);
		}		
	}

	/**
	 * Setup panel depending on user. Some controls might be disabled
	 * @param activeUser Active user of the application
	 */
	public void setupForUser(User activeUser) {
		// Only members of either admin role keep the create-rule items; for everyone else both
		// copies are hidden.
		if (!activeUser.isInAnyRole("MDCAdmins", "MDCRuleAdmins")) {
			createRuleMenuItem.hide();
			createMatchRuleButton.hide();
		}
	}
	
	/**
	 * Show up to dialogs (one or two) to display confirm message options
	 */
	private void showConfirmMatchDialogs() {
		// A null value makes the chain end in confirmMatches, which confirms each row with its own
		// code.
		showConfirmMatchesDialog(null);
	}
	
	/**
	 * Show two dialogs (one or two) to display apply code options
	 * @param value
	 */
	private void showApplyCodesDialogs(String value) {
		// A non-null code makes the chain end in applyCode, which applies this code to every
		// selected row.
		showConfirmMatchesDialog(value);
	}
	
	/**
	 * Show up to dialogs to display confirmed matches options options
	 * @param value code applied in case code is being applied plus matches are confirmed
	 */
	private void showConfirmMatchesDialog(final String value) {
		// First step of the chain. It sets confirmOptionSelected from a dialog or the saved
		// preference, then always moves on to the promote step unless cancelled.
		UserPreferences userPreferences = UserPreferences.loadFromCookies();
		String autoConfirmMatchingItems = userPreferences.getAutoConfirmMatchingItem();
		
		// The preference is compared case-insensitively with the localized "ask" and "always"
		// texts.
		if (autoConfirmMatchingItems.equalsIgnoreCase(CONSTANTS.ask())) {
			MessageBox.show(new MessageBoxConfig() {
				{
					setTitle(CONSTANTS.confirmMatchOptions());
					setMsg(MESSAGES.confirmOptions(primaryClientField.getLabel()));		
					setButtons(MessageBox.YESNOCANCEL);
					setCallback(new MessageBox.PromptCallback() {
						public void execute(String btnId, String text) {
							// Cancel ends the whole chain with no service call; Yes selects
							// CONFIRM_ALL and No selects CONFIRM_ONE.
							if(!"cancel".equalsIgnoreCase(btnId)) {
								if("yes".equalsIgnoreCase(btnId)) {
									confirmOptionSelected = CONFIRM_ALL;
								} else {
									confirmOptionSelected = CONFIRM_ONE;
								}
								
								showPromoteMatchesDialog(value);
							}
						}
					});
				}
			});
		} else if (autoConfirmMatchingItems.equalsIgnoreCase(CONSTANTS.always())){
			confirmOptionSelected = CONFIRM_ALL;	
			showPromoteMatchesDialog(value);

		} else {
			// User always confirms the selected only, so we don't ask again;
			confirmOptionSelected = CONFIRM_ONE;
			showPromoteMatchesDialog(value);
		}
	}
 
	/**
	 * Show up to two dialogs to display promote matches options
	 * @param value
	 */
	private void showPromoteMatchesDialog(final String value) {
		// Second step of the chain. It sets promoteOptionSelected to "Y" or "N", then calls
		// confirmMatchOrApplyCode unless the dialog is cancelled.
		UserPreferences userPreferences = UserPreferences.loadFromCookies();
		String promoteConfirmedItems = userPreferences.getAutoPromoteConfirmedItem();	
		
		if (promoteConfirmedItems.equalsIgnoreCase(CONSTANTS.ask())) {
			MessageBox.show(new MessageBoxConfig() { 
				{
					setTitle(CONSTANTS.confirmPromoteMatchOptions());
					setMsg(MESSAGES.promoteOptions());		
					setButtons(MessageBox.YESNOCANCEL);
					setCallback(new MessageBox.PromptCallback() {
						public void execute(String btnId, String text) {
							if(!"cancel".equalsIgnoreCase(btnId)) {
								if("yes".equalsIgnoreCase(btnId)) {
									promoteOptionSelected = "Y";
								} else {
									promoteOptionSelected = "N";
								}
								
								confirmMatchOrApplyCode(value);			
							} 
						}
					});
				}
			});
		} else if (promoteConfirmedItems.equalsIgnoreCase(CONSTANTS.always())) {
			promoteOptionSelected = "Y";
			confirmMatchOrApplyCode(value);
		} else if (promoteConfirmedItems.equalsIgnoreCase(CONSTANTS.never())) {
			promoteOptionSelected = "N";
			confirmMatchOrApplyCode(value);
		}else { 
			// User always does the same so we don't ask again
			if (confirmOptionSelected.equalsIgnoreCase(CONFIRM_ALL)) {
				promoteOptionSelected = "Y";
			} else { 
				promoteOptionSelected = "N";  
			}
			confirmMatchOrApplyCode(value);
		}
	}
	
	/**
	 * Confirms individual items or apply code to all selected items in case a value is passed, based on user preferences
	 * @param value Code value to be applied to multiple selected items
	 */
	private void confirmMatchOrApplyCode(String value) {
		// The null check alone decides which path runs, confirming each row with its own code or
		// applying the given code.
		if (value == null) {
			confirmMatches();
		} else {
			this.applyCode(value);
		}
	}
	

}
