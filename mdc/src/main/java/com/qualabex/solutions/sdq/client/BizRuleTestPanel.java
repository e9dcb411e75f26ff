/*
 * Tests business rules against values the user types. The left third of the panel is a form with
 * one input per data-mart field marked as a business-rule field. The right two thirds is a grid of
 * match results. Pressing Enter or the Search button sends the form values and the data mart's
 * macros to MatchService, masks the panel, and lets the callback fill the grid. The event channel
 * works in both directions: it pushes field values and the apply-enabled state in, and it receives
 * the hierarchy, apply and view-rule requests raised from grid rows.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.sdq.client.events.ClassManagerEventChannel;
import com.qualabex.solutions.sdq.client.model.BizRuleMatchResult;
import com.qualabex.solutions.sdq.client.model.DataMartField;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.model.DataType;
import com.qualabex.solutions.sdq.client.model.bizrule.Priority;
import com.qualabex.solutions.sdq.client.service.MatchService;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.Template;
import com.fenvozo.client.core.TextAlign;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.IntegerFieldDef;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.SimpleStore;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.widgets.BoxComponent;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.ToolbarMenuButton;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.ContainerListenerAdapter;
import com.fenvozo.client.widgets.event.KeyListener;
import com.fenvozo.client.widgets.event.SplitButtonListenerAdapter;
import com.fenvozo.client.widgets.form.ComboBox;
import com.fenvozo.client.widgets.form.FormPanel;
import com.fenvozo.client.widgets.form.NumberField;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.grid.CellMetadata;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.Renderer;
import com.fenvozo.client.widgets.grid.RowSelectionModel;
import com.fenvozo.client.widgets.grid.event.GridRowListenerAdapter;
import com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.fenvozo.client.widgets.layout.AnchorLayoutData;
import com.fenvozo.client.widgets.layout.ColumnLayout;
import com.fenvozo.client.widgets.layout.ColumnLayoutData;
import com.fenvozo.client.widgets.menu.BaseItem;
import com.fenvozo.client.widgets.menu.Item;
import com.fenvozo.client.widgets.menu.Menu;
import com.fenvozo.client.widgets.menu.event.BaseItemListenerAdapter;
import com.fenvozo.client.widgets.menu.event.MenuListenerAdapter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BizRuleTestPanel extends Panel {
    /**
     * Starts on an empty store. After each search, refreshResultsGrid swaps in a new in-memory
     * proxy and reloads it.
     */
    private GridPanel resultsGrid;

    /**
     * Set by the channel's onApplyEnabledChanged or by setApplyEnabled, whichever runs last. It
     * gates both the Apply menu item and applyCode itself.
     */
    private boolean applyEnabled;

    private DataMartMetadata dataMart;
    private ClassManagerEventChannel eventChannel;

    /**
     * Holds exactly the inputs added to the form, keyed by their field. search, clearForm and the
     * lookup by name all read this map, so a field that is not in it is never sent or filled.
     */
    private Map<DataMartField, TextField> bizRuleFormFields = new HashMap<DataMartField, TextField>();

    /**
     * Set in search just before the request and cleared in both branches of the callback. While it
     * is true, further searches are ignored, so one request is in flight at a time.
     */
    private boolean searchInProgress;

    private static final Constants COMMON_CONSTANTS = Constants.Util.getInstance();
    private static final com.qualabex.solutions.sdq.client.i18n.Constants CONSTANTS =
            com.qualabex.solutions.sdq.client.i18n.Constants.Util.getInstance();

    /**
     * Store column keys. The FieldDef order in the constructor (class, category, priority, label,
     * id, score) must match the index order written by refreshResultsGrid.
     */
    private static final String FIELD_LANGUAGE = "language";
    private static final String FIELD_CATEGORY = "desc";
    private static final String FIELD_PRIORITY = "priority";
    private static final String FIELD_CLASS = "code";
    private static final String FIELD_BR_LABEL = "br-label";
    private static final String FIELD_BR_ID = "br-id";
    private static final String FIELD_SCORE = "br-score";

    /**
     * Unmasks the panel in both success and failure, then clears searchInProgress last. Without
     * the reset, every later search call would return without doing anything.
     */
    private CallbackHandler<BizRuleMatchResult[]> bizRuleTestCallback = new CallbackHandler<BizRuleMatchResult[]>() {
        protected void handleSuccess(BizRuleMatchResult[] result) {
            refreshResultsGrid(result);
            ExtUIUtils.unmaskPanel(BizRuleTestPanel.this);
            searchInProgress = false;
        }

        protected void handleFailure(Throwable caught) {
            ExtUIUtils.unmaskPanel(BizRuleTestPanel.this);
            // Delegates error reporting to the base handler with a message prefix.
            super.handleFailure(caught, "Error during business rule test: ");
            searchInProgress = false;
        }
    };

    /**
     * One listener is shared by every form input. It stops the Enter event after starting the
     * search so the key goes no further than the field.
     */
    private final KeyListener enterKeyListener = new KeyListener() {
        public void onKey(int keyCode, EventObject e) {
            search();
            e.stopEvent();
        }
    };

    public BizRuleTestPanel(DataMartMetadata dm, ClassManagerEventChannel ecClassManager) {
        dataMart = dm;
        eventChannel = ecClassManager;
        ecClassManager.addListener(new ClassManagerEventChannel.ClassManagerEventListenerAdapter() {
            public void onApplyEnabledChanged(boolean enabled) {
                applyEnabled = enabled;
            }

            // Copies each incoming value into the form input whose field name equals the map key.
            // Unknown names are skipped, and inputs without an entry keep their current value.
            public void onSendToBizRuleTester(Map<String, String> bizRuleFields) {
                Set<Map.Entry<String, String>> entries = bizRuleFields.entrySet();

                for (Map.Entry<String, String> entry : entries) {
                    Map.Entry<DataMartField, TextField> field = getDataMartFieldPair(entry.getKey());

                    if (field != null) {
                        TextField f = field.getValue();
                        f.setValue(entry.getValue());
                    }
                }

            }
        });

        setLayout(new ColumnLayout());
        setTitle(CONSTANTS.businessRuleTest());
        setIconCls(Icon.RULES_TEST.getIconName());
        setBorder(false);

        final FormPanel form = new FormPanel();
        form.setTitle(CONSTANTS.businessRuleFields());
        form.setWidth(400);
        form.setAutoScroll(true);
        form.setLabelWidth(120);
        form.setPaddings(10);
        form.setBottomToolbar(createFormToolbar());
        form.setBorder(false);

        // For a language combo, this adds a second Enter listener besides the one registered in
        // createLanguageCombo. The first search() call sets searchInProgress synchronously, so the
        // second call returns without sending a request.
        for (DataMartField field : dataMart.getFields()) {
            if (field.isBizRuleField()) {
                TextField f = createFormField(field);
                f.addKeyListener(EventObject.ENTER, enterKeyListener);
                // Anchors each input's width to the form width minus 20 pixels.
                form.add(f, new AnchorLayoutData("-20"));
                bizRuleFormFields.put(field, f);
            }
        }

        ColumnLayoutData formLayoutData = new ColumnLayoutData(.33);
        add(form, formLayoutData);

        // The store has no rows but the same field layout as the result data, so the grid shows
        // its empty text until the first search.
        Store zeroRowStore = new SimpleStore(-1, new FieldDef[]{
                new StringFieldDef(FIELD_CLASS), new StringFieldDef(FIELD_CATEGORY), new StringFieldDef(FIELD_PRIORITY),
                new StringFieldDef(FIELD_BR_LABEL), new IntegerFieldDef(FIELD_BR_ID), new StringFieldDef(FIELD_SCORE)},
                new Object[0][]);

        zeroRowStore.load();

        // The header array is indexed 0 to 4 below, so it needs at least five entries.
        String[] columnNames = CONSTANTS.bizRuleTestHeader();

        ColumnModel columnModel = new ColumnModel(new ColumnConfig[]{
                new ColumnConfig(CONSTANTS.id(), FIELD_BR_ID, 30, true) {{
                    setAlign(TextAlign.CENTER);
                }},
                new ColumnConfig(columnNames[0], FIELD_BR_LABEL, 90, true),
                new ColumnConfig(columnNames[1], FIELD_CLASS, 95, true),
                new ColumnConfig(columnNames[2], FIELD_CATEGORY, 200, true),
                new ColumnConfig(columnNames[3], FIELD_PRIORITY, 50, true,
                        new Renderer() {
                            public String render(Object value, CellMetadata cellMetadata, Record record,
                                                 int rowIndex, int colNum, Store store) {
                                // Compares the stored priority with the enum values. A value equal
                                // to Priority.MEDIUM.getValue() shows the medium label, and any
                                // value matching neither HIGH nor MEDIUM, null included, shows the
                                // low label.
                                if (Priority.HIGH.getValue().equals(value)) {
                                    return CONSTANTS.highPriority();
                                }

                                if (Priority.MEDIUM.getValue().equals(value)) {
                                    return CONSTANTS.mediumPriority();
                                }

                                return CONSTANTS.lowPriority();
                            }
                        }
                ),
                new ColumnConfig(columnNames[4], FIELD_SCORE, 50, true)
        }
        );

        Toolbar toolbar = new Toolbar();
        toolbar.addSpacer();

        resultsGrid = new GridPanel(zeroRowStore, columnModel);
        resultsGrid.setTopToolbar(toolbar);
        resultsGrid.setSelectionModel(new RowSelectionModel(true));
        resultsGrid.setEnableColumnHide(false);
        resultsGrid.setTrackMouseOver(false);
        resultsGrid.setAutoExpandColumn(FIELD_CATEGORY);
        // Rows can be dragged to drop targets in the "class" group. The drag text is refreshed
        // whenever a row is selected.
        resultsGrid.setEnableDragDrop(true);
        resultsGrid.setDdGroup("class");
        resultsGrid.getView().setForceFit(true);
        resultsGrid.setStripeRows(true);
        resultsGrid.getView().setEmptyText(CONSTANTS.noMatchFound());

        resultsGrid.addGridRowListener(new GridRowListenerAdapter() {
            public void onRowDblClick(GridPanel grid, int rowIndex, EventObject e) {
                viewHierarchy();
            }
        });

        resultsGrid.getSelectionModel().addListener(new RowSelectionListenerAdapter() {
            public void onRowSelect(RowSelectionModel sm, int rowIndex, Record record) {
                // For example, a row with code X and description Y drags as "X: Y".
                resultsGrid.setDragDropText(record.getAsString(FIELD_CLASS) + ": "
                        + record.getAsString(FIELD_CATEGORY));
            }
        });


        ColumnLayoutData resultsLayoutData = new ColumnLayoutData(.67);
        add(resultsGrid, resultsLayoutData);

        // The context menu and the toolbar actions menu are separate instances built the same way.
        // Each one re-evaluates its items before it is shown.
        final Menu contextMenu = createMenu();

        resultsGrid.addGridRowListener(new GridRowListenerAdapter() {
            public void onRowContextMenu(GridPanel grid, int rowIndex, EventObject e) {
                // Opens the menu at the pointer and stops the right-click from going further.
                contextMenu.showAt(e.getXY());
                e.stopEvent();
            }
        });

        Menu actionsMenu = createMenu();

        ToolbarMenuButton actionsButton = new ToolbarMenuButton(CONSTANTS.itemActions(),
                actionsMenu, new SplitButtonListenerAdapter() {
            // Clicking the main part of the split button also opens the menu, so both parts of the
            // button act the same.
            public void onClick(Button button, EventObject e) {
                button.showMenu();
            }
        });

        toolbar.addButton(actionsButton);

        addListener(new ContainerListenerAdapter() {
            // Passes the adjusted height to both columns, so the auto-scrolling form and the grid
            // fill the panel vertically.
            public void onResize(BoxComponent component, int adjWidth, int adjHeight, int widht, int height) {
                form.setHeight(adjHeight);
                resultsGrid.setHeight(adjHeight);
            }
        });

    }

    /**
     * The fill pushes the Clear All and Search buttons to the right edge of the form's bottom
     * toolbar.
     */
    private Toolbar createFormToolbar() {
        Toolbar toolbar = new Toolbar();
        toolbar.addFill();

        final ToolbarButton clearAllButton = new ToolbarButton(COMMON_CONSTANTS.clearAll());
        clearAllButton.setIconCls(CommonIcons.REMOVE_ALL.getIconName());
        clearAllButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                clearForm();
            }
        });
        toolbar.addButton(clearAllButton);

        toolbar.addSpacer();
        toolbar.addSpacer();

        final ToolbarButton searchButton = new ToolbarButton(COMMON_CONSTANTS.search());
        searchButton.setIconCls(CommonIcons.SEARCH.getIconName());
        searchButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                search();
            }
        });
        toolbar.addButton(searchButton);

        return toolbar;
    }

    /**
     * The language check comes first, so a language field always becomes a combo whatever its data
     * type. INTEGER fields reject decimals, REAL fields accept them, and every other type gets a
     * plain text field.
     */
    private TextField createFormField(DataMartField field) {
        String fieldLabel = field.getIncomingName();
        DataType type = field.getDataType();

        TextField formField;

        if (field.isLanguage()) {
            ComboBox cb = createLanguageCombo(field);
            formField = cb;
        } else if (type == DataType.INTEGER) {
            NumberField nf = new NumberField(fieldLabel);
            nf.setAllowDecimals(false);
            formField = nf;
        } else if (type == DataType.REAL) {
            formField = new NumberField(fieldLabel);
        } else {
            formField = new TextField(fieldLabel);
        }
        return formField;
    }

    /**
     * All three items start disabled. The before-show listener sets their state again from the
     * current selection each time the menu opens.
     */
    private Menu createMenu() {
        final Menu menu = new Menu();
        menu.setShadow(true);

        final Item viewHierarchyItem = new Item(CONSTANTS.browseClass());
        viewHierarchyItem.addListener(new BaseItemListenerAdapter() {
            public void onClick(BaseItem item, EventObject e) {
                viewHierarchy();
            }
        });
        viewHierarchyItem.setIconCls(Icon.BROWSE_CLASS.getIconName());
        viewHierarchyItem.disable();
        menu.addItem(viewHierarchyItem);

        final Item viewBizRuleItem = new Item(CONSTANTS.viewBusinessRule());
        viewBizRuleItem.setIconCls(Icon.MATCH_RULE.getIconName());
        viewBizRuleItem.addListener(new BaseItemListenerAdapter() {
            public void onClick(BaseItem item, EventObject e) {
                viewBizRule();
            }
        });
        viewBizRuleItem.disable();
        menu.addItem(viewBizRuleItem);

        final Item applyItem = new Item(CONSTANTS.applyToRecord());
        applyItem.addListener(new BaseItemListenerAdapter() {
            public void onClick(BaseItem item, EventObject e) {
                applyCode();
            }
        });
        applyItem.setIconCls(Icon.APPLY_TO_RECORD.getIconName());
        applyItem.disable();
        menu.addItem(applyItem);

        menu.addListener(new MenuListenerAdapter() {
            public void doBeforeShow(Menu menu) {
                boolean selected = resultsGrid.getSelectionModel().hasSelection();

                viewHierarchyItem.setDisabled(!selected);
                // Apply needs both the apply-enabled flag and a selected row. The other two items
                // need only a selection.
                applyItem.setDisabled(!applyEnabled || !selected);
                viewBizRuleItem.setDisabled(!selected);
            }
        });

        return menu;
    }

    /**
     * Builds a combo limited to the data mart's languages, preset to its default language.
     */
    private ComboBox createLanguageCombo(DataMartField field) {
        String[] languagesAsStrings = dataMart.getLanguagesAsArray();
        Object[][] languages = new Object[languagesAsStrings.length][1];
        // The loop body is empty. The update step copies element i into row i and then increments
        // i, so two languages {a, b} become rows {{a}, {b}}.
        for (int i = 0; i < languagesAsStrings.length; languages[i][0] = languagesAsStrings[i++]) ;
        SimpleStore languagesStore = new SimpleStore(new String[]{FIELD_LANGUAGE}, languages);
        languagesStore.load();
        // Each list item shows a flag image whose file name is the lowercased language value,
        // followed by the language itself.
        Template displayTemplate = new Template(
                "<div class=\"x-combo-list-item\"><img src=\"common/images/flags/{language:lowercase}.gif\"> {language}" +
                        "<div class=\"x-clear\"></div></div>");

        ComboBox languageCombo = new ComboBox();
        languageCombo.setFieldLabel(field.getIncomingName());
        languageCombo.setStore(languagesStore);
        languageCombo.setValueField(FIELD_LANGUAGE);
        languageCombo.setDisplayField(FIELD_LANGUAGE);
        languageCombo.setValue(dataMart.getDefaultLanguage());
        languageCombo.setTpl(displayTemplate);
        // Forcing selection keeps the value to one of the store's languages.
        languageCombo.setForceSelection(true);
        languageCombo.addKeyListener(EventObject.ENTER, new KeyListener() {
            public void onKey(int keyCode, EventObject e) {
                search();
            }
        });

        return languageCombo;
    }

    /**
     * Does nothing while a request is pending. Otherwise it sends every business-rule input as its
     * string value, empty ones included, and the response arrives later through
     * bizRuleTestCallback.
     */
    private void search() {
        if (!searchInProgress) {
            Map<DataMartField, String> values = new HashMap<DataMartField, String>();

            Set<DataMartField> bizRuleFields = bizRuleFormFields.keySet();

            // Get data-entered values.
            for (DataMartField field : bizRuleFields) {
                TextField tf = bizRuleFormFields.get(field);
                String value = tf.getValueAsString();
                values.put(field, value);
            }

            // The mask goes up before the asynchronous call and is removed only by the callback.
            ExtUIUtils.maskPanel(this, COMMON_CONSTANTS.searching());
            searchInProgress = true;
            MatchService.Util.getInstance().bizRuleMatch(values, dataMart.getMacros(), bizRuleTestCallback);
        }
    }

    /**
     * Scans the map linearly and compares getName, not the displayed incoming name. It returns the
     * first match, or null when no field has that name.
     */
    private Map.Entry<DataMartField, TextField> getDataMartFieldPair(String fieldName) {
        for (Map.Entry<DataMartField, TextField> field : bizRuleFormFields.entrySet()) {
            DataMartField dmf = field.getKey();
            if (dmf.getName().equals(fieldName)) {
                return field;
            }
        }

        return null;
    }

    /**
     * Sets every input to an empty string, language combos included, and leaves the results grid
     * as it is.
     */
    private void clearForm() {
        Collection<TextField> formFields = bizRuleFormFields.values();
        for (TextField tf : formFields) {
            tf.setValue("");
        }
    }

    /**
     * Each result becomes one six-column row. An empty array produces an empty store, and the grid
     * then shows the no-match text.
     */
    private void refreshResultsGrid(BizRuleMatchResult[] result) {
        Object[][] data = new Object[result.length][6];
        for (int i = 0; i < result.length; i++) {
            data[i][0] = result[i].getCode();
            data[i][1] = result[i].getDescription();
            data[i][2] = result[i].getPriority();
            data[i][3] = result[i].getBizRuleLabel();
            data[i][4] = result[i].getBizRuleId();
            data[i][5] = result[i].getScore();
        }

        // Replacing the proxy and reloading swaps out all previous rows instead of appending to
        // them.
        resultsGrid.getStore().setDataProxy(new MemoryProxy(data));
        resultsGrid.getStore().load();
    }

    public void setApplyEnabled(final boolean applyEnabled) {
        this.applyEnabled = applyEnabled;
    }

    /**
     * Sends the selected row's class code to the channel. Without a selection it does nothing,
     * which covers double-clicks that leave nothing selected.
     */
    private void viewHierarchy() {
        Record selected = resultsGrid.getSelectionModel().getSelected();
        if (selected != null) {
            eventChannel.viewHierarchy(selected.getAsString(FIELD_CLASS));
        }
    }

    private void applyCode() {
        Record selected = resultsGrid.getSelectionModel().getSelected();
        if (selected != null) {
            // The flag is checked again at click time because it may change between the menu
            // opening and the click.
            if (applyEnabled) {
                eventChannel.applyCode(selected.getAsString(FIELD_CLASS), selected.getAsString(FIELD_CATEGORY));
            }
        }
    }


    /**
     * Sends the selected row's rule id, read as an integer, to the channel. Without a selection it
     * does nothing.
     */
    private void viewBizRule() {
        Record selected = resultsGrid.getSelectionModel().getSelected();
        if (selected != null) {
            eventChannel.viewBizRule(selected.getAsInteger(FIELD_BR_ID));
        }
    }
}
