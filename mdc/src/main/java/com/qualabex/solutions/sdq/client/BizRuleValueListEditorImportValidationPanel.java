/*
 * Shows values imported into a business-rule value list in a grid, lets the user delete rows, and
 * returns the valid ones that fit under a 100-value cap. The constructor stores the list, the
 * values already present and the remaining capacity, then builds a summary label on top and the
 * grid in the centre. loadImportedValues must run after construction: it dedupes the input, drops
 * values already present, sorts, flags each row valid or invalid, and refreshes the summary and
 * row count. The delete button removes selected rows from the grid's store, and
 * getImportedValidValues reads whatever rows remain in that store, in store order.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.sdq.client.i18n.Messages;
import com.qualabex.solutions.sdq.client.model.DataType;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleValueList;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.Position;
import com.fenvozo.client.core.RegionPosition;
import com.fenvozo.client.data.BooleanFieldDef;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.RecordDef;
import com.fenvozo.client.data.SimpleStore;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.ToolbarTextItem;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.form.FormPanel;
import com.fenvozo.client.widgets.grid.BaseColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.GridView;
import com.fenvozo.client.widgets.grid.RowParams;
import com.fenvozo.client.widgets.grid.RowSelectionModel;
import com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.fenvozo.client.widgets.layout.AnchorLayoutData;
import com.fenvozo.client.widgets.layout.BorderLayout;
import com.fenvozo.client.widgets.layout.BorderLayoutData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class BizRuleValueListEditorImportValidationPanel extends Panel {

    private static final Constants COMMON_CONSTANTS = 
            Constants.Util.getInstance();
    private static final com.qualabex.solutions.sdq.client.i18n.Constants CONSTANTS = 
            com.qualabex.solutions.sdq.client.i18n.Constants.Util.getInstance();
    private static final Messages MESSAGES = 
            Messages.Util.getInstance();
    private static final com.qualabex.solutions.gwt.client.i18n.Messages COMMON_MESSAGES = 
            com.qualabex.solutions.gwt.client.i18n.Messages.Util.getInstance();

    // Column field names:
    private static final String FIELD_VALUE = "value";
    /**
     * These names key the record fields, the row styling in getRowClass and the reads in
     * getImportedValidValues.
     */
    private static final String FIELD_IS_VALID = "is-valid";

    /**
     * Field order matters: loadImportedValues writes the value at index 0 and the validity flag at
     * index 1 of each data row.
     */
    private static final RecordDef importedDataRecordDef = new RecordDef(new FieldDef[]{
                new StringFieldDef(FIELD_VALUE),
                new BooleanFieldDef(FIELD_IS_VALID)
            });
    private BizRuleValueList _valueList;
    /**
     * Remaining capacity; zero or negative once the list already holds 100 or more values, in
     * which case getImportedValidValues returns an empty list because its loop condition fails at
     * once.
     */
    private int _maxNumberToImport;
    /**
     * Matched by exact string, so numeric imports are compared in their canonical Integer or Float
     * string form against these entries.
     */
    private Set<String> _currentValues;
    private GridPanel importedDataGrid;
    private Label validationSummaryLabel;
    private ToolbarTextItem itemCountText;

    public BizRuleValueListEditorImportValidationPanel(BizRuleValueList valueList, String[] currentValues) {
        setLayout(new BorderLayout());
        setBodyBorder(false);
        setBorder(false);

        // At most 100 values in total, including those already present
        _maxNumberToImport = 100 - currentValues.length;
        _valueList = valueList;
        // Kept as a set for the contains lookups in removeDuplicates.
        _currentValues = new HashSet<String>(Arrays.asList(currentValues));

        add(createValidationSummaryPanel(), new BorderLayoutData(RegionPosition.NORTH));
        add(createImportedDataGrid(), new BorderLayoutData(RegionPosition.CENTER));
    }

    private Panel createValidationSummaryPanel() {
        FormPanel panel = new FormPanel(Position.LEFT);
        panel.setBorder(false);
        panel.setBodyBorder(false);
        panel.setPaddings(0, 0, 0, 15);

        // Stays empty until loadImportedValues calls updateSummaryLabel.
        validationSummaryLabel = new Label("");
        validationSummaryLabel.setStyleName("medium-label");
        validationSummaryLabel.setWordWrap(true);
        panel.add(validationSummaryLabel, new AnchorLayoutData("100%"));
        panel.add(new HTML("<hr>"), new AnchorLayoutData("100%"));
        panel.add(new HTML("<div style='height:5px'><!-- Spacer --></div>"), // vert. spacer 
                new AnchorLayoutData("100%"));
        return panel;
    }

    /**
     * With uniqueCount 120, numInvalid 3 and a capacity of 70, all three messages are joined, each
     * separated by two spaces.
     */
    private void updateSummaryLabel(int numInvalid, int uniqueCount) {
        StringBuilder labelText = new StringBuilder();
        labelText.append(MESSAGES.displayUniqueImportedValues(uniqueCount));
        if (numInvalid > 0) {
            labelText.append("  ").append(MESSAGES.displayValuesInvalid(numInvalid));
        }
        // This only reports the cap; the cut to the first _maxNumberToImport valid values happens
        // in getImportedValidValues. uniqueCount includes invalid values.
        if (_maxNumberToImport < uniqueCount) {
            labelText.append("  ").append(MESSAGES.displayValuesMaxCount(_maxNumberToImport));
        }
        validationSummaryLabel.setText(labelText.toString());
    }

    private GridPanel createImportedDataGrid() {
        // The store starts with no rows; loadImportedValues later swaps in a MemoryProxy with the
        // real data and reloads it.
        Store store = new SimpleStore(
                -1,
                importedDataRecordDef.getFields(),
                new Object[][]{});
        store.load();

        // Only the value is shown as a column; validity is shown through the row style set in the
        // custom GridView.
        final BaseColumnConfig[] colConfigs = new BaseColumnConfig[]{
            new ColumnConfig(CONSTANTS.value(), FIELD_VALUE, 100, true),
        };

        importedDataGrid = new GridPanel(store, new ColumnModel(colConfigs));
        importedDataGrid.setEnableColumnHide(true);
        importedDataGrid.setEnableColumnMove(false);
        importedDataGrid.setTrackMouseOver(false);
        importedDataGrid.setAutoScroll(true);
        importedDataGrid.setSelectionModel(new RowSelectionModel(false));

        // createTopToolbar reads importedDataGrid's selection model, so it must be called after
        // importedDataGrid is assigned above.
        importedDataGrid.setTopToolbar(createTopToolbar());
        importedDataGrid.setBottomToolbar(createBottomToolbar());
        importedDataGrid.setTitle(CONSTANTS.importedValues());

        // Highlight rows holding invalid values
        GridView gridView = new GridView() {
            @Override
            public String getRowClass(Record record, int rowIndex,
                    RowParams rowParams, Store store) {

                // Rows whose is-valid flag is false get the failed-row CSS class; valid rows keep
                // the default class.
                if (!record.getAsBoolean(FIELD_IS_VALID)) {
                    return ("processgrid-failed-row");
                }
                return (super.getRowClass(record, rowIndex, rowParams, store));
            }
        };
        gridView.setForceFit(true);
        importedDataGrid.setView(gridView);
        return importedDataGrid;
    }

    private Toolbar createTopToolbar() {
        Toolbar toolbar = new Toolbar();
        
        toolbar.addSpacer();
        toolbar.addSpacer();
        
        final ToolbarButton deleteButton = new ToolbarButton(COMMON_CONSTANTS.deleteLabel());
        deleteButton.setTooltip(COMMON_CONSTANTS.deleteLabel());
        deleteButton.setIconCls(CommonIcons.DELETE.getIconName());

        deleteButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject eventObject) {
                // Every selected row is removed from the store, so those values are no longer
                // returned by getImportedValidValues.
                Record[] selectedRecords = importedDataGrid.getSelectionModel().getSelections();
                if (!ArrayUtil.isEmpty(selectedRecords)) {
                    for (Record record : selectedRecords) {
                        importedDataGrid.getStore().remove(record);
                    }
                }
                updateItemCountText();
            }
        });
        // Starts disabled because nothing is selected yet; the selection listener below switches
        // it on and off.
        deleteButton.disable();
        toolbar.addButton(deleteButton);

        // Make sure the enable/disable of the button is accurate:
        importedDataGrid.getSelectionModel().addListener(new RowSelectionListenerAdapter() {
            public void onSelectionChange(RowSelectionModel rowSelectionModel) {
                deleteButton.setDisabled(!rowSelectionModel.hasSelection());
            }
        });

        return toolbar;
    }

    private Toolbar createBottomToolbar() {
        Toolbar toolbar = new Toolbar();
        toolbar.addSpacer();
        toolbar.addSpacer();

        // Shows a plain 0 until updateItemCountText replaces it with the formatted row message.
        itemCountText = new ToolbarTextItem(Integer.toString(0));
        toolbar.addItem(itemCountText);

        return (toolbar);
    }

    private void updateItemCountText() {
        itemCountText.setText(COMMON_MESSAGES.rows(importedDataGrid.getStore().getCount()));
    }

    /**
     * Removes duplicates (after numeric normalization for INTEGER and REAL lists)
     * and values that are already present in the list.
     */
    private List<String> removeDuplicates(List<String> uncleansedValues) {
        List<String> duplicatesRemoved;
        // For INTEGER lists, values are parsed after trimming and deduplicated as numbers, so " 7"
        // and "007" both collapse to "7". Text that does not parse, including numbers beyond the
        // int range such as "3000000000", is kept untrimmed and later flagged invalid by
        // isValueValid.
        if (_valueList.getDataType() == DataType.INTEGER) {
            Set<String> nonInts = new HashSet<String>();
            Set<Integer> ints = new HashSet<Integer>();
            for (String intString : uncleansedValues) {
                try {
                    ints.add(Integer.parseInt(intString.trim()));
                } catch (NumberFormatException nfe) {
                    nonInts.add(intString);
                }
            }
            duplicatesRemoved = new ArrayList<String>();
            for (Integer valueInt : ints) {
                if (!_currentValues.contains(valueInt.toString())) {
                    duplicatesRemoved.add(valueInt.toString());
                }
            }
            for (String invalid : nonInts) {
                if (!_currentValues.contains(invalid)) {
                    duplicatesRemoved.add(invalid);
                }
            }
        } else if (_valueList.getDataType() == DataType.REAL) {
            Set<String> nonReal = new HashSet<String>();
            Set<Float> reals = new HashSet<Float>();
            for (String realString : uncleansedValues) {
                try {
                    // Float parsing normalizes forms such as "1" and "1.0" to "1.0";
                    // Float.toString switches to exponent notation for very large or very small
                    // magnitudes, and the comparison with existing values uses that form.
                    reals.add(Float.parseFloat(realString.trim()));
                } catch (NumberFormatException nfe) {
                    nonReal.add(realString);
                }
            }
            duplicatesRemoved = new ArrayList<String>(reals.size()); // may exceed max count, that's ok
            for (Float valueReal : reals) {
                if (!_currentValues.contains(valueReal.toString())) {
                    duplicatesRemoved.add(valueReal.toString());
                }
            }
            for (String invalid : nonReal) {
                if (!_currentValues.contains(invalid)) {
                    duplicatesRemoved.add(invalid);
                }
            }
        } else {
            // Other types deduplicate by exact string: no trimming, and case-sensitive.
            Set<String> uniqueStrings = new HashSet<String>();
            for (String valueString : uncleansedValues) {
                uniqueStrings.add(valueString);
            }
            duplicatesRemoved = new ArrayList<String>(uniqueStrings.size()); // may exceed max count, that's ok
            for (String valueString : uniqueStrings) {
                if (!_currentValues.contains(valueString)) {
                    duplicatesRemoved.add(valueString);
                }
            }
        }
        // Built from HashSet iteration, so the order is unspecified; loadImportedValues sorts it
        // afterwards.
        return duplicatesRemoved;
    }

    public void loadImportedValues(List<String> uncleansedValues) {

        // Clears rows from any earlier import so repeated loads do not accumulate.
        importedDataGrid.getStore().removeAll();

        List<String> dedupedValues = removeDuplicates(uncleansedValues);
        // Sorting is by string, so for example "10" comes before "9".
        Collections.sort(dedupedValues);
        final Object[][] data = new Object[dedupedValues.size()][importedDataRecordDef.getFields().length];

        int row = 0;
        int numInvalid = 0;
        for (String uncleansedValue : dedupedValues) {
            data[row][0] = uncleansedValue;
            // Numbers that survived parsing in removeDuplicates can fail here only through the
            // 50-character length rule.
            boolean isValid = isValueValid(uncleansedValue);
            data[row][1] = isValid;
            if (!isValid) {
                numInvalid++;
            }
            row++;
        }
        // Replaces the proxy's data with the new rows; the load below puts them into the store.
        importedDataGrid.getStore().setDataProxy(new MemoryProxy(data));
        importedDataGrid.getStore().load();
        updateSummaryLabel(numInvalid, dedupedValues.size());
        updateItemCountText();
    }

    /**
     * For INTEGER and REAL lists the trimmed value must parse; every type must also be at most 50
     * characters long, counted before trimming. For example, "abc" is invalid in an INTEGER list,
     * and any 51-character string is invalid.
     */
    private boolean isValueValid(String value) {
        if (_valueList.getDataType() == DataType.INTEGER) {
            try {
                Integer.parseInt(value.trim());
            } catch (NumberFormatException nfe) {
                return (false);
            }
        } else if (_valueList.getDataType() == DataType.REAL) {
            try {
                Float.parseFloat(value.trim());
            } catch (NumberFormatException nfe) {
                return (false);
            }
        }
        return value.length() <= 50;
    }

    public List<String> getImportedValidValues() {
        List<String> validValues = new LinkedList<String>();
        Record[] importedRows = importedDataGrid.getStore().getRecords();
        // Walks the rows left in the store in their sorted order, skips invalid ones, and stops at
        // the cap. For example, with a capacity of 70 and 80 valid rows, only the first 70 are
        // returned.
        for (int row = 0; (row < importedRows.length) && (validValues.size() < _maxNumberToImport); row++) {
            if (importedRows[row].getAsBoolean(FIELD_IS_VALID)) {
                validValues.add(importedRows[row].getAsString(FIELD_VALUE));
            }
        }
        return validValues;
    }
}
