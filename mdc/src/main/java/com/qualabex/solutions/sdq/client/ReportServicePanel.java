/*
 * Runs a server-side report, shows its rows in a grid, and lets the user drill through one
 * selected row to its source records, send selected words to standardization rules, and export the
 * rows as a file. The constructor builds a grid that has no columns yet. afterRender queues
 * runReport, and callServiceCallback then sets the columns from the result, fills the grid and
 * attaches the selection listener that enables the optional buttons. The grid, service path,
 * macros and export button are shared by all of these steps. Every remote call here masks the
 * panel, and its callback unmasks it on both success and failure.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.dis.ServicePanel;
import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.rpc.DISService;
import com.qualabex.solutions.gwt.client.rpc.FieldDefinition;
import com.qualabex.solutions.gwt.client.rpc.ServiceResult;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.qualabex.solutions.sdq.client.events.ClassManagerEventChannel;
import com.qualabex.solutions.sdq.client.i18n.Constants;
import com.qualabex.solutions.sdq.client.i18n.ConstantsWithLookup;
import com.qualabex.solutions.sdq.client.model.DrillThroughResult;
import com.qualabex.solutions.sdq.client.model.ExportType;
import com.qualabex.solutions.sdq.client.reports.ReportDescriptor;
import com.qualabex.solutions.sdq.client.service.ExportService;
import com.qualabex.solutions.sdq.client.service.MatchService;
import com.qualabex.solutions.sdq.client.util.MDCConverters;
import com.qualabex.solutions.sdq.client.util.StandardizationType;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.Timer;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.TextAlign;
import com.fenvozo.client.data.Converter;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.RecordDef;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Coolbar;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.ToolbarMenuButton;
import com.fenvozo.client.widgets.ToolbarTextItem;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.RowSelectionModel;
import com.fenvozo.client.widgets.grid.event.GridRowListenerAdapter;
import com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.fenvozo.client.widgets.layout.FitLayout;
import com.fenvozo.client.widgets.menu.BaseItem;
import com.fenvozo.client.widgets.menu.Item;
import com.fenvozo.client.widgets.menu.Menu;
import com.fenvozo.client.widgets.menu.MenuItem;
import com.fenvozo.client.widgets.menu.event.BaseItemListenerAdapter;
import com.fenvozo.client.widgets.menu.event.MenuListenerAdapter;

import java.util.Map;

/**
 * Builds on ServicePanel. It supplies the toolbars, column headers, number converter and
 * callbacks, while outputsGrid, exportButton, rowCountText, service, macros, errorMessage,
 * CONSTANTS and MESSAGES are inherited.
 */
public class ReportServicePanel extends ServicePanel {

	/**
	 * Static so that every panel shares one lookup of the localized strings.
	 */
	protected final static Constants LOCAL_CONSTANTS = Constants.Util.getInstance();
	/**
	 * Looks up strings by key at run time, which lets getColumnHeader turn a field name into a
	 * header.
	 */
	protected final static ConstantsWithLookup LOCAL_LOOKUP_CONSTANTS = ConstantsWithLookup.Util.getInstance();

	/**
	 * Null until the first report succeeds, then replaced on every successful run, including
	 * refreshes.
	 */
	protected String[] outputFieldNames;
	protected ReportDescriptor reportDescriptor;
	protected ClassManagerEventChannel eventChannel;
	protected User user;
	/**
	 * Null unless the descriptor shows drill through, so each use checks for null first.
	 */
	private ToolbarButton drillThroughButton;
	/**
	 * Null unless the descriptor shows match rules or rule words and the user holds one of the two
	 * admin roles.
	 */
	private ToolbarMenuButton addStandardizationButton;
	/**
	 * Built on the first right-click and reused after that.
	 */
	private Menu outputGridContextMenu;
	/**
	 * Set only when createGridContextMenu passes the same flag and role check as
	 * addStandardizationButton.
	 */
	private MenuItem addToMenuItem;
	
	/**
	 * Takes the service path from the descriptor and builds the empty grid at once, but does not
	 * call the service; afterRender does that.
	 */
	public ReportServicePanel(ReportDescriptor reportDescriptor, Map<String, String> macros,
			  				  ClassManagerEventChannel classManagerEventChannel, User user) {
		
		super();
		service = reportDescriptor.getPath();
		this.macros = macros;
		this.reportDescriptor = reportDescriptor;
		this.eventChannel = classManagerEventChannel;
		this.user = user;
		setLayout(new FitLayout());
		setBorder(false);
		setIconCls(CommonIcons.REPORT.getIconName());
		add(createOutputsGrid());
	}

	
	/**
	 * Deferred commands run after the current event finishes and in the order they were queued, so
	 * the report starts before the toolbar fix-up.
	 */
	protected void afterRender() {
		DeferredCommand.addCommand(new Command() {
			public void execute() {
				runReport();
			}
		});
		DeferredCommand.addCommand(new Command() {
			public void execute() {
				fixBottomToolbarAfterRender();				
			}
		});
	}
	
	// Shrinks and restores the height to force the bottom toolbar to lay out again.
	protected void fixBottomToolbarAfterRender() {
		// A 50 ms delay lets the rendered layout settle before the height is nudged.
		Timer frameLoader = new Timer() {
			public void run() {
				int height = getHeight();
				setHeight(height - 1);
				setHeight(height);
			}
		};
		frameLoader.schedule(50);
	}
	
	
	/**
	 * Masks the panel and calls the service with no field definitions and no input rows, passing
	 * only the macros. The result goes to callServiceCallback, which unmasks the panel.
	 */
	protected void runReport() {
		ExtUIUtils.maskPanel(this, LOCAL_CONSTANTS.openingReport());
		updateStatusBar(LOCAL_CONSTANTS.openingReport(), null, 0);
		DISService.Util.getInstance().executeArchitectService(service, new FieldDefinition[0],
															  new String[0][0], macros, 0, callServiceCallback);
	}
	
	protected GridPanel createOutputsGrid() {
		// The record and column definitions start empty, and configureOutputsGrid replaces them
		// once the service reports its output fields.
		RecordDef outputsRecordDef = new RecordDef(new FieldDef[0]);
		Store ds = new Store(outputsRecordDef);
		ColumnModel cm = new ColumnModel(new ColumnConfig[0]);
		outputsGrid = new GridPanel();
		outputsGrid.setBorder(true);
		outputsGrid.setIconCls(CommonIcons.TABLE.getIconName());
		outputsGrid.setStore(ds);
		outputsGrid.setColumnModel(cm);
		outputsGrid.setTrackMouseOver(false);
		outputsGrid.setStripeRows(true);
		outputsGrid.setAutoScroll(true);
		outputsGrid.setTopToolbar(createInputsToolbar());
		outputsGrid.setBottomToolbar(createStatusBar());
		outputsGrid.setSelectionModel(new RowSelectionModel());
		outputsGrid.getView().setEmptyText(LOCAL_CONSTANTS.noItemsFound());		
		
		outputsGrid.addGridRowListener(new GridRowListenerAdapter() {
			@Override
            public void onRowContextMenu(GridPanel grid, int rowIndex, EventObject e) {
				// The context menu appears only when drill through is shown. The event is stopped
				// in every case, so the browser's own menu is suppressed even when nothing is
				// shown.
				if (reportDescriptor.isShowDrillThrough()) {
					if (outputGridContextMenu == null) {
						outputGridContextMenu = createGridContextMenu();
					}
					outputGridContextMenu.showAt(e.getXY());
				}
				e.stopEvent();
			}
		});
		
		
		return outputsGrid;
	}
	
	@Override
	protected String getColumnHeader(FieldDef fieldDef) {
		// The field name is the lookup key, so a header exists only for fields that have a
		// localized entry.
		return LOCAL_LOOKUP_CONSTANTS.getString(fieldDef.getName());
	}
	
	@Override
	protected Toolbar createInputsToolbar() {
		Coolbar toolbar = new Coolbar();
		
		// Buttons created here start disabled; the selection listener added after the first result
		// turns them on.
		if (reportDescriptor.isShowDrillThrough()) {
			drillThroughButton = new ToolbarButton(LOCAL_CONSTANTS.showSourceRecords());
			drillThroughButton.setIconCls(CommonIcons.REPORT_DETAIL.getIconName());
			drillThroughButton.addListener(new ButtonListenerAdapter() {
				public void onClick(Button button, EventObject e) {
					drillThrough();
				}
			});
			drillThroughButton.disable();
			toolbar.addButton(drillThroughButton);
		}
				
		// The same flag and role test appears in createGridContextMenu and addSelectionsListener,
		// so all three must change together.
		if ((reportDescriptor.isShowMatchRule() || reportDescriptor.isShowRuleWords()) && 
			user.isInAnyRole("MDCRuleAdmins", "MDCAdmins")) {
			addStandardizationButton = new ToolbarMenuButton(LOCAL_CONSTANTS.addTo());
			addStandardizationButton.setIconCls(Icon.RULES_ADD_ICON.getIconName());
			addStandardizationButton.addListener(new ButtonListenerAdapter() {
				public void onClick(Button button, EventObject e) {
					// A click opens the dropdown menu directly instead of running an action.
					button.showMenu();
				}
			});
			Menu addStandardizationMenu = createAddToStandardizationMenu();
			addStandardizationButton.setMenu(addStandardizationMenu);
			addStandardizationButton.disable();
			
			toolbar.addSpacer();
			toolbar.addSpacer();
			toolbar.addButton(addStandardizationButton);
		}
		
		// Adds a separator only when at least one optional button sits before the refresh button.
		if (drillThroughButton != null || addStandardizationButton != null) {			
			toolbar.addSpacer();				
			toolbar.addSpacer();				
			toolbar.addSeparator();
		}
		
		ToolbarButton refresh = new ToolbarButton();
		refresh.setTooltip(CONSTANTS.refresh());
		refresh.setIconCls(CommonIcons.REFRESH.getIconName());
		refresh.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {
				// A refresh reruns the whole service call with the same macros.
				runReport();
			}
		});
		
		toolbar.addSpacer();
		toolbar.addSpacer();
		toolbar.addButton(refresh);
		
		// Assigned to the inherited field because callServiceCallback enables it once a result has
		// rows.
		exportButton = new ToolbarButton(CONSTANTS.exportFile());
		addExportOption(exportButton, toolbar);		
		toolbar.addSpacer();
		toolbar.addSpacer();
		toolbar.addButton(exportButton);
		
		return toolbar;
	}
	
	@Override
	protected Toolbar createStatusBar() {
		Toolbar toolbar = new Toolbar();
		toolbar.addSpacer();
		createStatusTextItem(toolbar);
		toolbar.addSpacer();
		toolbar.addSeparator();
		toolbar.addSpacer();
		// Starts at zero rows, and updateStatusBar receives the real count after each run.
		rowCountText = new ToolbarTextItem(MESSAGES.rows(0));
		toolbar.addItem(rowCountText);
		toolbar.addSpacer();
		toolbar.addSeparator();
		toolbar.addFill();
		return toolbar;
	}
	
	/**
	 * Drill through is always the first item. The add-to submenu follows only under the admin flag
	 * and role check.
	 */
	private Menu createGridContextMenu() {
		final Menu gridContextMenu = new Menu();
		final Item drillThrough = new Item(LOCAL_CONSTANTS.showSourceRecords());
		drillThrough.setIconCls(CommonIcons.REPORT_DETAIL.getIconName());
		drillThrough.addListener(new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				drillThrough();				
			}
		});
		gridContextMenu.addItem(drillThrough);
		
		if ((reportDescriptor.isShowMatchRule() || reportDescriptor.isShowRuleWords()) && 
			user.isInAnyRole("MDCRuleAdmins", "MDCAdmins")) {
			gridContextMenu.addSeparator();
			addToMenuItem = new MenuItem();
			addToMenuItem.setText(LOCAL_CONSTANTS.addTo());
			addToMenuItem.setIconCls(Icon.RULES_ADD_ICON.getIconName());
			Menu addStandardizationMenu = createAddToStandardizationMenu();
			addToMenuItem.setMenu(addStandardizationMenu);
			gridContextMenu.addItem(addToMenuItem);
		}
		
		gridContextMenu.addListener(new MenuListenerAdapter() {
			public void doBeforeShow(Menu menu) {				
				// Rechecked on each show, so both items are usable only with exactly one selected
				// row; the add-to item also needs isAddRuleWordDisabled to return false.
				drillThrough.setDisabled(outputsGrid.getSelectionModel().getCount() != 1);
				if ((reportDescriptor.isShowMatchRule() || reportDescriptor.isShowRuleWords()) &&
					user.isInAnyRole("MDCRuleAdmins", "MDCAdmins")) {
					if (outputsGrid.getSelectionModel().getCount() != 1) {
						addToMenuItem.setDisabled(true);
					} else {
						addToMenuItem.setDisabled(isAddRuleWordDisabled());
					}
				}
			}
		});		
		
		return gridContextMenu;
	}

	/**
	 * Each item sends its standardization type and the selected words to the event channel.
	 * Rule-word types are added only when rule words are shown, and the match rule item only when
	 * match rules are shown.
	 */
	private Menu createAddToStandardizationMenu() {
		Menu addStandardizationMenu = new Menu();
		if (reportDescriptor.isShowRuleWords()) {
			final Item combineSplit = new Item(LOCAL_CONSTANTS.combineSplit(), new BaseItemListenerAdapter() {
				public void onClick(BaseItem item, EventObject e) {
					eventChannel.addStandardizationWord(StandardizationType.COMBINE_SPLIT, getSelectedRuleWords());
				}
			});
			addStandardizationMenu.addItem(combineSplit);

			final Item abbrev = new Item(LOCAL_CONSTANTS.abbreviations(), new BaseItemListenerAdapter() {
				public void onClick(BaseItem item, EventObject e) {
					eventChannel.addStandardizationWord(StandardizationType.ABBREVIATIONS, getSelectedRuleWords());
				}

			});
			addStandardizationMenu.addItem(abbrev);

			final Item brandNames = new Item(LOCAL_CONSTANTS.brandNames(), new BaseItemListenerAdapter() {
				public void onClick(BaseItem item, EventObject e) {
					eventChannel.addStandardizationWord(StandardizationType.BRAND_NAMES, getSelectedRuleWords());
				}
			});
			addStandardizationMenu.addItem(brandNames);

			final Item synonyms = new Item(LOCAL_CONSTANTS.synonyms(), new BaseItemListenerAdapter() {
				public void onClick(BaseItem item, EventObject e) {
					eventChannel.addStandardizationWord(StandardizationType.SYNONYMS, getSelectedRuleWords());
				}
			});
			addStandardizationMenu.addItem(synonyms);

			final Item buzzWords = new Item(LOCAL_CONSTANTS.buzzWords(), new BaseItemListenerAdapter() {
				public void onClick(BaseItem item, EventObject e) {
					eventChannel.addStandardizationWord(StandardizationType.BUZZ_WORDS, getSelectedRuleWords());
				}
			});
			addStandardizationMenu.addItem(buzzWords);

			// Before the menu opens, each item copies the toolbar button's disabled state,
			// including when the menu hangs off the context menu.
			addStandardizationMenu.addListener(new MenuListenerAdapter() {
				public void doBeforeShow(Menu menu) {
					combineSplit.setDisabled(addStandardizationButton.isDisabled());
					abbrev.setDisabled(addStandardizationButton.isDisabled());
					brandNames.setDisabled(addStandardizationButton.isDisabled());
					synonyms.setDisabled(addStandardizationButton.isDisabled());
					buzzWords.setDisabled(addStandardizationButton.isDisabled());
				}
			});
		}
		
		if (reportDescriptor.isShowMatchRule()) {
			final Item matchRules = new Item(LOCAL_CONSTANTS.matchRules(), new BaseItemListenerAdapter() {
				public void onClick(BaseItem item, EventObject e) {
					eventChannel.addStandardizationWord(StandardizationType.MATCH_RULE, getSelectedRuleWords());
				}
			});
			addStandardizationMenu.addItem(matchRules);

			addStandardizationMenu.addListener(new MenuListenerAdapter() {
				public void doBeforeShow(Menu menu) {
					matchRules.setDisabled(addStandardizationButton.isDisabled());
				}
			});
		}
		
		return addStandardizationMenu;
	}

	@Override
	protected String[] getOutputFieldNames() {
		return outputFieldNames;
	}

	/**
	 * Alerts only when the inherited errorMessage has been set, and does nothing otherwise.
	 */
	protected void showErrorMessage() {
		if (errorMessage != null) {
			MessageBox.alert(LOCAL_CONSTANTS.reportFailed(), errorMessage);
		}
	}

	protected CallbackHandler<ServiceResult> callServiceCallback = new CallbackHandler<ServiceResult>() {
		public void onSuccess(ServiceResult serviceResult) {
			// Stored before the grid is configured, so getOutputFieldNames already returns this
			// run's names.
			outputFieldNames = serviceResult.getOutputFieldNames();
	        configureOutputsGrid(serviceResult.getOutputFields());
			updateOutputsGrid(serviceResult.getResults());
			addSelectionsListener(outputsGrid.getSelectionModel());
			// Export is turned on only when the result has rows; an empty result leaves the button
			// as it was.
			if (serviceResult.getLength() > 0) {
				exportButton.enable();
			}
			updateStatusBar(LOCAL_CONSTANTS.reportComplete(), null, serviceResult.getLength());
			ExtUIUtils.unmaskPanel(ReportServicePanel.this);
		}

		public void handleFailure(Throwable e) {
			ExtUIUtils.unmaskPanel(ReportServicePanel.this);
			// Empties the grid so that rows from an earlier run do not stay on screen after a
			// failure.
			updateOutputsGrid(new String[0][]);
			
			// A timeout is detected only by the exception class name appearing in the message
			// text. A null message is treated as not a timeout.
			if (e.getMessage() != null && e.getMessage().indexOf("SocketTimeoutException") != -1) {				
				// A timeout shows its own message in both the status bar and an alert. Other
				// failures show the raw message and go to the base handler.
				updateStatusBar(LOCAL_CONSTANTS.reportFailed(), CONSTANTS.serviceTimedOut(), 0);
				MessageBox.alert(LOCAL_CONSTANTS.reportFailed(), CONSTANTS.serviceTimedOut());
			} else {
				updateStatusBar(LOCAL_CONSTANTS.reportFailed(), e.getMessage(), 0);
				super.handleFailure(e, LOCAL_CONSTANTS.reportFailed());
			}
		}
	};

	@Override
	protected Converter getFloatFieldDefConverter() {
		// Makes float columns use the shared MDC converter instead of the base one.
		return MDCConverters.floatFieldDefConverter;
	};
	
	@Override
	protected void configureOutputGridColumn(FieldDefinition outputField,
											 ColumnConfig columnConfig) {
		// Numeric columns are right-aligned first, and the base then applies its own settings on
		// top.
		if (outputField.isReal() || outputField.isInteger()) {
			columnConfig.setAlign(TextAlign.RIGHT);
		}
		super.configureOutputGridColumn(outputField, columnConfig);
	}
	
	private String[] getSelectedRuleWords() {		
		// Reads the descriptor's word key from each selected record in selection order. For
		// example, two selected rows give two words, and no selection gives an empty array.
		Record[] selections = outputsGrid.getSelectionModel().getSelections();
		if (selections != null && selections.length > 0) {			
			String[] words = new String[selections.length];
			for (int i = 0; i < selections.length; i++) {
				words[i] = selections[i].getAsString(reportDescriptor.getWordKey());
			}
			return words;
		} else {
			return new String[0];
		}
	}
	
	private void addSelectionsListener(final RowSelectionModel selectionsModel) {
		selectionsModel.addListener(new RowSelectionListenerAdapter() {
			public void onSelectionChange(RowSelectionModel selectionModel) {
				// Drill through is enabled only with exactly one selected row; selecting two rows
				// disables it.
				if (drillThroughButton != null) {
					drillThroughButton.setDisabled(selectionModel.getCount() != 1);
				}
				if (addStandardizationButton != null && 
						(reportDescriptor.isShowMatchRule() || reportDescriptor.isShowRuleWords()) && 
						user.isInAnyRole("MDCRuleAdmins", "MDCAdmins")) {
					// Zero or several selected rows always disable the add-to button. With one
					// row, isAddRuleWordDisabled decides.
					if (selectionModel.getCount() != 1) {
						addStandardizationButton.setDisabled(true);
					} else {
						addStandardizationButton.setDisabled(isAddRuleWordDisabled());
					}
				}
			}
		});
	}
	
	// Without a class key adding needs a selection; with one it is disabled once a selected row already has a class value.
	private boolean isAddRuleWordDisabled() {
		if (reportDescriptor.getClassKey() == null) {
			return !outputsGrid.getSelectionModel().hasSelection();
		}
		Record[] selections = outputsGrid.getSelectionModel().getSelections();
		if (selections != null && selections.length > 0) {
			// For example, if one selected record has a non-empty value in the class key column,
			// adding is disabled; null or empty values leave it enabled.
			for (Record record : selections) {					
				String classValue = record.getAsString(reportDescriptor.getClassKey());
				if (classValue != null && classValue.length() != 0) {
					return true;
				}
			}
		}
		return false;
	}

	private void drillThrough() {
		// Without a selected row the method does nothing and leaves the panel unmasked.
		Record row = outputsGrid.getSelectionModel().getSelected();
		if (row != null) {
			ExtUIUtils.maskPanel(this, CONSTANTS.loading());
			// Sends the row's word key value and the descriptor's unmatched flag along with the
			// macros.
			MatchService.Util.getInstance().drillThrough(row.getAsString(reportDescriptor.getWordKey()),
														 reportDescriptor.isUnmatched(),  macros, drillThroughCallback);
		}
	}
	
	private final CallbackHandler<DrillThroughResult[]> drillThroughCallback = new CallbackHandler<DrillThroughResult[]>() {
		public void onSuccess(DrillThroughResult[] results) {
			// The dialog is built before the mask is removed and is shown afterwards.
			DrillThroughDialog reportDialog = new DrillThroughDialog(results);
			ExtUIUtils.unmaskPanel(ReportServicePanel.this);
			reportDialog.show();
		}
		public void handleFailure(Throwable e) {
			ExtUIUtils.unmaskPanel(ReportServicePanel.this);
			super.handleFailure(e, "Error drilling through: ");
		}		
	};
	
	@Override
	protected void addExportOption(ToolbarButton exportButton, Toolbar toolbar) {
		// Each item checks the row count first, then masks the panel and asks ExportService to
		// export this service's results under the panel title. The CSV and Excel items are always
		// added, and the PDF item only when the descriptor enables it.
		Menu exportMenu = new Menu();
		exportMenu.addItem(new Item(CONSTANTS.exportCSV()) {
			{
				setTitle(CONSTANTS.exportCSV());
				setIconCls(CommonIcons.EXPORT_TEXT.getIconName());
				addListener(new BaseItemListenerAdapter() {
					public void onClick(BaseItem item, EventObject e) {
						// Counts the rows already loaded in the client store, so the limit applies
						// to what the grid shows.
						if (!isExportAllowed(outputsGrid.getStore().getCount(), ExportType.CSV)) {
							return;
						}
						ExtUIUtils.maskPanel(ReportServicePanel.this, CONSTANTS.exporting());
						ExportService.Util.getInstance().export(service, ReportServicePanel.this.getTitle(), getColumnNames(), ExportType.CSV, macros,
								new ExportCallback() {
									protected ExportType getExportType() {
										return ExportType.CSV;
									}
						});
					}
				});
			}
		});
		exportMenu.addItem(new Item(CONSTANTS.exportExcel()) {
			{
				setTitle(CONSTANTS.exportExcel());
				setIconCls(CommonIcons.EXPORT_EXCEL.getIconName());
				addListener(new BaseItemListenerAdapter() {
					public void onClick(BaseItem item, EventObject e) {
						if (!isExportAllowed(outputsGrid.getStore().getCount(), ExportType.EXCEL)) {
							return;
						}
						ExtUIUtils.maskPanel(ReportServicePanel.this, CONSTANTS.exporting());
						ExportService.Util.getInstance().export(service, ReportServicePanel.this.getTitle(), getColumnNames(), ExportType.EXCEL, macros,
								new ExportCallback() {
									protected ExportType getExportType() {
										return ExportType.EXCEL;
									}
						});
					}
				});
			}
		});
		if (reportDescriptor.isPDFExportEnabled()) {
			exportMenu.addItem(new Item(CONSTANTS.exportPDF()) {
				{
					setTitle(CONSTANTS.exportPDF());
					setIconCls(CommonIcons.EXPORT_PDF.getIconName());
					addListener(new BaseItemListenerAdapter() {
						public void onClick(BaseItem item, EventObject e) {
							if (!isExportAllowed(outputsGrid.getStore().getCount(), ExportType.PDF)) {
								return;
							}
							ExtUIUtils.maskPanel(ReportServicePanel.this, CONSTANTS.exporting());
							ExportService.Util.getInstance().export(service, ReportServicePanel.this.getTitle(), getColumnNames(), ExportType.PDF, macros,
									new ExportCallback() {
										protected ExportType getExportType() {
											return ExportType.PDF;
										}
							});
						}
					});
				}
			});
		}
		
		// The icon, tooltip and menu are set on the button passed in, which createInputsToolbar
		// then adds.
		exportButton.setIconCls(CommonIcons.EXPORT_FILE.getIconName());
		exportButton.setTooltip(CONSTANTS.exportFile());
		exportButton.setMenu(exportMenu);
	}
	
	// Headers of all columns except the first one.
	private String[] getColumnNames() {
		// Skips the first column. For example, four grid columns give the headers of columns 1 to
		// 3.
		String[] columnNames = new String[outputsGrid.getColumnModel().getColumnCount() - 1];
		for (int i = 0; i < columnNames.length; i++) {
			columnNames[i] = outputsGrid.getColumnModel().getColumnHeader(i + 1);
		}
		return columnNames;
	}
	
	private boolean isExportAllowed(int totalRows, ExportType exportType) {
		// Zero rows show a centered alert. A count above the type's limit shows the limit, while a
		// count equal to the limit is allowed.
		if (totalRows <= 0) {
			// The previous minimum width is saved so that the 250 px setting applies only to this
			// alert and is restored right after it.
			int previousMinimumWidth = ExtUIUtils.getMessageBoxMinWidth();
			MessageBox.setMinWidth(250);
			StringBuilder errorMessage = new StringBuilder("<div style=\"margin:0 auto;width:230px;text-align:center;\">");
			errorMessage.append(CONSTANTS.noRowsToExport());
			errorMessage.append("</div>");			
			MessageBox.alert(CONSTANTS.exportError() + " - " + exportType.getPrettyName(), errorMessage.toString());
			MessageBox.setMinWidth(previousMinimumWidth);
			return false;
		} else if (totalRows > exportType.getMaxRowsForExport()) {			
			MessageBox.alert(CONSTANTS.exportError() + " - " + exportType.getPrettyName(),
							 MESSAGES.exportTooManyRows(exportType.getMaxRowsForExport()));
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Subclasses set only the export type. On success the result is used as the export id, and the
	 * browser goes to the module base URL plus "export?exportId=" and the id, then "&exportType="
	 * and the type's string form.
	 */
	private abstract class ExportCallback extends CallbackHandler<String> {
		
		protected void handleSuccess(String result) {
			StringBuilder url = new StringBuilder(GWT.getModuleBaseURL());
			url.append("export");
			url.append("?");
			url.append("exportId");
			url.append("=");
			url.append(result);
			url.append("&");
			url.append("exportType");
			url.append("=");
			url.append(getExportType().toString());
			// The mask is removed before navigating, so the panel is usable again once the
			// download starts.
			ExtUIUtils.unmaskPanel(ReportServicePanel.this);
			UIUtils.navigate(url.toString());
		}
		
		protected void handleFailure(Throwable caught) {
			ExtUIUtils.unmaskPanel(ReportServicePanel.this);
			super.handleFailure(caught, CONSTANTS.exportError() + ": ");
		}

		protected abstract ExportType getExportType();
	}
	
	/**
	 * Lets other code find out which report descriptor this panel was built from.
	 */
	public ReportDescriptor getReportDescriptor() {
		return reportDescriptor;
	}
	
}
