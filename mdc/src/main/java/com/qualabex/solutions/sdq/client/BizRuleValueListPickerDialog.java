/*
 * Shows a modal picker listing the business rule value lists that fit one field data type, and
 * reports the pick to a Listener. Each time the window is shown, and on the toolbar refresh, the
 * lists are fetched from RuleService with the given macros. Lists whose type is not compatible are
 * dropped, and the rest are loaded into the grid. The previously chosen list is reselected by id.
 * OK or a double-click fetches the lists again to confirm the chosen id still exists: if it does,
 * the listener receives the server's copy and the dialog closes; if not, the grid is reloaded and
 * an alert is shown.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtGridUtils;
import com.qualabex.solutions.gwt.client.util.ExtStoreUtils;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.sdq.client.i18n.Constants;
import com.qualabex.solutions.sdq.client.i18n.Messages;
import com.qualabex.solutions.sdq.client.model.DataType;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleValueList;
import com.qualabex.solutions.sdq.client.service.RuleService;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.SortDir;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.IntegerFieldDef;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.RecordDef;
import com.fenvozo.client.data.SimpleStore;
import com.fenvozo.client.data.SortState;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Component;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.WindowListenerAdapter;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.RowSelectionModel;
import com.fenvozo.client.widgets.grid.event.GridRowListenerAdapter;
import com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.fenvozo.client.widgets.layout.FitLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A simple dialog with a grid of all possible business
 * rule value lists, so that one may be selected.
 *
 */
public class BizRuleValueListPickerDialog extends Window {

  private final static Constants CONSTANTS = Constants.Util.getInstance();
  private final static com.qualabex.solutions.gwt.client.i18n.Constants COMMON_CONSTANTS = 
    com.qualabex.solutions.gwt.client.i18n.Constants.Util.getInstance();
  /** {@link Messages} instance. */
  private final static Messages MESSAGES = Messages.Util.getInstance();
  /** {@link BizRuleValueList#id} field name. */
  private static final String FIELD_BR_VALUE_LIST_ID = "BR_VALUE_LIST_ID";
  /** {@link BizRuleValueList#name} field name. */
  private static final String FIELD_BR_VALUE_LIST_NAME = "BR_VALUE_LIST_NAME";
  /** {@link BizRuleValueList#dataType} field name. */
  private static final String FIELD_BR_VALUE_LIST_DATATYPE = "BR_VALUE_LIST_DATATYPE";
  /** {@link RecordDef} used when creating the grid. */
  private static final RecordDef valueListRecordDef = new RecordDef(new FieldDef[] {
    new IntegerFieldDef(FIELD_BR_VALUE_LIST_ID),
    new StringFieldDef(FIELD_BR_VALUE_LIST_NAME),
    new StringFieldDef(FIELD_BR_VALUE_LIST_DATATYPE)
  });
  private Listener listener;
  /**
   * Only lists whose type this value accepts through isCompatible appear in the grid; the listener
   * still receives every fetched list.
   */
  private DataType fieldDataType;
  /**
   * Passed unchanged to every RuleService call made by this dialog.
   */
  private Map<String, String> macros;
  private GridPanel valueListPickerGrid;
  /**
   * Enabled only while a grid row is selected; created in addButtons, after the grid and its
   * selection listener.
   */
  private Button okButton;

  /**
   * Listener for this dialog which is used to replace the previous
   * selected {@link BizRuleValueList} or to receive refreshed
   * {@link BizRuleValueList}s that may need to be displayed.
   */
  public interface Listener {

    /**
     * Receives the full, unfiltered fetched array, after each successful refresh and before a
     * confirmed selection.
     */
    void onBizRuleValueListUpdated(List<BizRuleValueList> updatedValueLists);

    /**
     * Called only after okPressed has found the chosen id in a fresh fetch, with the object from
     * that fetch rather than the one rebuilt from the grid row.
     */
    void onBizRuleValueListSelected(BizRuleValueList selectedValueList);
  }

  public BizRuleValueListPickerDialog(BizRuleValueList currentlySelected, 
                                 Map<String, String> macros, 
                                 DataType fieldDataType,
                                 Listener listener) {
    super(CONSTANTS.selectList());
    setModal(true);
    setResizable(true);
    setConstrainHeader(true);
    setClosable(true);
    // Width and height equal the minimums, so the user can enlarge the window but not shrink it
    // below its opening size.
    setSize(512, 384);
    setMinWidth(512);
    setMinHeight(384);
    setLayout(new FitLayout());
    this.listener = listener;
    this.fieldDataType = fieldDataType;
    this.macros = macros;
    add(createValueListPickerGrid());
    addButtons();
    // Runs on every show, so each opening reloads the lists and tries to reselect the list passed
    // in.
    addListener(new WindowListenerAdapter () {
      @Override
      public void onShow(Component component) {
        ExtGridUtils.applyEmptyText(valueListPickerGrid.getView());
        refresh(currentlySelected);
      }
    });
  }

  private GridPanel createValueListPickerGrid() {
    // Starts with no rows and is replaced by a MemoryProxy in loadValueLists; loading it here lets
    // the grid show its empty text before the first fetch.
    SimpleStore store = new SimpleStore(-1, valueListRecordDef.getFields(), new Object[][] {});
    store.setSortInfo(new SortState(FIELD_BR_VALUE_LIST_NAME, SortDir.ASC));
    store.load();
    ColumnConfig[] columnConfigs = new ColumnConfig[] {
      new ColumnConfig(COMMON_CONSTANTS.nameColumn(),
                       FIELD_BR_VALUE_LIST_NAME,
                       100, true),
      new ColumnConfig(CONSTANTS.type(),
                       FIELD_BR_VALUE_LIST_DATATYPE,
                       100, true)
    };
    valueListPickerGrid = new GridPanel(store, new ColumnModel(columnConfigs));
    valueListPickerGrid.setSelectionModel(new RowSelectionModel(true));
    valueListPickerGrid.setTopToolbar(createTopToolbar());
    valueListPickerGrid.setTrackMouseOver(false);
    valueListPickerGrid.setStripeRows(true);
    valueListPickerGrid.setBorder(true);
    valueListPickerGrid.setAutoScroll(true);
    valueListPickerGrid.setEnableColumnHide(false);
    valueListPickerGrid.setEnableColumnMove(false);
    valueListPickerGrid.getView().setEmptyText(CONSTANTS.noListsFound());
    valueListPickerGrid.getView().setForceFit(true);
    // The store is empty when this is attached, so no selection change can reach okButton before
    // addButtons creates it.
    valueListPickerGrid.getSelectionModel().addListener(new RowSelectionListenerAdapter() {
      @Override
      public void onSelectionChange(RowSelectionModel sm) {
        okButton.setDisabled(!sm.hasSelection());
      }
    });
    // Double-clicking a row is a shortcut for pressing OK.
    valueListPickerGrid.addGridRowListener(new GridRowListenerAdapter() {
      @Override
      public void onRowDblClick(GridPanel grid, int rowIndex, EventObject e) {
        okPressed();
      }
    });
    return valueListPickerGrid;
  }

  private void addButtons() {
    okButton = new Button(COMMON_CONSTANTS.ok());
    // Starts disabled because the grid has no selection when the dialog opens.
    okButton.disable();
    okButton.addListener(new ButtonListenerAdapter() {
      @Override
      public void onClick(Button button, EventObject e) {
        okPressed();
      }
    });
    addButton(okButton);
    Button cancelButton = new Button(COMMON_CONSTANTS.cancel());
    cancelButton.addListener(new ButtonListenerAdapter() {
      @Override
      public void onClick(Button button, EventObject e) {
        close();
      }
    });
    addButton(cancelButton);
  }

  private Toolbar createTopToolbar() {
    Toolbar topToolbar = new Toolbar();
    topToolbar.addSpacer();
    topToolbar.addSpacer();
    ToolbarButton refreshButton = new ToolbarButton();
    refreshButton.setTooltip(COMMON_CONSTANTS.refresh());
    refreshButton.setIconCls(CommonIcons.REFRESH.getIconName());
    refreshButton.addListener(new ButtonListenerAdapter() {
      @Override
      public void onClick(Button button, EventObject e) {
        // Turns the current selection back into a value list so that the refresh reselects it by
        // id; with no selection nothing is reselected.
        refresh(getValueListForRecord(valueListPickerGrid.getSelectionModel().getSelected()));
      }
    });
    topToolbar.addButton(refreshButton);
    return topToolbar;
  }

  /**
   * Rebuilds a list holding only id, name and data type from a grid row, and returns null for a
   * null record; valueOf works because loadValueLists stores the enum name.
   */
  private BizRuleValueList getValueListForRecord(Record record) {
    if (record != null) {
      BizRuleValueList list = new BizRuleValueList();
      list.setId(record.getAsInteger(FIELD_BR_VALUE_LIST_ID));
      list.setName(record.getAsString(FIELD_BR_VALUE_LIST_NAME));
      list.setDataType(DataType.valueOf(record.getAsString(FIELD_BR_VALUE_LIST_DATATYPE)));
      return list;
    }
    return null;
  }

  private void refresh(final BizRuleValueList selectOnRefresh) {
    // The mask blocks input until one of the callbacks removes it.
    ExtUIUtils.maskPanel(this, COMMON_CONSTANTS.refreshing());
    // The selection is cleared while the lists load and restored only by reselectTheOldList.
    valueListPickerGrid.getSelectionModel().clearSelections();
    RuleService.Util.getInstance().getBizRuleValueLists(macros,
        new CallbackHandler<BizRuleValueList[]>() {
      @Override
      protected void handleSuccess(BizRuleValueList[] results) {
        loadValueLists(results);
        reselectTheOldList();
        // Called after the grid is loaded, so the listener sees the same fetch that the grid
        // shows.
        listener.onBizRuleValueListUpdated(Arrays.asList(results));
        ExtUIUtils.unmaskPanel(BizRuleValueListPickerDialog.this);
      }
      @Override
      protected void handleFailure(Throwable caught) {
        ExtUIUtils.unmaskPanel(BizRuleValueListPickerDialog.this);
        // On failure the store keeps its previous rows, so the old selection can still be restored
        // from them.
        reselectTheOldList();
        super.handleFailure(caught, "Error loading new value lists: ");
      }

      private void reselectTheOldList() {
        if (selectOnRefresh != null) {
          // The id is compared as a string, and a row index below zero means the list is no longer
          // shown, for example because it was deleted or is now filtered out.
          int rowIndex = ExtStoreUtils.find(FIELD_BR_VALUE_LIST_ID, 
                                            Integer.toString(selectOnRefresh.getId()), 
                                            valueListPickerGrid.getStore());
          if (rowIndex >= 0) {
            valueListPickerGrid.getSelectionModel().selectRow(rowIndex);
          }
        }
      }      
    });
  }

  private void loadValueLists(BizRuleValueList[] valueLists) {
    List<BizRuleValueList> availableValueLists = new ArrayList<BizRuleValueList>();
    // filter out any value lists that are of an incompatible type
    for (BizRuleValueList valueList : valueLists) {
      // Example: if none of three fetched lists is compatible, the grid gets zero rows and shows
      // its empty text.
      if (fieldDataType.isCompatible(valueList.getDataType())) {
        availableValueLists.add(valueList);
      }
    }
    // Column positions 0, 1 and 2 must follow the field order in valueListRecordDef: id, name,
    // data type.
    Object[][] values = new Object[availableValueLists.size()][valueListRecordDef.getFields().length];
    int index = 0;
    for (BizRuleValueList valueList : availableValueLists) {
      values[index][0] = valueList.getId();
      values[index][1] = valueList.getName();
      // The enum name is stored so that getValueListForRecord can turn it back into a DataType
      // with valueOf.
      values[index][2] = valueList.getDataType().name();
      index++;
    }
    valueListPickerGrid.getStore().setDataProxy(new MemoryProxy(values));
    valueListPickerGrid.getStore().load();
  }

  private void okPressed() {
    // Reached only from OK or a row double-click, so a row is expected to be selected.
    final BizRuleValueList valueList = getValueListForRecord(valueListPickerGrid.getSelectionModel().getSelected());
    ExtUIUtils.maskPanel(BizRuleValueListPickerDialog.this, COMMON_CONSTANTS.loading());
    // verify the selected list still exists before handing it to the listener
    RuleService.Util.getInstance().getBizRuleValueLists(macros,
        new CallbackHandler<BizRuleValueList[]>() {
          @Override
          protected void handleSuccess(BizRuleValueList[] valueLists) {
            BizRuleValueList found = null;
            for (BizRuleValueList list : valueLists) {
              // If several fetched lists share the id, the last one wins.
              if (valueList.getId() == list.getId()) {
                found = list;
              }
            }
            if (found != null) {
              listener.onBizRuleValueListUpdated(Arrays.asList(valueLists));
              listener.onBizRuleValueListSelected(found);
              ExtUIUtils.unmaskPanel(BizRuleValueListPickerDialog.this);
              close();
            } else {
              ExtUIUtils.unmaskPanel(BizRuleValueListPickerDialog.this);
              loadValueLists(valueLists);
              MessageBox.alert(CONSTANTS.listDoesNotExist(), 
                               MESSAGES.listNoLongerExists(valueList.getName()));
            }
          }
      @Override
      protected void handleFailure(Throwable caught) {
        ExtUIUtils.unmaskPanel(BizRuleValueListPickerDialog.this);
        super.handleFailure(caught, "An error occurred verifying the selected value list exists: ");
      }
    });
  }  
}
