/*
 * Runs a quick-code search from a toolbar and shows the matches in a grid. The user enters an
 * item, picks a language and a result cap, then presses Enter or the search button. quickCode
 * sends these, plus the data mart's macros, to MatchService, and the callback loads the returned
 * matches into the grid. The selected row's class, item or description goes to the event channel
 * for hierarchy browsing, web search or applying to a record; double-click, a right-click menu and
 * a toolbar split-button menu all trigger these. The quickCodeInProgress flag and the panel mask
 * block a second search until the callback clears them.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.sdq.client.events.ClassManagerEventChannel;
import com.qualabex.solutions.sdq.client.i18n.Messages;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.model.MatchResult;
import com.qualabex.solutions.sdq.client.service.CRLUnavailableException;
import com.qualabex.solutions.sdq.client.service.MatchService;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.Template;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.FloatFieldDef;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.SimpleStore;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.ToolbarMenuButton;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.KeyListener;
import com.fenvozo.client.widgets.event.SplitButtonListenerAdapter;
import com.fenvozo.client.widgets.form.ComboBox;
import com.fenvozo.client.widgets.form.NumberField;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.RowSelectionModel;
import com.fenvozo.client.widgets.grid.event.GridCellListenerAdapter;
import com.fenvozo.client.widgets.grid.event.GridRowListenerAdapter;
import com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.fenvozo.client.widgets.layout.FitLayout;
import com.fenvozo.client.widgets.menu.BaseItem;
import com.fenvozo.client.widgets.menu.Item;
import com.fenvozo.client.widgets.menu.Menu;
import com.fenvozo.client.widgets.menu.event.BaseItemListenerAdapter;
import com.fenvozo.client.widgets.menu.event.MenuListenerAdapter;

public class QuickCodePanel extends Panel {

    private GridPanel resultsGrid;
    private TextField itemText;
    private NumberField maxResultsField;
    private ComboBox languageCombo;
    /**
     * Starts false, so apply is unavailable until the channel's onApplyEnabledChanged or
     * setApplyEnabled turns it on. It is read both when a menu opens and again inside applyCode.
     */
    private boolean applyEnabled;
    private DataMartMetadata dataMart;
    private ClassManagerEventChannel eventChannel;
    /**
     * Set to true just before the service call and cleared in both callback branches; while it is
     * true, quickCode ignores Enter presses and button clicks.
     */
    private boolean quickCodeInProgress;
    private static final Constants COMMON_CONSTANTS = Constants.Util.getInstance();
    private static final com.qualabex.solutions.sdq.client.i18n.Constants CONSTANTS = com.qualabex.solutions.sdq.client.i18n.Constants.Util.getInstance();
    private static final Messages MESSAGES = Messages.Util.getInstance();
    /**
     * Record field keys shared by the stores, the column model and the row accessors.
     * FIELD_CATEGORY holds a match's description and FIELD_CLASS holds its code.
     */
    private static final String FIELD_LANGUAGE = "language";
    private static final String FIELD_ITEM = "item";
    private static final String FIELD_CATEGORY = "desc";
    private static final String FIELD_SCORE = "score";
    private static final String FIELD_CLASS = "code";
    private static final String FIELD_METHOD = "method";

    /**
     * Shared by the item field and the language combo; stopEvent keeps Enter from travelling
     * further. The max-results field uses its own listener, which does not stop the event.
     */
    private KeyListener enterKeyListener = new KeyListener() {
        @Override
        public void onKey(int keyCode, EventObject event) {
            quickCode();
            event.stopEvent();
        }
    };

    /**
     * Both branches remove the mask and clear the in-progress flag, so the panel can search again
     * after either outcome.
     */
    private CallbackHandler<MatchResult[]> quickCodeCallback = new CallbackHandler<MatchResult[]>() {
        @Override
        protected void handleSuccess(MatchResult[] results) {
            refreshResultsGrid(results);
            ExtUIUtils.unmaskPanel(QuickCodePanel.this);
            quickCodeInProgress = false;
        }

        @Override
        protected void handleFailure(Throwable e) {
            ExtUIUtils.unmaskPanel(QuickCodePanel.this);
            quickCodeInProgress = false;

            // A CRL outage gets its own alert naming the data mart's CRL description; any other
            // failure goes to the base handler with a message prefix.
            if (e instanceof CRLUnavailableException) {
                MessageBox.alert(CONSTANTS.quickCodeUnavailable(), MESSAGES.quickCodeUnavailable(dataMart.getCrlDescription()));
            } else {
                super.handleFailure(e, "Error during quick code: ");
            }
        }
    };

    public QuickCodePanel(DataMartMetadata dataMart, ClassManagerEventChannel eventChannel) {
        this.dataMart = dataMart;
        this.eventChannel = eventChannel;

        // Besides tracking applyEnabled, the listener fills the item and language fields when
        // another component sends an item here. It does not start a search; the user still has to
        // press Enter or the button.
        eventChannel.addListener(new ClassManagerEventChannel.ClassManagerEventListenerAdapter() {
            @Override
            public void onApplyEnabledChanged(boolean enabled) {
                applyEnabled = enabled;
            }

            @Override
            public void onSendToQuickcode(String item, String language) {
                itemText.setValue(item);
                languageCombo.setValue(language);
            }
        });

        // Build top toolbar
        Toolbar toolbar = new Toolbar();

        toolbar.addSpacer();
        toolbar.addText(CONSTANTS.item());
        toolbar.addSpacer();
        itemText = new TextField();
        itemText.setEmptyText(CONSTANTS.itemDescriptionEmptyMsg());
        itemText.setWidth(200);
        itemText.addKeyListener(EventObject.ENTER, enterKeyListener);
        toolbar.addField(itemText);

        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addText(COMMON_CONSTANTS.language());
        toolbar.addSpacer();
        // Turns the language list into one-column rows for the combo's store; an empty list gives
        // a combo with no choices.
        String[] languagesAsArray = dataMart.getLanguagesAsArray();
        Object[][] data = new Object[languagesAsArray.length][1];
        for (int i = 0; i < languagesAsArray.length; i++) {
            data[i][0] = languagesAsArray[i];
        }
        SimpleStore store = new SimpleStore(new String[]{FIELD_LANGUAGE}, data);
        store.load();
        // Draws each list entry with a flag image named after the lowercased language value; for
        // example, "EN" loads flags/en.gif.
        Template template = new Template("<div class=\"x-combo-list-item\"><img src=\"common/images/flags/{language:lowercase}.gif\"> {language}<div class=\"x-clear\"></div></div>");
        languageCombo = new ComboBox();
        languageCombo.setWidth(100);
        languageCombo.setStore(store);
        languageCombo.setValueField(FIELD_LANGUAGE);
        languageCombo.setDisplayField(FIELD_LANGUAGE);
        languageCombo.setValue(dataMart.getDefaultLanguage());
        languageCombo.setTpl(template);
        // Because the combo is not editable, its value comes only from the list, the default
        // language or a value sent over the channel.
        languageCombo.setEditable(false);
        languageCombo.addKeyListener(EventObject.ENTER, enterKeyListener);
        toolbar.addField(languageCombo);

        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addText(CONSTANTS.maxResults());
        toolbar.addSpacer();
        maxResultsField = new NumberField();
        maxResultsField.setWidth(80);
        // Field validation accepts only positive whole numbers and starts at 5; getMaxResults
        // still guards against a blank or non-positive value.
        maxResultsField.setAllowDecimals(false);
        maxResultsField.setAllowNegative(false);
        maxResultsField.setMinValue(1);
        maxResultsField.setValue(5.0F);
        maxResultsField.addKeyListener(EventObject.ENTER, new KeyListener() {
            @Override
            public void onKey(int keyCode, EventObject event) {
                quickCode();
            }
        });
        toolbar.addField(maxResultsField);

        toolbar.addSpacer();
        toolbar.addSpacer();
        ToolbarButton button = new ToolbarButton();
        button.addListener(new ButtonListenerAdapter() {
            @Override
            public void onClick(Button button, EventObject e) {
                quickCode();
            }
        });
        button.setIconCls(CommonIcons.SEARCH.getIconName());
        button.setTooltip(COMMON_CONSTANTS.search());
        toolbar.addButton(button);
        toolbar.addSpacer();

        toolbar.addSeparator();

        // Build the quick code panel
        setTitle(CONSTANTS.quickCode());
        setIconCls(Icon.QUICK_CODE.getIconName());
        setTopToolbar(toolbar);
        setLayout(new FitLayout());

        // Build the quick code results grid
        Store resultsStore = new SimpleStore(-1, new FieldDef[]{
                new StringFieldDef(FIELD_ITEM),
                new StringFieldDef(FIELD_CLASS),
                new StringFieldDef(FIELD_CATEGORY),
                new FloatFieldDef(FIELD_SCORE),
                new StringFieldDef(FIELD_METHOD)
        }, new Object[][]{
        });
        resultsStore.load();
        String[] headers = CONSTANTS.quickCodeHeader();
        // CONSTANTS.quickCodeHeader must return at least five titles, one per column, in the
        // FieldDef order; only the item column is not sortable.
        ColumnModel model = new ColumnModel(new ColumnConfig[]{
                new ColumnConfig(headers[0], FIELD_ITEM, 50, false),
                new ColumnConfig(headers[1], FIELD_CLASS, 100, true),
                new ColumnConfig(headers[2], FIELD_CATEGORY, 200, true),
                new ColumnConfig(headers[3], FIELD_SCORE, 50, true, MatchReviewerPanel.SCORE_RENDERER),
                new ColumnConfig(headers[4], FIELD_METHOD, 100, true)
        });
        resultsGrid = new GridPanel(resultsStore, model);
        resultsGrid.setSelectionModel(new RowSelectionModel(true));
        resultsGrid.setEnableColumnHide(false);
        resultsGrid.setTrackMouseOver(false);
        resultsGrid.setAutoExpandColumn(FIELD_CATEGORY);
        // Rows can be dragged to targets in the "class" group; the row-select listener below sets
        // the drag text to "code: description".
        resultsGrid.setEnableDragDrop(true);
        resultsGrid.setDdGroup("class");
        resultsGrid.getView().setForceFit(true);
        resultsGrid.setStripeRows(true);
        resultsGrid.addGridCellListener(new GridCellListenerAdapter() {
            @Override
            public void onCellDblClick(GridPanel grid, int rowIndex, int colIndex, EventObject e) {
                if (colIndex == 0) {
                    webSearch();
                } else {
                    viewHierarchy();
                }
            }
        });
        resultsGrid.getSelectionModel().addListener(new RowSelectionListenerAdapter() {
            @Override
            public void onRowSelect(RowSelectionModel sm, int rowIndex, Record record) {
                resultsGrid.setDragDropText(record.getAsString(FIELD_CLASS) + ": " + record.getAsString(FIELD_CATEGORY));
            }
        });

        add(resultsGrid);

        // Right click menus
        final Menu contextMenu = createMenu();
        resultsGrid.addGridRowListener(new GridRowListenerAdapter() {
            @Override
            public void onRowContextMenu(final GridPanel grid, int rowIndex, EventObject e) {
                contextMenu.showAt(e.getXY());
                e.stopEvent();
            }
        });

        final Menu splitMenu = createMenu();
        ToolbarMenuButton splitButton = new ToolbarMenuButton(CONSTANTS.itemActions(), splitMenu, new SplitButtonListenerAdapter() {
            @Override
            public void onClick(Button button, EventObject event) {
                // A plain click on the split button opens its menu, so both halves of the button
                // give the same item actions.
                button.showMenu();
            }
        });
        toolbar.addButton(splitButton);
    }

    /**
     * All three items start disabled. Each time the menu opens, doBeforeShow re-evaluates them
     * from the selection and the apply flag.
     */
    private Menu createMenu() {
        // Menu items
        Menu menu = new Menu();
        menu.setShadow(true);
        final Item viewHierarchyItem = new Item(CONSTANTS.browseClass());
        viewHierarchyItem.addListener(new BaseItemListenerAdapter() {
            @Override
            public void onClick(BaseItem item, EventObject e) {
                viewHierarchy();
            }
        });
        viewHierarchyItem.setIconCls(Icon.BROWSE_CLASS.getIconName());
        viewHierarchyItem.disable();
        menu.addItem(viewHierarchyItem);
        final Item webSearchItem = new Item(CONSTANTS.webSearch());
        webSearchItem.addListener(new BaseItemListenerAdapter() {
            @Override
            public void onClick(BaseItem item, EventObject e) {
                webSearch();
            }
        });
        webSearchItem.setIconCls(CommonIcons.WEB_SEARCH.getIconName());
        webSearchItem.disable();
        menu.addItem(webSearchItem);
        final Item applyItem = new Item(CONSTANTS.applyToRecord());
        applyItem.addListener(new BaseItemListenerAdapter() {
            @Override
            public void onClick(BaseItem item, EventObject e) {
                applyCode();
            }
        });
        applyItem.setIconCls(Icon.APPLY_TO_RECORD.getIconName());
        applyItem.disable();
        menu.addItem(applyItem);

        menu.addListener(new MenuListenerAdapter() {
            @Override
            public void doBeforeShow(Menu menu) {
                // With a row selected but applyEnabled false, browse and web search are enabled
                // and apply stays disabled. With no selection, all three are disabled.
                boolean hasSelection = resultsGrid.getSelectionModel().hasSelection();
                viewHierarchyItem.setDisabled(!hasSelection);
                applyItem.setDisabled(!applyEnabled || !hasSelection);
                webSearchItem.setDisabled(!hasSelection);
            }
        });
        return menu;
    }

    /**
     * Trims the item and the language before use. An empty or blank item shows a validation alert
     * and focuses the field, sends nothing and leaves the flag false.
     */
    private void quickCode() {
        if (!quickCodeInProgress) {
            String item = itemText.getValueAsString().trim();
            String language = languageCombo.getValueAsString().trim();
            if (item.length() > 0) {
                // Execute search
                getEl().mask(COMMON_CONSTANTS.searching());
                quickCodeInProgress = true;
                MatchService.Util.getInstance().quickCode(item, language, getMaxResults(), dataMart.getMacros(), quickCodeCallback);
            } else {
                MessageBox.alert(CONSTANTS.searchStringValidation());
                itemText.focus(true);
            }
        }
    }

    /**
     * Returns the field's value as an int. A blank field (null) or a value of 0 or less is
     * replaced by 5, which is also written back into the field. For example, a cleared field sends
     * 5 and then shows 5.
     */
    private int getMaxResults() {
        Number value = maxResultsField.getValue();
        if (value == null || value.intValue() <= 0) {
            value = 5;
            maxResultsField.setValue(value);
        }
        return value.intValue();
    }

    /**
     * Builds one row per match in FieldDef order (id, code, description, score, method). Loading a
     * new MemoryProxy replaces the previous rows, and an empty array leaves the grid empty.
     */
    private void refreshResultsGrid(MatchResult[] results) {
        Object[][] data = new Object[results.length][5];
        for (int i = 0; i < results.length; i++) {
            data[i][0] = results[i].getId();
            data[i][1] = results[i].getCode();
            data[i][2] = results[i].getDescription();
            data[i][3] = results[i].getScore();
            data[i][4] = results[i].getMethod();
        }
        resultsGrid.getStore().setDataProxy(new MemoryProxy(data));
        resultsGrid.getStore().load();
    }

    /**
     * Same effect as the channel's onApplyEnabledChanged event; it governs the next menu opening
     * and any later applyCode call.
     */
    public void setApplyEnabled(boolean applyEnabled) {
        this.applyEnabled = applyEnabled;
    }

    /**
     * Sends the selected row's class code to the channel; does nothing without a selection.
     */
    private void viewHierarchy() {
        Record selected = resultsGrid.getSelectionModel().getSelected();
        if (selected != null) {
            eventChannel.viewHierarchy(selected.getAsString(FIELD_CLASS));
        }
    }

    /**
     * Sends the selected row's item text, not its code, to the channel for a web search.
     */
    private void webSearch() {
        Record selected = resultsGrid.getSelectionModel().getSelected();
        if (selected != null) {
            eventChannel.webSearch(selected.getAsString(FIELD_ITEM));
        }
    }

    /**
     * Checks applyEnabled again because the flag may have changed since the menu was shown. It
     * passes the selected class code and its description.
     */
    private void applyCode() {
        Record selected = resultsGrid.getSelectionModel().getSelected();
        if (selected != null && applyEnabled) {
            eventChannel.applyCode(selected.getAsString(FIELD_CLASS), selected.getAsString(FIELD_CATEGORY));
        }
    }
}
