/*
 * A modal window for creating or editing one business-rule value list: a name field at the top and
 * a one-column editable grid of values below, with toolbar actions to add a row, delete selected
 * or all rows, and import values from a file. The grid's store holds the working values, and its
 * add and remove events refresh the buttons and the row counter, which disables new-row and import
 * once the store holds 100 rows. On OK the name and row count are checked, then duplicate values
 * are highlighted and must be confirmed. The result goes to the Listener as a new list plus its
 * values as strings, with duplicates dropped when the user confirms. Cancel closes without calling
 * the listener.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.util.ExtGridUtils;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.gwt.client.util.StringUtil;
import com.qualabex.solutions.sdq.client.i18n.Constants;
import com.qualabex.solutions.sdq.client.i18n.Messages;
import com.qualabex.solutions.sdq.client.model.DataType;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleValueList;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.Position;
import com.fenvozo.client.core.RegionPosition;
import com.fenvozo.client.core.SortDir;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.FloatFieldDef;
import com.fenvozo.client.data.IntegerFieldDef;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.RecordDef;
import com.fenvozo.client.data.SimpleStore;
import com.fenvozo.client.data.SortState;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.data.event.StoreListenerAdapter;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Component;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.ToolbarTextItem;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.WindowListenerAdapter;
import com.fenvozo.client.widgets.form.Field;
import com.fenvozo.client.widgets.form.FormPanel;
import com.fenvozo.client.widgets.form.NumberField;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.form.ValidationException;
import com.fenvozo.client.widgets.form.Validator;
import com.fenvozo.client.widgets.form.event.FieldListenerAdapter;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.EditorGridPanel;
import com.fenvozo.client.widgets.grid.GridEditor;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.GridView;
import com.fenvozo.client.widgets.grid.RowParams;
import com.fenvozo.client.widgets.grid.RowSelectionModel;
import com.fenvozo.client.widgets.grid.event.EditorGridListenerAdapter;
import com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.fenvozo.client.widgets.layout.AnchorLayoutData;
import com.fenvozo.client.widgets.layout.BorderLayout;
import com.fenvozo.client.widgets.layout.BorderLayoutData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The value list editor.
 */
public class BizRuleValueListEditorDialog extends Window {

    private static final Constants CONSTANTS = Constants.Util.getInstance();
    private static final com.qualabex.solutions.gwt.client.i18n.Constants COMMON_CONSTANTS = com.qualabex.solutions.gwt.client.i18n.Constants.Util.getInstance();
    private static final Messages MESSAGES = Messages.Util.getInstance();

    /**
     * Name of the single record field; used for the record definition, the column binding, row
     * coloring and every value read back from the store.
     */
    private static final String FIELD_BR_VALUE_LIST_VALUE = "BR_VALUE_LIST_VALUE";

    // passed in
    private BizRuleValueList oldValueList;
    /**
     * Called only from okClicked on a successful OK; cancel and close never reach it.
     */
    private Listener listener;
    /**
     * Names the name field rejects; an exact match fails validation with a duplicate-name message.
     */
    private Set<String> valueListNames;

    // values that occur more than once in the edited list, highlighted in the grid
    private Set<String> duplicateValues = new HashSet<String>();

    // last validation error of the name field, null while it is valid
    private String nameTextValidationError;

    /**
     * Built in createStore from the list's data type and reused by new-row and import, so every
     * added record has the same single typed field.
     */
    private RecordDef valueListEditorRecordDef;
    private EditorGridPanel valueListEditorGrid;
    private ToolbarButton newButton;
    private ToolbarButton deleteButton;
    private ToolbarButton importButton;
    private TextField nameText;
    /**
     * Bottom-toolbar label showing the current row count against the 100-row limit.
     */
    private ToolbarTextItem itemCountText;
    private ToolbarButton deleteAllButton;

    public BizRuleValueListEditorDialog(BizRuleValueList oldValueList, Set<String> valueListNames, String[] editedValues, Listener listener) {

        // A positive id means an existing list and picks the edit title; zero or negative picks
        // the create title.
        super(oldValueList.getId() > 0 ? CONSTANTS.editList() : CONSTANTS.createList());
        setModal(true);
        setResizable(true);
        setConstrainHeader(true);
        setClosable(true);

        setSize(512, 384);
        setMinWidth(512);
        setMinHeight(384);
        setLayout(new BorderLayout());
        this.oldValueList = oldValueList;
        this.valueListNames = valueListNames;
        this.listener = listener;

        // The property form is built first so nameText exists before onShow uses it; createStore
        // runs as an argument before the grid, so valueListEditorRecordDef is set before the
        // toolbars need it.
        add(createValueListPropertyForm(), new BorderLayoutData(RegionPosition.NORTH));
        add(createValueListEditorGrid(createStore(editedValues)), new BorderLayoutData(RegionPosition.CENTER));

        addButtons();

        // The store loaded before its add/remove listener was attached, so this call sets the
        // initial button states and counter, e.g. three passed-in values give a count of 3 of 100
        // with new and import enabled.
        updateStoreSizeDependentWidgets();

        // The name is set and validated only when the window shows, so the valid/invalid listener
        // records nameTextValidationError for the initial name and a name already in
        // valueListNames is flagged at once.
        addListener(new WindowListenerAdapter() {
            public void onShow(Component component) {
                ExtGridUtils.applyEmptyText(valueListEditorGrid.getView());
                nameText.setValue(BizRuleValueListEditorDialog.this.oldValueList.getName());
                nameText.validate();
            }
        });
    }


    private Panel createValueListPropertyForm() {

        FormPanel formPanel = new FormPanel(Position.LEFT);
        formPanel.setBorder(false);
        formPanel.setBodyBorder(false);
        formPanel.setHeight(50);
        formPanel.setPaddings(15, 10, 10, 15);

        nameText = new TextField(COMMON_CONSTANTS.nameColumn());
        nameText.setAllowBlank(false);
        nameText.setMaxLength(30);
        // Runs alongside the non-blank and 30-character rules; the thrown message reaches
        // onInvalid, which keeps it for okClicked.
        nameText.setValidator(new Validator() {
            public boolean validate(String s) throws ValidationException {
                if (valueListNames.contains(s)) {
                    throw new ValidationException(MESSAGES.duplicateValueListName(s));
                }
                return true;
            }
        });
        // Mirrors the field's validity into nameTextValidationError so okClicked can show the
        // exact message in an alert.
        nameText.addListener(new FieldListenerAdapter() {
            public void onInvalid(Field field, String s) {
                nameTextValidationError = s;
            }

            public void onValid(Field field) {
                nameTextValidationError = null;
            }
        });
        formPanel.add(nameText, new AnchorLayoutData("90%"));
        return formPanel;
    }

    /**
     * Receives the original list, a new list carrying the original id and the entered name, and
     * the values as strings in store order.
     */
    public interface Listener {
        void onValueListUpdate(BizRuleValueList oldValueList, BizRuleValueList editedValueList, String[] editedValues);
    }

    private EditorGridPanel createValueListEditorGrid(Store store) {
        ColumnConfig[] columns = {createValueColumn()};
        valueListEditorGrid = new EditorGridPanel(store, new ColumnModel(columns));
        valueListEditorGrid.setSelectionModel(new RowSelectionModel(false));
        valueListEditorGrid.setTopToolbar(createTopToolbar());
        valueListEditorGrid.setBottomToolbar(createBottomToolbar());
        valueListEditorGrid.setTrackMouseOver(false);
        valueListEditorGrid.setStripeRows(true);
        valueListEditorGrid.setBorder(true);
        valueListEditorGrid.setAutoScroll(true);
        valueListEditorGrid.setEnableColumnHide(false);
        valueListEditorGrid.setEnableColumnMove(false);

        // custom view to allow for row coloring
        GridView view = new GridView() {
            // The set is filled only by okClicked, so highlights appear after an OK attempt and
            // stay until the next attempt replaces the set.
            public String getRowClass(Record record, int index, RowParams rowParams, Store store) {
                if (duplicateValues.contains(record.getAsString(FIELD_BR_VALUE_LIST_VALUE))) {
                    return "processgrid-failed-row";
                }
                return super.getRowClass(record, index, rowParams, store);
            }
        };
        view.setEmptyText(CONSTANTS.pleaseEnterAtLeastOneValue());
        view.setForceFit(true);
        valueListEditorGrid.setView(view);

        valueListEditorGrid.addEditorGridListener(new EditorGridListenerAdapter() {
            public void onAfterEdit(GridPanel grid, Record record, String field, Object newVal, Object originalVal, int row, int col) {
                // commit the change so the record isn't left marked as dirty
                record.commit();
            }
        });
        // The delete button starts disabled and from then on follows whether any row is selected.
        valueListEditorGrid.getSelectionModel().addListener(new RowSelectionListenerAdapter() {
            public void onSelectionChange(RowSelectionModel model) {
                deleteButton.setDisabled(!model.hasSelection());
            }
        });
        // Keeps the counter and button states in step with every add and remove, including rows
        // from new-row, import and both delete actions.
        valueListEditorGrid.getStore().addStoreListener(new StoreListenerAdapter() {
            public void onAdd(Store store, Record[] records, int i) {
                updateStoreSizeDependentWidgets();
            }

            public void onRemove(Store store, Record record, int i) {
                updateStoreSizeDependentWidgets();
            }
        });
        return valueListEditorGrid;
    }

    private Store createStore(String[] editedValues) {

        // INTEGER gets an integer field, REAL a float field, and any other data type a string
        // field.
        DataType dataType = oldValueList.getDataType();
        if (dataType == DataType.INTEGER) {
            valueListEditorRecordDef = new RecordDef(new FieldDef[]{new IntegerFieldDef(FIELD_BR_VALUE_LIST_VALUE)});
        } else if (dataType == DataType.REAL) {
            valueListEditorRecordDef = new RecordDef(new FieldDef[]{new FloatFieldDef(FIELD_BR_VALUE_LIST_VALUE)});
        } else {
            valueListEditorRecordDef = new RecordDef(new FieldDef[]{new StringFieldDef(FIELD_BR_VALUE_LIST_VALUE)});
        }

        // build backing data from the given values
        Object[][] data = new Object[editedValues.length][valueListEditorRecordDef.getFields().length];
        // Each value goes into column 0 as the given string, e.g. {"5","2"} becomes rows ["5"] and
        // ["2"]; each row is as wide as the field count, one here.
        int i = 0;
        for (String editedValue : editedValues) {
            data[i][0] = editedValue;
            i++;
        }

        SimpleStore store = new SimpleStore(-1, valueListEditorRecordDef.getFields(), data);
        // The ascending sort on the value field is registered before loading; getEditedValues
        // later reads rows in whatever order the store holds them.
        store.setSortInfo(new SortState(FIELD_BR_VALUE_LIST_VALUE, SortDir.ASC));
        store.load();
        return store;
    }

    /**
     * The editor matches the data type: integers must be whole, not blank and inside the Java int
     * range; reals allow five decimal places and no blank; other types get plain text, where blank
     * is allowed; all cap input at 50 characters.
     */
    private ColumnConfig createValueColumn() {
        ColumnConfig column = new ColumnConfig(COMMON_CONSTANTS.valueColumn(), FIELD_BR_VALUE_LIST_VALUE, 100, true);
        Field field = null;
        if (DataType.INTEGER == oldValueList.getDataType()) {
            NumberField valField = new NumberField();
            valField.setMaxValue(Integer.MAX_VALUE);
            valField.setMinValue(Integer.MIN_VALUE);
            valField.setMaxLength(50);
            valField.setAllowDecimals(false);
            valField.setAllowBlank(false);
            field = valField;
        } else if (DataType.REAL == oldValueList.getDataType()) {
            NumberField valField = new NumberField();
            valField.setMaxLength(50);
            valField.setDecimalPrecision(5);
            valField.setAllowDecimals(true);
            valField.setAllowBlank(false);
            field = valField;
        } else {
            TextField valField = new TextField();
            valField.setMaxLength(50);
            field = valField;
        }
        column.setEditor(new GridEditor(field));
        return column;
    }

    private Toolbar createTopToolbar() {
        Toolbar toolbar = new Toolbar();
        newButton = new ToolbarButton(COMMON_CONSTANTS.newRow());
        newButton.disable();
        newButton.setIconCls(CommonIcons.ROW_NEW.getIconName());
        newButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button btn, EventObject eventObject) {
                // Ends any open cell edit first, then appends a record holding the type's default,
                // selects and scrolls to it and starts editing its cell at index count minus one,
                // which is the new row after the add.
                valueListEditorGrid.stopEditing();
                Record record = valueListEditorRecordDef.createRecord(new Object[]{getDefaultValue()});
                valueListEditorGrid.getStore().add(record);
                valueListEditorGrid.getSelectionModel().selectLastRow();
                ExtGridUtils.scrollGridToBottom(valueListEditorGrid.getView());
                valueListEditorGrid.startEditing(valueListEditorGrid.getStore().getCount() - 1, 0);
            }
        });
        toolbar.addButton(newButton);

        toolbar.addSpacer();
        toolbar.addSpacer();

        deleteButton = new ToolbarButton(StringUtil.addEllipsis(COMMON_CONSTANTS.deleteLabel()));
        deleteButton.setIconCls(CommonIcons.DELETE.getIconName());
        deleteButton.disable();
        deleteButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject eventObject) {
                valueListEditorGrid.stopEditing();
                // The selected records are captured as a final array, so the confirm callback
                // removes exactly these rows even if the selection changes while the box is open;
                // the message counts them.
                final Record[] records = valueListEditorGrid.getSelectionModel().getSelections();

                // temporarily widen the message box
                int oldMessageBoxWidth = ExtUIUtils.getMessageBoxMinWidth();
                // The minimum width is raised only for this confirm and reset right after the call
                // returns, so later message boxes keep the previous width.
                MessageBox.setMinWidth(350);
                MessageBox.confirm(CONSTANTS.deleteValues(), MESSAGES.confirmDeleteValue(records.length), new MessageBox.ConfirmCallback() {
                    public void execute(String s) {
                        // Only the answer "yes" removes rows; each removal fires the store's
                        // remove event, updating the counter and buttons per record.
                        if (s.equals("yes")) {
                            for (Record record : records) {
                                valueListEditorGrid.getStore().remove(record);
                            }
                        }
                    }
                });
                MessageBox.setMinWidth(oldMessageBoxWidth);
            }
        });
        toolbar.addButton(deleteButton);

        deleteAllButton = new ToolbarButton(StringUtil.addEllipsis(CONSTANTS.deleteAll()));
        deleteAllButton.setIconCls(Icon.DELETE_ALL.getIconName());
        deleteAllButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject eventObject) {
                valueListEditorGrid.stopEditing();
                // Snapshot of all rows at click time; the confirm counts them and the callback
                // removes just those.
                final Record[] records = valueListEditorGrid.getStore().getRecords();

                // temporarily widen the message box
                int oldMessageBoxWidth = ExtUIUtils.getMessageBoxMinWidth();
                MessageBox.setMinWidth(350);
                MessageBox.confirm(CONSTANTS.deleteValues(), MESSAGES.confirmDeleteValue(records.length), new MessageBox.ConfirmCallback() {
                    public void execute(String s) {
                        if (s.equals("yes")) {
                            for (Record record : records) {
                                valueListEditorGrid.getStore().remove(record);
                            }
                        }
                    }
                });
                MessageBox.setMinWidth(oldMessageBoxWidth);
            }
        });
        toolbar.addButton(deleteAllButton);

        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSeparator();
        toolbar.addSpacer();
        toolbar.addSpacer();

        importButton = new ToolbarButton(CONSTANTS.importFromFile());
        importButton.setIconCls(CommonIcons.IMPORT_FILE.getIconName());
        importButton.disable();
        importButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject eventObject) {
                valueListEditorGrid.stopEditing();
                // The import dialog gets the original list and the current values, read after
                // stopEditing so an open edit is included. Each returned string becomes a record,
                // all are appended in one add call, and the last row is then selected and scrolled
                // into view.
                BizRuleValueListEditorImportDialog dialog = new BizRuleValueListEditorImportDialog(oldValueList, getEditedValues(), new BizRuleValueListEditorImportDialog.Listener() {
                    public void onSuccess(List<String> newValues) {
                        Record[] records = new Record[newValues.size()];
                        int i = 0;
                        for (String newValue : newValues) {
                            records[i++] = valueListEditorRecordDef.createRecord(new Object[]{newValue});
                        }
                        valueListEditorGrid.getStore().add(records);
                        valueListEditorGrid.getSelectionModel().selectLastRow();
                        ExtGridUtils.scrollGridToBottom(valueListEditorGrid.getView());
                    }
                });
                dialog.show();
            }
        });
        toolbar.addButton(importButton);
        return toolbar;
    }

    // toolbar showing the item count
    private Toolbar createBottomToolbar() {
        Toolbar toolbar = new Toolbar();
        toolbar.addSpacer();
        toolbar.addSpacer();
        // Placeholder text; the constructor's call to updateStoreSizeDependentWidgets replaces it
        // with the real count.
        itemCountText = new ToolbarTextItem(MESSAGES.numberOfNumber(0, 100));
        toolbar.addItem(itemCountText);
        return toolbar;
    }

    private void addButtons() {
        Button okButton = new Button(COMMON_CONSTANTS.ok());
        okButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject eventObject) {
                okClicked();
            }
        });
        addButton(okButton);

        Button cancelButton = new Button(COMMON_CONSTANTS.cancel());
        cancelButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject eventObject) {
                // Ends any open edit and closes; the listener is not called.
                valueListEditorGrid.stopEditing();
                close();
            }
        });
        addButton(cancelButton);
    }

    // allows / disallows import and new buttons based on store size
    private void updateStoreSizeDependentWidgets() {
        // With 99 rows, new and import stay enabled; adding one makes 100 and disables both.
        // Delete-all is disabled only when the store is empty.
        boolean enable = (valueListEditorGrid.getStore().getCount() < 100);
        newButton.setDisabled(!enable);
        importButton.setDisabled(!enable);
        deleteAllButton.setDisabled(valueListEditorGrid.getStore().getCount() == 0);
        itemCountText.setText(MESSAGES.numberOfNumber(valueListEditorGrid.getStore().getCount(), 100));
    }


    /**
     * Defaults for new rows: 0 for INTEGER, 0.0 for REAL, otherwise the localized value label.
     */
    private Object getDefaultValue() {
        final DataType dataType = oldValueList.getDataType();
        if (dataType == DataType.INTEGER) {
            return 0;
        } else if (dataType == DataType.REAL) {
            return 0.0;
        } else {
            return CONSTANTS.value();
        }
    }

    /**
     * The new list carries only the original id and the name field's text; no other property is
     * set here.
     */
    private BizRuleValueList getEditedValueList() {
        BizRuleValueList newValueList = new BizRuleValueList();
        newValueList.setId(oldValueList.getId());
        newValueList.setName(nameText.getText());
        return newValueList;
    }

    /**
     * One string per row in store order, so the array length equals the row count; numeric fields
     * are read back through getAsString.
     */
    private String[] getEditedValues() {
        String[] editedValues = new String[valueListEditorGrid.getStore().getCount()];
        int j = 0;
        for (Record record : valueListEditorGrid.getStore().getRecords()) {
            editedValues[j++] = record.getAsString(FIELD_BR_VALUE_LIST_VALUE);
        }
        return editedValues;
    }

    /**
     * Keeps the first occurrence of each value in store order, e.g. ["b","a","b"] gives ["b","a"].
     */
    private String[] getEditedValuesWithoutDupes() {
        List<String> withoutDupes = new ArrayList<String>();
        Set<String> dupesLookup = new HashSet<String>();      // lookup table to remove dupes from edited list
        Record[] records = valueListEditorGrid.getStore().getRecords();
        for (Record record : records) {
            String value = record.getAsString(FIELD_BR_VALUE_LIST_VALUE);
            if (!dupesLookup.contains(value)) {
                withoutDupes.add(value);
                dupesLookup.add(value);
            }
        }
        return withoutDupes.toArray(new String[]{});
    }

    /**
     * Checks run in order, and the first failure shows an alert and stops: invalid name, then
     * empty list, then duplicates.
     */
    private void okClicked() {
        // Ends any open cell edit so its value is part of the checks and of the values sent.
        valueListEditorGrid.stopEditing();
        // The name alert needs both an invalid field and a recorded message; if the field is
        // invalid with no message, the remaining checks still run.
        if (!nameText.isValid() && nameTextValidationError != null) {
            int oldMessageBoxWidth = ExtUIUtils.getMessageBoxMinWidth();
            MessageBox.setMinWidth(350);
            MessageBox.alert(CONSTANTS.listInvalid(), nameTextValidationError);
            MessageBox.setMinWidth(oldMessageBoxWidth);
        } else if (valueListEditorGrid.getStore().getCount() == 0) {
            int oldMessageBoxWidth = ExtUIUtils.getMessageBoxMinWidth();
            MessageBox.setMinWidth(350);
            MessageBox.alert(CONSTANTS.listInvalid(), CONSTANTS.pleaseEnterAtLeastOneValue());
            MessageBox.setMinWidth(oldMessageBoxWidth);
        } else {

            // The values are read once here and reused for the duplicate check and for the
            // no-duplicate result.
            String[] editedValues = getEditedValues();

            // duplicate check, color them
            duplicateValues = checkForDuplicates(editedValues);
            // Replacing duplicateValues before the refresh lets getRowClass repaint the duplicate
            // rows while the confirm is open. On "yes", the deduplicated values are sent and the
            // window closes; on any other answer it stays open with the highlights.
            if (!duplicateValues.isEmpty()) {
                int oldMessageBoxWidth = ExtUIUtils.getMessageBoxMinWidth();
                MessageBox.setMinWidth(350);
                MessageBox.confirm(CONSTANTS.duplicateValuesFound(), Messages.Util.getInstance().duplicatesInValueListFound(duplicateValues.size()), new MessageBox.ConfirmCallback() {
                    public void execute(String answer) {
                        if ("yes".equals(answer)) {
                            listener.onValueListUpdate(oldValueList, getEditedValueList(), getEditedValuesWithoutDupes());
                            close();
                        }
                    }
                });
                MessageBox.setMinWidth(oldMessageBoxWidth);
                // repaint to change colors
                valueListEditorGrid.getView().refresh();
            } else {
                // no duplicates, update directly
                listener.onValueListUpdate(oldValueList, getEditedValueList(), editedValues);
                close();
            }
        }
    }

    /**
     * A value is added to the result on its second and later occurrences, e.g. ["x","y","x","x"]
     * gives seen {x,y} and duplicates {x}, a size of 1 for the confirm message.
     */
    private Set<String> checkForDuplicates(String[] editedValues) {
        Set<String> set = new HashSet<String>();
        Set<String> duplicates = new HashSet<String>();
        for (String editedValue : editedValues) {
            if (set.contains(editedValue)) {
                duplicates.add(editedValue);
            }
            set.add(editedValue);
        }
        return duplicates;
    }
}
