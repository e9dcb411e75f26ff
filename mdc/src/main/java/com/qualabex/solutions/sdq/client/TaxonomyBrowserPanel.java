package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.sdq.client.events.ClassManagerEventChannel;
import com.qualabex.solutions.sdq.client.i18n.Messages;
import com.qualabex.solutions.sdq.client.model.TaxonomyEntry;
import com.qualabex.solutions.sdq.client.model.TaxonomyMetadata;
import com.qualabex.solutions.sdq.client.model.TaxonomySearchResult;
import com.qualabex.solutions.sdq.client.service.TaxonomyService;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.SimpleStore;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.widgets.BoxComponent;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.ContainerListenerAdapter;
import com.fenvozo.client.widgets.event.KeyListener;
import com.fenvozo.client.widgets.form.ComboBox;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.grid.CellMetadata;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.Renderer;
import com.fenvozo.client.widgets.grid.RowSelectionModel;
import com.fenvozo.client.widgets.grid.event.GridRowListenerAdapter;
import com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.fenvozo.client.widgets.layout.ColumnLayout;
import com.fenvozo.client.widgets.layout.ColumnLayoutData;
import com.fenvozo.client.widgets.menu.BaseItem;
import com.fenvozo.client.widgets.menu.Item;
import com.fenvozo.client.widgets.menu.Menu;
import com.fenvozo.client.widgets.menu.event.BaseItemListenerAdapter;
import com.fenvozo.client.widgets.menu.event.MenuListenerAdapter;

import java.util.Map;

/**
 * Panel for browsing a taxonomy hierarchy.
 */
public class TaxonomyBrowserPanel extends Panel {
    // Gui Objects
    private ComboBox searchByCombo;
    private TextField searchText;

    // The grids for each level in the taxonomy
    private GridPanel[] grids;

    // The context menu for each level's grid
    private Menu[] menus;

    // Whether applying a class to the current record is enabled.
    private boolean applyEnabled;

    private Map<String, String> macros;

    private ClassManagerEventChannel eventChannel;

    // Whether a search has been requested but not completed yet.
    private boolean searchInProgress;

    private static final Constants COMMON_CONSTANTS = Constants.Util.getInstance();
    private static final com.qualabex.solutions.sdq.client.i18n.Constants CONSTANTS = com.qualabex.solutions.sdq.client.i18n.Constants.Util
            .getInstance();

    private static final int MAX_RESULTS = 1000;

    private static final String MENUITEM_ID_APPLY = "apply";
    private static final String MENUITEM_ID_DRILLDOWN = "drill-down";

    public static final String FIELD_CLASS = "code";
    public static final String FIELD_CATEGORY = "desc";

    public static final String DRAGDROP_GROUP = "class";

    /**
     * Invoked only when no metadata was passed to the constructor; grids exist only after this
     * callback has run.
     */
    private CallbackHandler<TaxonomyMetadata> metadataCallback = new CallbackHandler<TaxonomyMetadata>() {
        @Override
        protected void handleSuccess(TaxonomyMetadata taxonomy) {
            TaxonomyBrowserPanel.this.createGrids(taxonomy);
        }
    };

    /**
     * Shared by searches and hierarchy requests, so both paths clear the mask and the in-progress
     * flag here.
     */
    private CallbackHandler<TaxonomySearchResult> searchCallback = new CallbackHandler<TaxonomySearchResult>() {
        @Override
        protected void handleSuccess(TaxonomySearchResult result) {
            refreshBrowserGrids(result);
            getEl().unmask();
            // Cleared after the grids are refilled, so a new search cannot start while an earlier
            // result is still being shown.
            searchInProgress = false;
        }

        @Override
        protected void handleFailure(Throwable caught) {
            getEl().unmask();
            super.handleFailure(caught, "Error while searching taxonomy: ");
            // Without this reset a single failed call would block every later search, since
            // search() does nothing while the flag is set.
            searchInProgress = false;
        }
    };

    /**
     * Constructor.
     */
    public TaxonomyBrowserPanel(Map<String, String> macros, TaxonomyMetadata taxonomy,
            ClassManagerEventChannel eventChannel) {
        this.macros = macros;
        this.eventChannel = eventChannel;
        eventChannel.addListener(new ClassManagerEventChannel.ClassManagerEventListenerAdapter() {
            /**
             * {@inheritDoc}
             */
            @Override
            public void onApplyEnabledChanged(boolean enabled) {
                // Cached so the context menu and applyCode can check it synchronously; it stays
                // false until the channel reports otherwise.
                TaxonomyBrowserPanel.this.applyEnabled = enabled;
            }
        });
        Toolbar toolbar = new Toolbar();
        toolbar.addSpacer();
        toolbar.addText(COMMON_CONSTANTS.search());
        toolbar.addSpacer();
        // The combo's display and value fields are the same localized text, so search() picks the
        // search mode by comparing against CONSTANTS.classText().
        Store store = new SimpleStore(new String[] { "value" }, new Object[][] { { CONSTANTS.classText() },
                { COMMON_CONSTANTS.description() } });
        store.load();
        searchByCombo = new ComboBox();
        searchByCombo.setEditable(false);
        searchByCombo.setStore(store);
        searchByCombo.setMode(ComboBox.LOCAL);
        searchByCombo.setDisplayField("value");
        searchByCombo.setValueField("value");
        searchByCombo.setWidth(120);
        // Searching by description is the default mode.
        searchByCombo.setValue(COMMON_CONSTANTS.description());
        toolbar.addField(searchByCombo);
        toolbar.addSpacer();
        searchText = new TextField();
        searchText.setWidth(200);
        searchText.setEmptyText(CONSTANTS.searchStringEmptyMsg());
        searchText.addKeyListener(EventObject.ENTER, new KeyListener() {
            /**
             * Searches the taxonomy for the text which has been
             * typed in the text field
             */
            public void onKey(int key, EventObject e) {
                search();
            }
        });
        toolbar.addField(searchText);
        toolbar.addSpacer();
        ToolbarButton searchButton = new ToolbarButton();
        searchButton.addListener(new ButtonListenerAdapter() {
            /**
             * Searches the taxonomy for the text which has been
             * typed in the text field
             */
            public void onClick(Button button, EventObject e) {
                search();
            }
        });
        searchButton.setIconCls(CommonIcons.SEARCH.getIconName());
        searchButton.setTooltip(COMMON_CONSTANTS.search());
        toolbar.addButton(searchButton);
        ToolbarButton backButton = new ToolbarButton(null, new ButtonListenerAdapter() {
            /**
             * Go to the top level of the taxonomy
             */
            public void onClick(Button button, EventObject e) {
                // An empty code asks the service for the top level of the taxonomy.
                showHierarchy("");
            }
        });
        backButton.setIconCls(Icon.BACK_ALL.getIconName());
        backButton.setTooltip(CONSTANTS.back());
        toolbar.addButton(backButton);
        setLayout(new ColumnLayout());
        setIconCls(Icon.BROWSE_CLASS.getIconName());
        setBodyBorder(false);
        setTopToolbar(toolbar);
        // When metadata is not supplied it is fetched asynchronously, and the panel has no grids
        // until the callback arrives.
        if (taxonomy != null) {
            createGrids(taxonomy);
        } else {
            TaxonomyService.Util.getInstance().getTaxonomyMetadata(macros, metadataCallback);
        }
    }

    /**
     * Create the grid and context menu for each level in the taxonomy.
     */
    private void createGrids(TaxonomyMetadata taxonomy) {
        setTitle(taxonomy.getName() + " " + CONSTANTS.classification());
        Renderer valueRenderer = new Renderer() {
            /**
             * Renderer which sets the title of each cell to the
             * value contained in that cell.
             */
            public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colIndex,
                    Store store) {
                StringBuffer buffer = new StringBuffer();
                if (value != null) {
                    buffer.append("<span title=\"");
                    // Quotes are stripped before escaping so the tooltip attribute cannot be
                    // closed early; the visible text below keeps them, escaped.
                    buffer.append(escapeHtml(value.toString().replace("\"", "")));
                    buffer.append("\">");
                    buffer.append(escapeHtml(value.toString()));
                    buffer.append("</span>");
                }
                return buffer.toString();
            }
        };
        // One grid and one menu per level, kept at matching indexes; refreshBrowserGrids relies on
        // this length.
        grids = new GridPanel[taxonomy.getNumLevels()];
        menus = new Menu[taxonomy.getNumLevels()];
        for (int levelIndex = 0; levelIndex < grids.length; levelIndex++) {
            // Field order must match refreshBrowserGrids, which puts the code in column 0 and the
            // description in column 1.
            Store store = new SimpleStore(new String[] { FIELD_CLASS, FIELD_CATEGORY }, new Object[][] {});
            store.load();
            // Only the first two header strings are used, so the constant must supply at least
            // two.
            String[] headers = CONSTANTS.taxonomyTableHeader();
            final ColumnConfig[] configs = { new ColumnConfig(headers[0], FIELD_CLASS, 80),
                    new ColumnConfig(headers[1], FIELD_CATEGORY, 200, false, valueRenderer) };
            final GridPanel browserGrid = new GridPanel(store, new ColumnModel(configs));
            browserGrid.setTitle(taxonomy.getLevelName(levelIndex));
            browserGrid.setStripeRows(true);
            browserGrid.setAutoScroll(true);
            browserGrid.setEnableHdMenu(false);
            browserGrid.setTrackMouseOver(false);
            // Single-select, so getSelected() is the only row that drill-down, apply and drag text
            // act on.
            browserGrid.setSelectionModel(new RowSelectionModel(true));
            browserGrid.setEnableDragDrop(true);
            browserGrid.setDdGroup(DRAGDROP_GROUP);
            browserGrid.getView().setForceFit(true);
            final Menu contextMenu = createMenu(browserGrid, levelIndex);
            browserGrid.addGridRowListener(new GridRowListenerAdapter() {
                /**
                 * When a row in the grid is double-clicked then we show the next level
                 * in the taxonomy for the selected class.
                 */
                public void onRowDblClick(GridPanel grid, int rowIndex, EventObject eventObject) {
                    Record selectedRecord = grid.getSelectionModel().getSelected();
                    if (selectedRecord != null) {
                        showHierarchy(selectedRecord.getAsString(FIELD_CLASS));
                    }
                }

                /**
                 * Shows the context menu on the grid if a row is selected.
                 */
                public void onRowContextMenu(GridPanel grid, int rowIndex, EventObject eventObject) {
                    if (grid.getSelectionModel().hasSelection()) {
                        contextMenu.showAt(eventObject.getXY());
                    }
                    // Always stops the browser's own context menu, even when there is no selection
                    // and no menu is shown.
                    eventObject.stopEvent();
                }
            });
            browserGrid.getSelectionModel().addListener(new RowSelectionListenerAdapter() {
                /**
                 * Set the text which will appear in the drag&drop proxy when the
                 * selected row is dragged.
                 * 
                 * @param rowIndex - the row that was selected
                 */
                public void onRowSelect(RowSelectionModel model, int rowIndex, Record record) {
                    // Escaped because the drag proxy shows this text as HTML.
                    browserGrid.setDragDropText(escapeHtml(record.getAsString(FIELD_CLASS) + ": "
                            + record.getAsString(FIELD_CATEGORY)));
                }
            });
            // The levels share the width equally; with 4 levels each grid gets 0.25.
            add(browserGrid, new ColumnLayoutData(1.0 / taxonomy.getNumLevels()));
            grids[levelIndex] = browserGrid;
            menus[levelIndex] = contextMenu;
        }
        addListener(new ContainerListenerAdapter() {
            /**
             * Sizes the grids when the container is resized
             */
            public void onResize(BoxComponent component, int adjWidth, int adjHeight, int rawWidth, int rawHeight) {
                // Each grid's height is the panel's height minus the toolbar; with 500 px and a 27
                // px toolbar each grid is 473 px.
                int toolbarHeight = getTopToolbar().getHeight();
                for (int index = 0; index < grids.length; index++) {
                    grids[index].setHeight(adjHeight - toolbarHeight);
                }
            }
        });
    }

    /**
     * Encode the given text so that it is displayed literally in HTML.
     */
    private static String escapeHtml(String text) {
        // The ampersand must be replaced first, or the entities added by the later replacements
        // would be escaped twice.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    /**
     * Create the context menu which will have the options to apply a class and
     * show the child hierarchy of a class.
     */
    private Menu createMenu(final GridPanel browserGrid, int levelIndex) {
        Menu menu = new Menu();
        menu.setShadow(true);
        final Item drillDownItem = new Item(COMMON_CONSTANTS.open());
        // The level index is appended so item ids stay unique across the per-level menus, e.g.
        // "apply0" and "apply1".
        drillDownItem.setId(MENUITEM_ID_DRILLDOWN + levelIndex);
        drillDownItem.addListener(new BaseItemListenerAdapter() {
            public void onClick(BaseItem item, EventObject e) {
                Record selectedRecord = browserGrid.getSelectionModel().getSelected();
                if (selectedRecord != null) {
                    // The literal "code" is the same key as FIELD_CLASS.
                    showHierarchy(selectedRecord.getAsString("code"));
                }
            }
        });
        drillDownItem.setIconCls(CommonIcons.OPEN.getIconName());
        // Items start disabled; doBeforeShow sets their real state each time the menu opens.
        drillDownItem.disable();
        menu.addItem(drillDownItem);
        final Item applyItem = new Item(CONSTANTS.applyToRecord());
        applyItem.setId(MENUITEM_ID_APPLY + levelIndex);
        applyItem.addListener(new BaseItemListenerAdapter() {
            public void onClick(BaseItem item, EventObject e) {
                applyCode(browserGrid);
            }
        });
        applyItem.setIconCls(Icon.APPLY_TO_RECORD.getIconName());
        applyItem.disable();
        menu.addItem(applyItem);
        menu.addListener(new MenuListenerAdapter() {
            public void doBeforeShow(Menu menu) {
                boolean hasSelection = browserGrid.getSelectionModel().hasSelection();
                drillDownItem.setDisabled(!hasSelection);
                // Apply needs both a selected row and the channel's permission; applyCode checks
                // both again when the item is clicked.
                applyItem.setDisabled(!applyEnabled || !hasSelection);
            }
        });
        return menu;
    }

    /**
     * Show the contents of the next level in the hierarchy for the given
     * taxonomy code. If the class code is null then the top level
     * of the taxonomy will be shown.
     * 
     * @param code - the code for which to show the next level in the
     *           hierarchy.
     */
    public void showHierarchy(String code) {
        // Null is treated like the empty code, which shows the top level.
        if (code == null) {
            code = "";
        }
        // This does not set searchInProgress, so a text search can still start while a hierarchy
        // request is pending; both finish through searchCallback.
        getEl().mask(COMMON_CONSTANTS.searching());
        TaxonomyService.Util.getInstance().getTaxonomyHierarchy(code, macros, searchCallback);
    }

    /**
     * Show the results of a taxonomy search by filling each level's grid
     * with the entries of that level.
     * 
     * @param result - the search result.
     */
    private void refreshBrowserGrids(TaxonomySearchResult result) {
        for (int i = 0; i < grids.length; i++) {
            // Result levels start at 1, while grid indexes start at 0.
            TaxonomyEntry[] entries = result.getLevel(i + 1);
            Object[][] rows = new Object[entries.length][2];
            for (int j = 0; j < entries.length; j++) {
                rows[j][0] = entries[j].getCode();
                rows[j][1] = entries[j].getDescription();
            }
            // Each refresh replaces the whole store contents; a level with no entries ends up as
            // an empty grid.
            grids[i].getStore().setDataProxy(new MemoryProxy(rows));
            grids[i].getStore().load();
        }
        // Display a message if we have received the maximum allowed number of results
        if (result.size() >= MAX_RESULTS) {
            MessageBox.alert(Messages.Util.getInstance().maximumResultsReturned(MAX_RESULTS));
        }
    }

    /**
     * Search for classes by code or description, depending on the search-by
     * selection. Do nothing if a search is already in progress; alert the
     * user if the search text is empty.
     */
    private void search() {
        // Extra Enter presses or clicks during a pending search are ignored.
        if (!searchInProgress) {
            String searchStr = searchText.getValueAsString().trim();
            // Text made only of whitespace counts as empty and triggers the validation alert
            // instead of a search.
            if (searchStr.length() > 0) {
                getEl().mask(COMMON_CONSTANTS.searching());
                searchInProgress = true;
                String searchBy = searchByCombo.getValueAsString();
                // Any value other than the class label, including the description label, searches
                // by description.
                if (CONSTANTS.classText().equals(searchBy)) {
                    TaxonomyService.Util.getInstance().searchTaxonomyByCode(searchStr, MAX_RESULTS, macros, searchCallback);
                } else {
                    TaxonomyService.Util.getInstance().searchTaxonomyByDescription(searchStr, MAX_RESULTS, macros,
                            searchCallback);
                }
            } else {
                MessageBox.alert(CONSTANTS.searchStringValidation());
                searchText.focus(true);
            }
        }
    }

    /**
     * Call the event channel to apply the currently selected code.
     * 
     * @param grid - the currently selected taxonomy grid from which to get
     *           the code and description
     */
    private void applyCode(GridPanel grid) {
        Record selRecord = grid.getSelectionModel().getSelected();
        if (selRecord != null && applyEnabled) {
            eventChannel.applyCode(selRecord.getAsString(FIELD_CLASS), selRecord.getAsString(FIELD_CATEGORY));
        }
    }
}
