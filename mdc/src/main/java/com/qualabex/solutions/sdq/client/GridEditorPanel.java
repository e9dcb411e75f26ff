/*
 * An abstract editable grid that shows one server page of records at a time and keeps track of
 * unsaved edits, additions and removals. Subclasses supply the fields, columns, title, key field,
 * loading through doRefresh and saving through doSave. Store listeners keep deletedKeys, the save
 * button and the dirty marker in the title up to date, and isDirty counts modified records plus
 * deletedKeys. Refresh, filter, sort and page changes all pass through doAfterModifiedCheck and
 * then refreshCommand. That command clears pending state and calls doRefresh with the current
 * sort, filter and page. refreshCallback then updates the paging controls, fills the grid through
 * populateGrid and appends the words from any queued RefreshListeners.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.fenvozo.PagingToolbar;
import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.i18n.Messages;
import com.qualabex.solutions.gwt.client.rpc.ResultsPage;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.gwt.client.util.StringUtil;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.service.Macro;
import com.google.gwt.user.client.Command;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.SortDir;
import com.fenvozo.client.data.ArrayReader;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.ManualSortStore;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.RecordDef;
import com.fenvozo.client.data.SimpleStore;
import com.fenvozo.client.data.SortState;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.event.StoreListenerAdapter;
import com.fenvozo.client.widgets.BoxComponent;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Coolbar;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.ContainerListenerAdapter;
import com.fenvozo.client.widgets.event.KeyListener;
import com.fenvozo.client.widgets.form.ComboBox;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.form.ValidationException;
import com.fenvozo.client.widgets.form.Validator;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.EditorGridPanel;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.RowSelectionModel;
import com.fenvozo.client.widgets.grid.event.EditorGridListenerAdapter;
import com.fenvozo.client.widgets.grid.event.GridRowListenerAdapter;
import com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Base panel for a paged, filterable, editable grid of records.
 */
public abstract class GridEditorPanel<T> extends EditorGridPanel {
    /**
     * A HashMap copy of the data mart's macros, so setLanguage can overwrite entries in it without
     * changing the map held by dataMartMetadata.
     */
    protected Map<String, String> macros;
    protected ComboBox filterByCombo;
    protected TextField filterText;
    protected PagingToolbar pagingToolbar;
    protected ToolbarButton filterButton;
    protected ToolbarButton addButton;
    protected ToolbarButton deleteButton;
    protected ToolbarButton saveButton;
    protected RecordDef recordDef;
    /**
     * Maps a key value to its label for each row removed from the store, or whose key was edited
     * on a loaded row. An entry is dropped when a record with that key is added or updated, and
     * the map is emptied on every refresh.
     */
    protected Map<String, String> deletedKeys;
    /**
     * Listeners queued for the next successful refresh. Each one is read once and then discarded.
     */
    protected List<RefreshListener> refreshListeners;
    protected static final Messages COMMON_MESSAGES = Messages.Util.getInstance();
    protected static final Constants COMMON_CONSTANTS = Constants.Util.getInstance();
    protected static final com.qualabex.solutions.sdq.client.i18n.Constants CONSTANTS = com.qualabex.solutions.sdq.client.i18n.Constants.Util.getInstance();
    protected static final com.qualabex.solutions.sdq.client.i18n.Messages MESSAGES = com.qualabex.solutions.sdq.client.i18n.Messages.Util.getInstance();
    /**
     * Default returned by getPageSize, which subclasses can override.
     */
    protected static final int PAGE_SIZE = 100;
    /**
     * Boolean record field set to true on rows created on the client. onAfterEdit handles a key
     * edit on such a row differently from one on a loaded row.
     */
    protected static final String FIELD_NEW_RECORD = "new-record";
    private static final String FIELD_TEXT = "text";
    private static final String FIELD_VALUE = "value";
    protected static final Validator isAlphaNumericSpaceValidator = new Validator() {
        // Signals failure by throwing with a localized message, so a passing value always returns
        // true and no call returns false.
        public boolean validate(String value) throws ValidationException {
            if(!StringUtil.isAlphanumericSpace(value)) {
                throw new ValidationException(CONSTANTS.fieldOnlyContainAlphaNumSpace());
            }
            return true;
        }
    };

    /**
     * Runs after any discard confirmation. The mask added here is removed only when
     * refreshCallback finishes.
     */
    protected Command refreshCommand = new Command() {
        public void execute() {
            SortState currentSortState = getStore().getSortState();
            String sort = currentSortState.getField();
            // doRefresh receives true for ascending order and false otherwise.
            boolean dir = currentSortState.getDirection() == SortDir.ASC;
            ExtUIUtils.maskPanel(GridEditorPanel.this, COMMON_CONSTANTS.loading());
            // Emptying deletedKeys and committing the store resets the count that isDirty reads,
            // so any unsaved changes are dropped before new data arrives.
            deletedKeys.clear();
            //commit the deletes.
            getStore().commitChanges();
            // The page number is read from the toolbar. On a page change the toolbar already shows
            // the new page, so that page is the one requested.
            doRefresh(sort, dir, filterByCombo.getValueAsString(), getFilterText(), pagingToolbar.getPageNumber(), refreshCallback);
        }
    };

    /**
     * Order matters here: listener words are appended after populateGrid so the loaded page does
     * not replace them. The list is then cleared so each listener is used once, and the mask comes
     * off last.
     */
    private CallbackHandler<ResultsPage<T>> refreshCallback = new CallbackHandler<ResultsPage<T>>() {
        protected void handleSuccess(ResultsPage<T> results) {
            updatePageControls(results);
            populateGrid(results.getResults());
            for(RefreshListener listener : refreshListeners) {
                addRecords(listener.getWordsToAdd());
            }
            refreshListeners.clear();
            ExtUIUtils.unmaskPanel(GridEditorPanel.this);
        }

        // On failure the queued refresh listeners are left in place, so their words are added
        // after the next successful refresh.
        protected void handleFailure(Throwable error) {
            ExtUIUtils.unmaskPanel(GridEditorPanel.this);
            super.handleFailure(error, "Error during refresh: ");
        }
    };

    /**
     * On success this reruns refreshCommand, which masks the panel, reloads the page and unmasks
     * when the reload ends. On failure it only unmasks the panel and reports the error.
     */
    protected CallbackHandler<Object> updateCallback = new CallbackHandler<Object>() {
        protected void handleSuccess(Object results) {
            refreshCommand.execute();
        }

        protected void handleFailure(Throwable error) {
            ExtUIUtils.unmaskPanel(GridEditorPanel.this);
            super.handleFailure(error, "Error during update: ");
        }
    };

    /**
     * Order matters here. recordDef must exist before the reader and store, and the store is
     * loaded from an empty in-memory array, so rows arrive only through populateGrid. Sorting a
     * column calls refresh, so the server applies the sort through doRefresh.
     */
    public GridEditorPanel(DataMartMetadata dataMartMetadata) {
        setTitle(getTitleText());
        macros = new HashMap<String, String>(dataMartMetadata.getMacros());
        deletedKeys = new HashMap<String, String>();
        refreshListeners = new LinkedList<RefreshListener>();

        recordDef = new RecordDef(createFieldDefs());

        MemoryProxy proxy = new MemoryProxy(new Object[][]{});
        ArrayReader reader = new ArrayReader(recordDef);
        ManualSortStore localAvailableListGridStore = new ManualSortStore(proxy, reader);
        localAvailableListGridStore.setSortInfo(getInitialSortState());
        localAvailableListGridStore.addSortListener(new ManualSortStore.SortListener() {
            public void onSort(Store store) {
                refresh();
            }
        });
        localAvailableListGridStore.addStoreListener(new StoreListenerAdapter() {
            // saveButton can still be null here, because load() runs before setTopToolbar creates
            // the button.
            public boolean doBeforeLoad(Store store) {
                if(saveButton != null) {
                    saveButton.setDisabled(true);
                }
                setTitle(getTitleText());
                return true;
            }

            public void onUpdate(Store store, Record record, Record.Operation operation) {
                // Any update to a record takes its key out of deletedKeys. Only COMMIT and EDIT
                // updates enable save and mark the title dirty.
                deletedKeys.remove(record.getAsString(getKeyField()));
                if(Record.COMMIT.equals(operation) || Record.EDIT.equals(operation)) {
                    saveButton.setDisabled(false);
                    setTitle(COMMON_MESSAGES.dirtyIndicator(getTitleText()));
                }
            }

            public void onRemove(Store store, Record record, int index) {
                // Rows with a null key, such as new rows whose key was never set, add nothing to
                // deletedKeys. The dirty state is then recomputed: removing the only changed row,
                // an unsaved row with a null key, brings the count back to 0 and disables save
                // again.
                String deletedKey = record.getAsString(getKeyField());
                if(deletedKey != null) {
                    deletedKeys.put(deletedKey, record.getAsString(getLabelField()));
                }
                boolean dirty = isDirty();
                saveButton.setDisabled(!dirty);
                setTitle(dirty ? COMMON_MESSAGES.dirtyIndicator(getTitleText()) : getTitleText());
            }

            public void onAdd(Store store, Record[] records, int index) {
                // Adding a row whose key is in deletedKeys cancels that pending deletion. An add
                // always marks the grid dirty.
                for(Record addRecord : records) {
                    deletedKeys.remove(addRecord.getAsString(getKeyField()));
                }
                saveButton.setDisabled(false);
                setTitle(COMMON_MESSAGES.dirtyIndicator(getTitleText()));
            }
        });

        // Loads the empty initial data before the store is attached to the grid.
        localAvailableListGridStore.load();
        setStore(localAvailableListGridStore);
        setColumnModel(createColumnModel());
        setSelectionModel(new RowSelectionModel());

        setTrackMouseOver(false);
        setBorder(true);
        setAutoScroll(true);
        setEnableColumnHide(false);
        setEnableColumnMove(false);
        setStripeRows(true);

        setTopToolbar(createTopToolbar());
        setBottomToolbar(createBottomToolbar());

        getView().setForceFit(true);
        getView().setEmptyText(getEmptyText());

        getSelectionModel().addListener(new RowSelectionListenerAdapter() {
            public void onSelectionChange(RowSelectionModel rowSelectionModel) {
                // Delete is enabled only while at least one row is selected.
                deleteButton.setDisabled(!rowSelectionModel.hasSelection());
            }
        });

        addEditorGridListener(new EditorGridListenerAdapter() {
            public void onAfterEdit(GridPanel grid,
                                    final Record r,
                                    final String field,
                                    Object originalValue,
                                    Object newValue,
                                    int row, int column) {
                // A key edit on a loaded row puts the edited key value and the row's label into
                // deletedKeys. On a new row it instead sets FIELD_NEW_RECORD to false, so later
                // key edits on that row take the first branch.
                if(getKeyField().equals(field)) {
                    if(!r.getAsBoolean(FIELD_NEW_RECORD)) {
                        deletedKeys.put((String)newValue, r.getAsString(getLabelField()));
                    }
                    else {
                        //force notification of grid update
                        r.set(FIELD_NEW_RECORD, false);
                    }
                }
            }
        });

        addListener(new ContainerListenerAdapter() {
            public void onResize(BoxComponent component, int adjWidth, int height, int rawWidth, int rawHeight) {
                // Keeps both toolbars the same width as the grid after each resize.
                getTopToolbar().setWidth(adjWidth);
                getBottomToolbar().setWidth(adjWidth);
            }
        });

        addGridRowListener(new GridRowListenerAdapter() {
            public void onRowContextMenu(GridPanel grid, int rowIndex, EventObject e) {
                // Stops the browser's context menu from opening on grid rows.
                e.stopEvent();
            }
        });
    }

    /**
     * Builds the filter controls, refresh, save, add and delete. Save, add and delete are only
     * created here; arrangeToolbar places them. Save and delete start disabled, because nothing is
     * dirty or selected yet.
     */
    protected Toolbar createTopToolbar() {
        Coolbar topToolbar = new Coolbar();
        topToolbar.addText(COMMON_CONSTANTS.filter());
        topToolbar.addSpacer();
        // Each row of createFilterComboContent must hold the display text first and then the
        // value, matching the two field names.
        Store filterComboStore = new SimpleStore(new String[]{FIELD_TEXT, FIELD_VALUE},
                createFilterComboContent());
        filterComboStore.load();
        filterByCombo = new ComboBox();
        // Not editable and in local mode, so the user can only pick values from the store built
        // above.
        filterByCombo.setEditable(false);
        filterByCombo.setStore(filterComboStore);
        filterByCombo.setMode(ComboBox.LOCAL);
        filterByCombo.setDisplayField(FIELD_TEXT);
        filterByCombo.setValueField(FIELD_VALUE);
        filterByCombo.setWidth(120);
        filterByCombo.setValue(getInitialFilterComboValue());
        topToolbar.addField(filterByCombo);
        topToolbar.addSpacer();
        filterText = new TextField();
        filterText.setWidth(100);
        filterText.addKeyListener(EventObject.ENTER, new KeyListener() {
            public void onKey(int keyCode, EventObject event) {
                filter();
                // Stopping the event keeps the Enter key from reaching enclosing components.
                event.stopEvent();
            }
        });
        topToolbar.addField(filterText);
        topToolbar.addSpacer();
        filterButton = new ToolbarButton(null, new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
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
        refreshButton.addListener(new ButtonListenerAdapter() {
            public void onClick(com.fenvozo.client.widgets.Button button, EventObject e) {
                refresh();
            }
        });
        topToolbar.addButton(refreshButton);
        topToolbar.addSpacer();
        topToolbar.addSeparator();
        topToolbar.addSpacer();

        saveButton = new ToolbarButton(COMMON_CONSTANTS.save());
        saveButton.setIconCls(CommonIcons.SAVE.getIconName());
        saveButton.setTooltip(COMMON_CONSTANTS.save());
        saveButton.setDisabled(true);
        saveButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                save();
            }
        });

        addButton = new ToolbarButton(COMMON_CONSTANTS.newRow());
        addButton.setIconCls(CommonIcons.ROW_NEW.getIconName());
        addButton.setTooltip(COMMON_CONSTANTS.newRow());
        addButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                add();
            }
        });

        deleteButton = new ToolbarButton(StringUtil.addEllipsis(COMMON_CONSTANTS.deleteLabel()));
        deleteButton.setIconCls(CommonIcons.DELETE.getIconName());
        deleteButton.setDisabled(true);
        deleteButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                delete();
            }
        });

        arrangeToolbar(topToolbar);

        return topToolbar;
    }

    /**
     * Starts on page 1. The listener saves the previous page in beforePageChanged so that
     * onPageChanged can pass it to changePage.
     */
    protected Toolbar createBottomToolbar() {
        pagingToolbar = new PagingToolbar();
        pagingToolbar.addPagingControls();
        pagingToolbar.setPageNumber(1);
        pagingToolbar.addListener(new PagingToolbar.PageListener() {
            private int previousPage;
            public boolean beforePageChanged(int previous, int newPageNumber) {
                previousPage = previous;
                return true;
            }

            public void onPageChanged(int pageNumber) {
                changePage(pageNumber, previousPage);
            }
        });
        pagingToolbar.addSeparator();
        pagingToolbar.addFill();
        return pagingToolbar;
    }

    /**
     * If the user confirms, the page shown in the toolbar is loaded. If the user declines, the
     * toolbar is set back to oldPage and nothing is reloaded.
     */
    protected void changePage(int pageNumber, final int oldPage) {
            doAfterModifiedCheck(refreshCommand, new Command() {
                public void execute() {
                    pagingToolbar.setPageNumber(oldPage);
                }
            });
    }

    protected void refresh() {
        // stopEditing commits any active cell edit to the store first, so the dirty check sees it.
        stopEditing();
        doAfterModifiedCheck(refreshCommand);
    }

    protected void refreshIgnoreModifiedCheck() {
        stopEditing();
        // Reloads without a prompt, and only when there are unsaved changes; a clean grid is left
        // as it is.
        if(isDirty()) {
            refreshCommand.execute();
        }
    }

    protected void filter() {
        // An invalid filter stops here, before any prompt or reload.
        if(isFilterValid()) {
            doAfterModifiedCheck(new Command() {
                public void execute() {
                    refreshCommand.execute();
                }
            });
        }
    }

    protected boolean isFilterValid() {
        // Rejects text that contains any of ( ) [ ] { | } . + - ^ ' or " anywhere. For example
        // "ab.c" fails, while "ab*c" and "ab c" pass. After the alert, focus returns to the text
        // field.
        if(filterText.getText().matches(".*[\\(\\)\\[\\]\\{\\|\\}\\.\\+\\-\\^\\'\"]+.*")) {
            MessageBox.alert("", CONSTANTS.noQuotesInWildcardFilters(), new MessageBox.AlertCallback() {
                public void execute() {
                    filterText.focus(true);
                }
            });
            return false;
        }
        return true;
    }

    protected void doAfterModifiedCheck(final Command yesCommand) {
        doAfterModifiedCheck(yesCommand, null);
    }

    /**
     * A clean grid runs yesCommand at once. Otherwise the method returns before the user answers:
     * only the button id "yes" runs yesCommand, and any other id runs noCommand when one is given.
     */
    protected void doAfterModifiedCheck(final Command yesCommand, final Command noCommand) {
        if(isDirty()) {
            String message = MESSAGES.continueWithoutSaving();
            MessageBox.confirm(MESSAGES.confirmDiscardTitle(getTitleText()), message, new MessageBox.ConfirmCallback() {
                public void execute(String btnID) {
                    if(btnID.equals("yes")) {
                        yesCommand.execute();
                    }
                    else {
                        if(noCommand != null) {
                            noCommand.execute();
                        }
                    }
                }
            });
        }
        else {
            yesCommand.execute();
        }
    }

    public int getModifiedRecordCount() {
        // For example, two edited rows plus one removed loaded row give 2 + 1 = 3.
        return getStore().getModifiedRecords().length + deletedKeys.size();
    }

    protected int getPageSize() {
        return PAGE_SIZE;
    }

    protected void updatePageControls(ResultsPage<T> results) {
        // Uses the page count and page number from the server's result, which may differ from the
        // page requested.
        pagingToolbar.setTotalPages(results.getPageCount());
        pagingToolbar.setPageNumber(results.getPageNumber());
    }

    /**
     * Implementations must fetch the page and report through callback, since only refreshCallback
     * unmasks the panel after a reload. dir is true for ascending, filter is the value chosen in
     * the combo and matchString is the filter text.
     */
    protected abstract void doRefresh(String sort, boolean dir, String filter, String matchString, int page,
                                      CallbackHandler<ResultsPage<T>> callback);

    /**
     * Receives only the store's modified records. Removed keys are kept separately in deletedKeys.
     */
    protected abstract void doSave(Record[] modified);

    protected abstract Object[][] createFilterComboContent();

    protected abstract String getInitialFilterComboValue();

    public void setLanguage(String currentLanguageName, String lang) {
        // Overwrites only the language and locale macro entries, and does not trigger a refresh.
        macros.put(Macro.MDC_LANGUAGE.getName(), currentLanguageName);
        macros.put(Macro.MDC_LOCALE.getName(), lang);
    }

    protected abstract String getKeyField();

    /**
     * Override to perform the get from result set.
     *
     * @param results the result set
     */
    protected abstract void populateGrid(T[] results);

    protected abstract ColumnModel createColumnModel();

    protected abstract FieldDef[] createFieldDefs();

    protected abstract String getEmptyText();

    protected abstract String getTitleText();

    protected abstract SortState getInitialSortState();

    protected void save() {
        // stopEditing first, so an edit still in progress is included in the modified records.
        stopEditing();
        doSave(getStore().getModifiedRecords());
    }

    protected void delete() {
        // Removal happens only after the user confirms. Dirty rows are rejected first so their
        // edits are discarded, and each remove then fires onRemove to update deletedKeys and the
        // save button.
        final Record[] seletedRecords = getSelectionModel().getSelections();
        if(seletedRecords.length > 0) {
            MessageBox.confirm(MESSAGES.confirmDeleteRecordsTitle(getTitleText()),
                    MESSAGES.confirmDeleteRecords(seletedRecords.length),
                    new MessageBox.ConfirmCallback() {
                        public void execute(String btnID) {
                            if(btnID.equals("yes")) {
                                for(final Record r : seletedRecords) {
                                    if(r.isDirty()) {
                                        r.reject();
                                    }
                                    getStore().remove(r);
                                }
                            }
                        }
                    });
        }
    }

    protected void add() {
        add(createNewRecord());
    }

    protected void add(final Record newRecord) {
        stopEditing();
        getStore().add(newRecord);
        // Setting FIELD_NEW_RECORD to its opposite and back leaves the value unchanged. Each set
        // is still a real change, so the new row goes through the record edit path.
        newRecord.set(FIELD_NEW_RECORD, !newRecord.getAsBoolean(FIELD_NEW_RECORD));
        newRecord.set(FIELD_NEW_RECORD, !newRecord.getAsBoolean(FIELD_NEW_RECORD));
        // The store appends the new row at the end, so the last row (count - 1) is selected and
        // opened for editing.
        getSelectionModel().selectLastRow();
        startEditing(getStore().getCount() - 1, getFirstEditableColumnIndex());
    }

    public void addRefreshListener(RefreshListener refreshListener) {
        this.refreshListeners.add(refreshListener);
    }

    /**
     * Supplies words that the next successful refresh adds as new rows.
     */
    public interface RefreshListener {
        String[] getWordsToAdd();
    }

    public void addRecords(final String[] words) {
        // Null or blank words are skipped, so ["a", " ", null] adds one row. The key is set after
        // the row joins the store, so the store sees it as an edit. The last row is selected and
        // edited only if at least one row was added.
        stopEditing();
        int oldCount = getStore().getCount();
        for(final String word : words) {
            if(word != null && word.trim().length() != 0) {
                Record newRecord = createNewRecord();
                getStore().add(newRecord);
                newRecord.set(getKeyField(), word);
            }
        }
        if(getStore().getCount() > oldCount) {
            getSelectionModel().selectLastRow();
            startEditing(getStore().getCount() - 1, getFirstEditableColumnIndex());
        }
    }

    protected int getFirstEditableColumnIndex() {
        return 0;
    }

    protected Record createNewRecord() {
        // The row array has one null slot per field, so every field except FIELD_NEW_RECORD starts
        // null.
        Object[] newRow = new Object[recordDef.getFields().length];
        Record newRecord = recordDef.createRecord(newRow);
        newRecord.set(FIELD_NEW_RECORD, true);
        return newRecord;
    }

    protected String getFilterText() {
       return filterText.getValueAsString();
    }

    /**
     * Default order is save, add, delete, with three spacers between each. Subclasses can override
     * this to lay the buttons out differently.
     */
    protected void arrangeToolbar(Toolbar topToolbar) {
        topToolbar.addButton(saveButton);
        topToolbar.addSpacer();
        topToolbar.addSpacer();
        topToolbar.addSpacer();
        topToolbar.addButton(addButton);
        topToolbar.addSpacer();
        topToolbar.addSpacer();
        topToolbar.addSpacer();
        topToolbar.addButton(deleteButton);
    }

    public boolean doesNeedRefresh() {
        // Returns true until the panel has been rendered.
        return !isRendered();
    }

    public boolean isDirty() {
        return getModifiedRecordCount() > 0;
    }

    protected String getLabelField() {
        // By default the label stored in deletedKeys is the key value itself.
        return getKeyField();
    }
}
