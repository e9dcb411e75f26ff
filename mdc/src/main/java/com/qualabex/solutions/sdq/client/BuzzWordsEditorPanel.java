/*
 * Edits the buzz word list of the current language as a grid with one editable, required word
 * column that is also the row key. It supplies the hooks of GridEditorPanel: field definitions,
 * column model, sorting, filtering, paged loading through RuleService.getBuzzWords, and saving
 * through updateBuzzWords. The refreshOnShow flag postpones loading until the panel is shown, both
 * the first time and after each language change. A right-click context menu offers delete, enabled
 * only while rows are selected.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.rpc.ResultsPage;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.gwt.client.util.StringUtil;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.service.RuleService;
import com.google.gwt.user.client.DeferredCommand;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.SortDir;
import com.fenvozo.client.data.BooleanFieldDef;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.SortState;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.widgets.Component;
import com.fenvozo.client.widgets.event.ComponentListenerAdapter;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.GridEditor;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.event.GridRowListenerAdapter;
import com.fenvozo.client.widgets.menu.BaseItem;
import com.fenvozo.client.widgets.menu.Item;
import com.fenvozo.client.widgets.menu.Menu;
import com.fenvozo.client.widgets.menu.event.BaseItemListenerAdapter;
import com.fenvozo.client.widgets.menu.event.MenuListenerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of {@link GridEditorPanel} used for editing
 * buzz words.
 *
 */
public class BuzzWordsEditorPanel extends GridEditorPanel<String> {
  /**
   * True at start and after setLanguage; cleared once a refresh is queued on show; also reported
   * through doesNeedRefresh.
   */
  private boolean refreshOnShow = true;
  /** Word field name, also used as the key field. */
  private static final String FIELD_KEY = "WORD";

  public BuzzWordsEditorPanel(DataMartMetadata metadata) {
    super(metadata);
    final Menu contextMenu = createContextMenu();
    addGridRowListener(new GridRowListenerAdapter() {
      @Override
      public void onRowContextMenu(GridPanel grid, int rowIndex, EventObject e) {
        // Stopping the event keeps it from continuing to the browser's own handling after this
        // menu appears.
        contextMenu.showAt(e.getXY());
        e.stopEvent();
      }
    });
    addListener(new ComponentListenerAdapter() {
      @Override
      public void onShow(Component component) {
        if (refreshOnShow) {
          // Queues the inherited refreshCommand to run after the current event handling instead of
          // loading inside the show event.
          DeferredCommand.addCommand(refreshCommand);
          refreshOnShow = false;
        }
      }
    });
  }

  @Override
  protected SortState getInitialSortState() {
    return new SortState(FIELD_KEY, SortDir.ASC);
  }

  @Override
  protected Object[][] createFilterComboContent() {
    // Each row pairs a display label with a field name; the single word entry matches
    // getInitialFilterComboValue.
    return new Object[][] {
        { CONSTANTS.word(), FIELD_KEY }
    };
  }

  @Override
  protected FieldDef[] createFieldDefs() {
    // Field order matters: populateGrid writes the word at index 0 and the new-record flag at
    // index 1.
    return new FieldDef[] {
      new StringFieldDef(FIELD_KEY),
      new BooleanFieldDef("new-record")
    };
  }

  @Override
  protected ColumnModel createColumnModel() {
    ColumnConfig keyColumn = new ColumnConfig(CONSTANTS.word(),
                                              FIELD_KEY,
                                              100, true);
    // The editor rejects blank words and shows the required-field text.
    keyColumn.setEditor(new GridEditor(new TextField() {
      {
        setAllowBlank(false);
        setBlankText(COMMON_CONSTANTS.thisFieldIsRequired());
      }
    }));
    return new ColumnModel(new ColumnConfig[] {
      keyColumn
    });
  }

  @Override
  protected void doRefresh(String language, boolean forceLoad, 
                           String sortField, String filterValue, 
                           int pageNumber, 
                           CallbackHandler<ResultsPage<String>> callback) {
    RuleService.Util.getInstance().getBuzzWords(language, 
                                                forceLoad, 
                                                sortField, 
                                                filterValue, 
                                                pageNumber, 
                                                getPageSize(),
                                                macros,
                                                callback);
  }

  @Override
  protected String getInitialFilterComboValue() {
    return FIELD_KEY;
  }

  @Override
  protected void populateGrid(String[] values) {
    // Example: values {"A","B"} become {{"A",false},{"B",false}}, which marks every loaded row as
    // not new.
    Object[][] gridContent = new Object[values.length][recordDef.getFields().length];
    for (int i = 0; i < values.length; i++) {
      gridContent[i][0] = values[i];
      gridContent[i][1] = false;
    }
    Store store = getStore();
    store.setDataProxy(new MemoryProxy(gridContent));
    store.load();
  }

  @Override
  public void setLanguage(String locale, String name) {
    // Only marks the panel for reload; the fetch for the new language happens on the next show.
    super.setLanguage(locale, name);
    refreshOnShow = true;
  }

  @Override
  protected String getKeyField() {
    return FIELD_KEY;
  }

  @Override
  protected void doSave(Record[] records) {
    // Only the word of each record is sent, together with the keys the base class has collected as
    // deleted.
    List<String> values = new ArrayList<String>();
    for (Record record : records) {
      values.add(record.getAsString(FIELD_KEY));
    }
    ExtUIUtils.maskPanel(this, COMMON_CONSTANTS.saving());
    RuleService.Util.getInstance().updateBuzzWords(values, deletedKeys, macros, updateCallback);
  }

  @Override
  protected String getEmptyText() {
    return CONSTANTS.noEntriesFound();
  }

  @Override
  protected Record createNewRecord() {
    Record newRecord = super.createNewRecord();
    // A new row starts with the word column label in upper case as its text.
    newRecord.set(FIELD_KEY, CONSTANTS.word().toUpperCase());
    return newRecord;
  }

  @Override
  public boolean doesNeedRefresh() {
    // A pending language change counts as needing a refresh even when the base class reports none.
    return super.doesNeedRefresh() || refreshOnShow;
  }

  @Override
  protected String getTitleText() {
    return CONSTANTS.buzzWords();
  }

  private Menu createContextMenu() {
    Menu menu = new Menu();
    menu.setShadow(true);
    final Item deleteItem = new Item(StringUtil.addEllipsis(COMMON_CONSTANTS.deleteLabel()));
    deleteItem.addListener(new BaseItemListenerAdapter() {
      @Override
      public void onClick(BaseItem item, EventObject e) {
        delete();
      }
    });
    deleteItem.setIconCls(CommonIcons.DELETE.getIconName());
    // Starts disabled; doBeforeShow sets its state each time the menu opens.
    deleteItem.disable();
    menu.addItem(deleteItem);
    menu.addListener(new MenuListenerAdapter() {
      @Override
      public void doBeforeShow(Menu menu) {
        // Checked each time just before the menu shows, so it reflects the selection at that
        // moment.
        deleteItem.setDisabled(!getSelectionModel().hasSelection());
      }
    });
    return menu;
  }
}
