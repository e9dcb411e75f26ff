/*
 * Shows business rules in an editable grid and keeps unsaved edits on the client until the user
 * saves them. Pages of rules come from RuleService through doRefresh and are loaded into an
 * in-memory store by populateGrid. Users edit the name and priority inline. They set a class by
 * dropping a class row onto the grid or through the event channel. Conditions are edited in a
 * dialog, and rules can be duplicated or deleted after a server-side link check. Edited conditions
 * live in bizRuleConditions, keyed by rule ID, and unsaved rows take negative IDs from
 * nextBizRuleId; doRefresh resets both together. doSave sends the modified rules, the deleted keys
 * and the whole condition map to the server in one call.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.rpc.ResultsPage;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtGridUtils;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.gwt.client.util.StringUtil;
import com.qualabex.solutions.sdq.client.events.ClassManagerEventChannel;
import com.qualabex.solutions.sdq.client.model.DataMartField;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRule;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleCondition;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleConditionEditorBean;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleDescriptor;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRulePickerDataProxy;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleValueList;
import com.qualabex.solutions.sdq.client.model.bizrule.EditAction;
import com.qualabex.solutions.sdq.client.model.bizrule.Priority;
import com.qualabex.solutions.sdq.client.service.BizRuleHasLinkedBizRulesException;
import com.qualabex.solutions.sdq.client.service.BizRuleLinkedToDeletedListException;
import com.qualabex.solutions.sdq.client.service.RuleService;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.SortDir;
import com.fenvozo.client.core.TextAlign;
import com.fenvozo.client.data.BooleanFieldDef;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.IntegerFieldDef;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.SimpleStore;
import com.fenvozo.client.data.SortState;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.data.event.StoreListenerAdapter;
import com.fenvozo.client.dd.DragData;
import com.fenvozo.client.dd.DragSource;
import com.fenvozo.client.dd.DropTarget;
import com.fenvozo.client.dd.DropTargetConfig;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Component;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.ComponentListenerAdapter;
import com.fenvozo.client.widgets.form.ComboBox;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.form.event.ComboBoxListenerAdapter;
import com.fenvozo.client.widgets.grid.BaseColumnConfig;
import com.fenvozo.client.widgets.grid.CellMetadata;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.GridDragData;
import com.fenvozo.client.widgets.grid.GridEditor;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.Renderer;
import com.fenvozo.client.widgets.grid.RowSelectionModel;
import com.fenvozo.client.widgets.grid.event.GridCellListenerAdapter;
import com.fenvozo.client.widgets.grid.event.GridRowListenerAdapter;
import com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.fenvozo.client.widgets.menu.BaseItem;
import com.fenvozo.client.widgets.menu.Item;
import com.fenvozo.client.widgets.menu.Menu;
import com.fenvozo.client.widgets.menu.event.BaseItemListenerAdapter;
import com.fenvozo.client.widgets.menu.event.MenuListenerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BizRuleEditorPanel extends GridEditorPanel<BizRule> {
    /**
     * Store field names. Each one is both a record key and the value the filter combo offers for
     * that column.
     */
    private static final String FIELD_BR_ID = "BR_ID";

    private static final String FIELD_BR_LABEL = "BR_LABEL";

    private static final String FIELD_CLASS = "CLASS";

    private static final String FIELD_CLASS_DESCRIPTION = "CATEGORY";

    private static final String FIELD_PRIORITY = "BR_PRIORITY";

    private static final String FIELD_CONDITIONS_EDITED = "CONDITIONS_EDITED";

    /**
     * The order here is binding: populateGrid fills each data row by position, so index 0 is the
     * ID, 4 the priority code, 5 the "new-record" flag and 6 the conditions-edited flag.
     */
    private static final FieldDef[] BIZ_RULE_FIELDS = {
            new IntegerFieldDef(FIELD_BR_ID),
            new StringFieldDef(FIELD_BR_LABEL),
            new StringFieldDef(FIELD_CLASS),
            new StringFieldDef(FIELD_CLASS_DESCRIPTION),
            new StringFieldDef(FIELD_PRIORITY),
            new BooleanFieldDef("new-record"),
            new BooleanFieldDef(FIELD_CONDITIONS_EDITED)
    };

    /**
     * Pairs of localized display text and stored priority code. They back the priority combo
     * store, and getFilterText matches typed filters against them.
     */
    private static final String[][] PRIORITIES_TEXT = {
            {CONSTANTS.highPriority(),   Priority.HIGH.getValue()},
            {CONSTANTS.mediumPriority(), Priority.MEDIUM.getValue()},
            {CONSTANTS.lowPriority(),    Priority.LOW.getValue()}
    };

    /**
     * Toolbar buttons that act on one rule. They are created disabled in arrangeToolbar and are
     * enabled only while exactly one row is selected.
     */
    private ToolbarButton editConditionsButton;
    private ToolbarButton duplicateButton;
    private ToolbarButton browseClassButton;

    private ClassManagerEventChannel eventChannel;

    /**
     * Source of IDs for rows not yet saved. getNewRecordId hands out -1, then -2, and so on, and
     * getBizRuleForRecord treats any negative ID as an addition. doRefresh resets it to -1.
     */
    private int nextBizRuleId = -1;
    
    /**
     * The subset of data-mart fields flagged by isBizRuleField, collected once in the constructor
     * and handed to every condition editor dialog.
     */
    private List<DataMartField> bizRuleFields = new ArrayList<DataMartField>();

    /**
     * Conditions edited on the client, keyed by rule ID (negative for unsaved rules). The
     * condition dialog listener and duplicateBizRule add entries, a store removal drops the entry
     * of the removed row, doRefresh clears the map, and doSave sends the whole map.
     */
    private Map<Integer,List<BizRuleCondition>> bizRuleConditions =
      new HashMap<Integer,List<BizRuleCondition>>();

    /**
     * Shared by every save. Success reruns the refresh command, which clears the condition map and
     * reloads the grid. Failure unmasks the panel and turns the two deletion-link exceptions into
     * specific alerts.
     */
    private final CallbackHandler<Object> onSaveCallback =
        new CallbackHandler<Object>() {
            @Override
            protected void handleSuccess(Object result) {
                refreshCommand.execute();
            }
            
            @Override
            protected void handleFailure(Throwable t) {
                ExtUIUtils.unmaskPanel(BizRuleEditorPanel.this);
                
                if (t instanceof BizRuleHasLinkedBizRulesException) {
                    BizRuleHasLinkedBizRulesException ex = (BizRuleHasLinkedBizRulesException)t;
                    
                    StringBuilder msg = new StringBuilder();

                    // One leading break plus one break per linked rule puts each label on its own
                    // line. Two linked rules labelled A and B produce "<br/><br/>A<br/>B".
                    msg.append("<br/>");
                    for (BizRuleDescriptor b : ex.getLinkedBizRules())
                        msg.append("<br/>").append(htmlEscape(b.getLabel()));
                    
                    MessageBox.alert(
                        GridEditorPanel.CONSTANTS.errorDeletingBusinessRule(),
                        GridEditorPanel.MESSAGES.deleteLinkedBizRuleError(
                            htmlEscape(ex.getBizRule().getLabel()), msg.toString()
                        )
                    );
                } else if (t instanceof BizRuleLinkedToDeletedListException) {
                    BizRuleLinkedToDeletedListException ex =
                        (BizRuleLinkedToDeletedListException)t;
                    
                    MessageBox.alert(
                        GridEditorPanel.CONSTANTS.errorDeletingBusinessRule(),
                        GridEditorPanel.MESSAGES.bizRuleLinkedToListNoLongerExists(
                            htmlEscape(ex.getBizRule().getLabel()), ex.getDeletedValueListId()
                        )
                    );
                } else
                    super.handleFailure(t, "Error during update: ");
            }
        };

    public BizRuleEditorPanel(DataMartMetadata dataMartMetadata,
                              ClassManagerEventChannel eventChannel) {
        // The superclass is built from the metadata first; the field filter below then walks the
        // same metadata's field list.
        super(dataMartMetadata);

        this.eventChannel = eventChannel;

        for (DataMartField f : dataMartMetadata.getFields()) {
            if (f.isBizRuleField())
                bizRuleFields.add(f);
        }

        eventChannel.addListener(new ClassManagerEventChannel.ClassManagerEventListenerAdapter() {
            // Applying a code from the channel is ignored while this panel is hidden, so the
            // selection of a hidden grid is never rewritten.
            public void onApplyCode(String code, String codeDescription) {
                if (isVisible())
                    applyCode(code, codeDescription);
            }

            // Switches the filter to the ID column and filters on the given rule ID. The combo is
            // collapsed first so its dropdown does not stay open over the grid.
            public void onViewBizRule(int bizRuleId) {
                filterByCombo.collapse();
                filterByCombo.setValue(FIELD_BR_ID);
                filterText.setValue(Integer.toString(bizRuleId));
                filter();
            }
        });

        // Created once and reused for every right-click. Its items are enabled or disabled just
        // before each showing.
        final Menu contextMenu = createContextMenu();

        addGridRowListener(new GridRowListenerAdapter() {
            public void onRowContextMenu(GridPanel grid, int rowIndex,
                                         EventObject e) {
                contextMenu.showAt(e.getXY());
                // Stopping the event keeps the browser's own context menu from appearing over this
                // one.
                e.stopEvent();
            }
        });

        addGridCellListener(new GridCellListenerAdapter() {
            public void onCellDblClick(GridPanel grid, int rowIndex,
                                       int colIndex, EventObject e) {
                // Columns 2 and 3 are the class and class description columns in the order set by
                // createColumnModel. A double-click on either opens the hierarchy only when the
                // row has a non-empty class.
                if ((colIndex == 2) || (colIndex == 3)) {
                    Record r = grid.getStore().getAt(rowIndex);
                    String clazz = r.getAsString(FIELD_CLASS);

                    if (clazz != null && !clazz.isEmpty())
                        eventChannel.viewHierarchy(clazz);
                }
            }
        });

        addListener(new ComponentListenerAdapter() {
            // The selection listener only fires on a change, so the apply state is synced again
            // whenever the panel is shown.
            public void onShow(Component component) {
                eventChannel.setApplyEnabled(getSelectionModel()
                                        .hasSelection());
            }
        });

        getSelectionModel().addListener(new RowSelectionListenerAdapter() {
            // Apply needs at least one selected row, while browse, edit and duplicate each need
            // exactly one. With three rows selected, apply stays enabled and the other three
            // buttons are disabled.
            public void onSelectionChange(RowSelectionModel _selectionModel) {
                eventChannel.setApplyEnabled(_selectionModel.hasSelection());

                browseClassButton.setDisabled(_selectionModel.getCount() != 1);
                editConditionsButton.setDisabled(
                    _selectionModel.getCount() != 1);
                duplicateButton.setDisabled(_selectionModel.getCount() != 1);
            }
        });

        getStore().addStoreListener(new StoreListenerAdapter() {
            @Override
            public void onRemove(Store store, Record record, int index) {
                // Keeps the condition map in step with the store, so conditions of a removed row
                // are not sent on save.
                bizRuleConditions.remove(record.getAsInteger(FIELD_BR_ID));
            }
        });

        DropTargetConfig ddConfig = new DropTargetConfig();
        // Only drag sources in the "class" group can drop here.
        ddConfig.setdDdGroup("class");
        
        new DropTarget(this, ddConfig) {
            @Override
            public boolean notifyDrop(DragSource source, EventObject e,
                                      DragData data) {
                // A drop applies a code only when the dragged grid selection is a single record,
                // whose "code" and "desc" fields are written to every selected row. Any other drop
                // is still reported as handled.
                if (data instanceof GridDragData) {
                    GridDragData gridDragData = (GridDragData)data;
                    Record[] records = gridDragData.getSelections();

                    if (records.length == 1) {
                        String code = records[0].getAsString("code");
                        String codeDescription = records[0].getAsString("desc");

                        applyCode(code, codeDescription);
                    }
                }

                return true;
            }
            
            @Override
            public String notifyOver(DragSource source, EventObject e,
                                     DragData data) {
                // The drop-allowed indicator is shown only while this grid has a selection to
                // receive the code; otherwise the default indicator is used.
                return getSelectionModel().hasSelection() ?
                       "x-dd-drop-ok" : super.notifyOver(source, e, data);
            }
        };
    }
    
    @Override
    protected void afterRender() {
        // Load the data once the grid has rendered.
        DeferredCommand.addCommand(
            new Command() {
                public void execute() {
                    refresh();
                }
            }
        );
    }

    private Menu createContextMenu() {
        // The items are added disabled and are enabled by doBeforeShow according to the current
        // selection. The edit-lists item does not depend on the selection and stays enabled.
        final Menu contextMenu = new Menu();

        contextMenu.setShadow(true);

        final Item viewHierarchyItem = new Item(CONSTANTS.browseClass());
        
        viewHierarchyItem.addListener(new BaseItemListenerAdapter() {
            @Override
            public void onClick(BaseItem item, EventObject e) {
                viewHierarchy();
            }
        });
        
        viewHierarchyItem.setIconCls(Icon.BROWSE_CLASS.getIconName());
        viewHierarchyItem.disable();
        contextMenu.addItem(viewHierarchyItem);

        final Item duplicateItem = new Item(CONSTANTS.duplicate());
        duplicateItem.setIconCls(CommonIcons.COPY.getIconName());
        duplicateItem.disable();
        
        duplicateItem.addListener(new BaseItemListenerAdapter() {
            @Override
            public void onClick(BaseItem item, EventObject e) {
                duplicateBizRule(getSelectionModel().getSelected());
            }
        });
        
        contextMenu.addItem(duplicateItem);

        final Item editConditionsItem =
            new Item(StringUtil.addEllipsis(COMMON_CONSTANTS.edit()));
        
        editConditionsItem.setIconCls(CommonIcons.EDIT.getIconName());
        editConditionsItem.disable();
        
        editConditionsItem.addListener(new BaseItemListenerAdapter() {
            @Override
            public void onClick(BaseItem item, EventObject e) {
                editBizRuleConditions(getSelectionModel().getSelected());
            }
        });
        
        contextMenu.addItem(editConditionsItem);

        final Item deleteItem =
            new Item(StringUtil.addEllipsis(COMMON_CONSTANTS.deleteLabel()));
        
        deleteItem.addListener(new BaseItemListenerAdapter() {
            @Override
            public void onClick(BaseItem item, EventObject e) {
                delete();
            }
        });
        
        deleteItem.setIconCls(CommonIcons.DELETE.getIconName());
        deleteItem.disable();
        contextMenu.addItem(deleteItem);

        contextMenu.addSeparator();

        final Item editListsItem =
            new Item(StringUtil.addEllipsis(CONSTANTS.editLists()));
        
        editListsItem.addListener(new BaseItemListenerAdapter() {
            @Override
            public void onClick(BaseItem item, EventObject e) {
                showEditValueListsDialog();
            }
        });
        
        editListsItem.setIconCls(Icon.VALUE_LIST_EDIT.getIconName());
        contextMenu.addItem(editListsItem);

        contextMenu.addListener(new MenuListenerAdapter() {
            public void doBeforeShow(Menu _menu) {
                // View, duplicate and edit need exactly one selected row, while delete needs any
                // selection at all.
                boolean multiple = (getSelectionModel().getCount() != 1);

                viewHierarchyItem.setDisabled(multiple);
                duplicateItem.setDisabled(multiple);
                editConditionsItem.setDisabled(multiple);
                deleteItem.setDisabled(!getSelectionModel().hasSelection());
            }
        });

        return contextMenu;
    }

    @Override
    protected ColumnModel createColumnModel() {
        // This column order fixes the indices used elsewhere: 1 is the first editable column, 2
        // and 3 react to double-clicks, and only the name and priority columns get editors.
        return new ColumnModel((BaseColumnConfig[]) new ColumnConfig[]{
            createIdColumn(),
            createNameColumn(),

            new ColumnConfig(CONSTANTS.classText(), FIELD_CLASS, 70, true),

            new ColumnConfig(CONSTANTS.classDescription(),
                             FIELD_CLASS_DESCRIPTION, 100, true),

            createPriorityColumn()
        });
    }

    private ColumnConfig createIdColumn() {
        ColumnConfig idColumn = new ColumnConfig(CONSTANTS.id(),
                                                 FIELD_BR_ID, 40, true);
        idColumn.setAlign(TextAlign.CENTER);
        // A null ID renders as an empty cell. IDs below 1 render as the "new" text, so a
        // duplicated row with ID -2 shows "new" until a save and refresh give it a server ID.
        idColumn.setRenderer(new Renderer() {
            public String render(Object value, CellMetadata cellMetadata,
                                 Record r, int rowIdx, int colIdx, Store store) {
                if (value == null)
                    return "";
                else {
                    if ((Integer)value < 1)
                        return GridEditorPanel.CONSTANTS.newText();
                    else
                        return value.toString();
                }
            }
        });

        return idColumn;
    }

    private ColumnConfig createNameColumn() {
        ColumnConfig nameColumn =
            new ColumnConfig(COMMON_CONSTANTS.nameColumn(), FIELD_BR_LABEL,
                             100, true);

        // A blank name is rejected and names are capped at 100 characters, the same limit
        // duplicateBizRule applies to copied labels.
        TextField f = new TextField() {
            {
                setAllowBlank(false);
                setMaxLength(100);
            }
        };

        nameColumn.setEditor(new GridEditor(f));

        return nameColumn;
    }

    private ColumnConfig createPriorityColumn() {
        final SimpleStore priorityStore =
            new SimpleStore(new String[] { "display", "priority" },
                            PRIORITIES_TEXT);

        // Loaded right away so the renderer below can look up display text before any cell has
        // been edited.
        priorityStore.load();

        ComboBox priorityCombo = new ComboBox();
        priorityCombo.setStore(priorityStore);
        priorityCombo.setDisplayField("display");
        priorityCombo.setValueField("priority");
        // Forcing a selection means only the three stored codes can be written to the cell.
        priorityCombo.setForceSelection(true);

        priorityCombo.addListener(new ComboBoxListenerAdapter() {
            // Editing ends as soon as an entry is picked, so the choice is committed without the
            // user leaving the cell.
            public void onSelect(ComboBox comboBox, Record r, int index) {
                stopEditing();
            }
        });

        ColumnConfig priorityColumn =
            new ColumnConfig(CONSTANTS.priority(), FIELD_PRIORITY, 50, true);

        priorityColumn.setEditor(new GridEditor(priorityCombo));
        priorityColumn.setRenderer(new Renderer() {
            public String render(Object value, CellMetadata cellMetadata,
                                 Record r, int rowIdx, int colIdx, Store store) {
                String val = (String)value;

                // Renders a stored code as its localized text by finding the combo row whose
                // priority value matches the cell.
                return priorityStore.query("priority", val)[0].getAsString("display");
            }
        });

        return priorityColumn;
    }

    private int getNewRecordId() {
        // Post-decrement returns the current value and then lowers the counter: the first call
        // returns -1, the next -2.
        return nextBizRuleId--;
    }

    @Override
    protected FieldDef[] createFieldDefs() {
        return BIZ_RULE_FIELDS;
    }

    @Override
    protected Object[][] createFilterComboContent() {
        return new Object[][]{
            {CONSTANTS.id(), FIELD_BR_ID},
            {COMMON_CONSTANTS.nameColumn(), FIELD_BR_LABEL},
            {CONSTANTS.classText(), FIELD_CLASS},
            {CONSTANTS.classDescription(), FIELD_CLASS_DESCRIPTION},
            {CONSTANTS.priority(), FIELD_PRIORITY}
        };
    }

    @Override
    protected void arrangeToolbar(Toolbar toolbar) {
        toolbar.addButton(saveButton);
        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();

        toolbar.addButton(addButton);
        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();

        browseClassButton = new ToolbarButton(CONSTANTS.browseClass());
        browseClassButton.setTooltip(CONSTANTS.browseClass());
        browseClassButton.setIconCls(Icon.BROWSE_CLASS.getIconName());
        browseClassButton.disable();
        
        browseClassButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                viewHierarchy();
            }
        });
        
        toolbar.addButton(browseClassButton);

        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();

        duplicateButton = new ToolbarButton(CONSTANTS.duplicate());
        duplicateButton.setTooltip(CONSTANTS.duplicate());
        duplicateButton.setIconCls(CommonIcons.COPY.getIconName());
        duplicateButton.disable();
        
        duplicateButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                duplicateBizRule(getSelectionModel().getSelected());
            }
        });
        
        toolbar.addButton(duplicateButton);

        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();

        editConditionsButton =
            new ToolbarButton(StringUtil.addEllipsis(COMMON_CONSTANTS.edit()));
        
        editConditionsButton.setTooltip(
            StringUtil.addEllipsis(CONSTANTS.editBusinessRuleConditions())
        );
        
        editConditionsButton.setIconCls(CommonIcons.EDIT.getIconName());
        editConditionsButton.disable();
        
        editConditionsButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                editBizRuleConditions(getSelectionModel().getSelected());
            }
        });
        
        toolbar.addButton(editConditionsButton);

        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();

        toolbar.addButton(deleteButton);
        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSeparator();
        toolbar.addSpacer();
        toolbar.addSpacer();

        ToolbarButton editListsButton =
            new ToolbarButton(StringUtil.addEllipsis(CONSTANTS.editLists()));
        
        editListsButton.setTooltip(
            StringUtil.addEllipsis(CONSTANTS.editLists()));
        
        editListsButton.setIconCls(Icon.VALUE_LIST_EDIT.getIconName());
        
        editListsButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                showEditValueListsDialog();
            }
        });
        
        toolbar.addButton(editListsButton);
    }

    @Override
    protected Record createNewRecord() {
        // The base record is filled with a fresh negative ID, a default label and medium priority.
        // The conditions-edited flag is set so that a new rule with no conditions is counted in
        // doSave's warning.
        Record r = super.createNewRecord();

        r.set(FIELD_BR_ID, getNewRecordId());
        r.set(FIELD_BR_LABEL, CONSTANTS.newBusinessRule());
        r.set(FIELD_PRIORITY, Priority.MEDIUM.getValue());
        r.set(FIELD_CONDITIONS_EDITED, true);

        return r;
    }

    @Override
    protected String getEmptyText() {
        return CONSTANTS.noBusinessRulesFound();
    }

    @Override
    protected String getInitialFilterComboValue() {
        return FIELD_BR_ID;
    }

    @Override
    protected SortState getInitialSortState() {
        return new SortState(FIELD_BR_ID, SortDir.ASC);
    }

    @Override
    protected String getKeyField() {
        return FIELD_BR_ID;
    }

    @Override
    protected String getLabelField() {
        return FIELD_BR_LABEL;
    }

    @Override
    protected void populateGrid(BizRule[] bizRules) {
        // Each row is positional and matches BIZ_RULE_FIELDS. Both flags start false for rules
        // loaded from the server, so an untouched saved rule never triggers the missing-conditions
        // warning.
        Object[][] data = new Object[bizRules.length][BIZ_RULE_FIELDS.length];

        for (int i = 0; i < bizRules.length; i++) {
            data[i][0] = bizRules[i].getId();
            data[i][1] = bizRules[i].getLabel();
            data[i][2] = bizRules[i].getClazz();
            data[i][3] = bizRules[i].getClazzDescription();
            data[i][4] = bizRules[i].getPriority().getValue();
            data[i][5] = false;
            data[i][6] = false;
        }

        Store store = getStore();

        // A new memory proxy and a load replace the store's contents with this page.
        store.setDataProxy(new MemoryProxy(data));
        store.load();
    }

    private void applyCode(String code, String codeDescription) {
        // The code is written to every selected row, not just one, so a single drop or apply can
        // classify many rules.
        for (Record r : getSelectionModel().getSelections()) {
            r.set(FIELD_CLASS, code);
            r.set(FIELD_CLASS_DESCRIPTION, codeDescription);
        }
    }

    private void viewHierarchy() {
        // The first selected row is used; the callers that reach this are enabled only when
        // exactly one row is selected.
        Record r = getSelectionModel().getSelected();
        if (r != null)
            eventChannel.viewHierarchy(r.getAsString(FIELD_CLASS));
    }

    @Override
    protected void doRefresh(String sortColumn, boolean ascending,
                             String filterText, String filterColumn, int page,
                             CallbackHandler<ResultsPage<BizRule>> callback) {
        // Clear existing business rule conditions and reset new business rule
        // counter in case a refresh was requested. Otherwise, new business
        // rule IDs will be out of sync with IDs stored in the associated
        // business rule conditions dictionary.
        bizRuleConditions.clear();
        // The inherited refresh is asked for page size 100, and the macros field goes along with
        // every RuleService call in this class.
        nextBizRuleId = -1;

        RuleService.Util.getInstance().getBizRules(sortColumn, ascending,
                                                   filterText, filterColumn,
                                                   page, 100, macros,
                                                   callback);
    }

    /**
     * Builds a transfer object from a grid row. The sign of the ID picks the edit action: -3
     * becomes ADD and 42 becomes CHANGE. An ID of 0 would be sent as CHANGE.
     */
    private BizRule getBizRuleForRecord(Record record) {
        BizRule bizRule = new BizRule();
        bizRule.setId(record.getAsInteger(FIELD_BR_ID));
        bizRule.setClazz(record.getAsString(FIELD_CLASS));
        bizRule.setClazzDescription(record.getAsString(FIELD_CLASS_DESCRIPTION));
        bizRule.setLabel(record.getAsString(FIELD_BR_LABEL));
        bizRule.setPriority(
            Priority.fromValue(record.getAsString(FIELD_PRIORITY)));
        bizRule.setEditAction(
            bizRule.getId() < 0 ? EditAction.ADD : EditAction.CHANGE);

        return bizRule;
    }

    @Override
    protected void doSave(Record[] modifiedRecords) {
        final List<BizRule> modifiedEntries = new ArrayList<BizRule>();
        final Map<Integer, String> deletedKeyIntMap =
            new HashMap<Integer, String>();
        
        // Deleted keys are held as strings, so each is parsed to the integer key the service
        // expects.
        for (Map.Entry<String,String> deletedKey : deletedKeys.entrySet()) {
            deletedKeyIntMap.put(Integer.parseInt(deletedKey.getKey()),
                                 deletedKey.getValue());
        }

        int bizRulesWithoutConditions = 0;
        int bizRulesWithoutClass = 0;
        
        for (Record record : modifiedRecords) {
            BizRule bizRule = getBizRuleForRecord(record);

            modifiedEntries.add(bizRule);

            // A rule counts as missing conditions only when its flag is set and the map has no
            // list, or an empty list, for its ID. Loaded rules whose conditions were never opened
            // keep the flag false and are not counted.
            if (record.getAsBoolean(FIELD_CONDITIONS_EDITED) &&
                (!bizRuleConditions.containsKey(bizRule.getId()) ||
                 bizRuleConditions.get(bizRule.getId()).isEmpty()))
                ++bizRulesWithoutConditions;
            
            if (bizRule.getClazz() == null || bizRule.getClazz().isEmpty())
                ++bizRulesWithoutClass;
        }

        // Wrapped in a command so it can run either at once or after the confirmation. The full
        // condition map is sent, not only the entries of the modified rows.
        final Command saveBizRules = new Command() {
            public void execute() {
                ExtUIUtils.maskPanel(BizRuleEditorPanel.this,
                                     COMMON_CONSTANTS.saving());

                RuleService.Util.getInstance().updateBizRules(modifiedEntries,
                    deletedKeyIntMap, bizRuleConditions, macros, onSaveCallback);
            }
        };

        if ((bizRulesWithoutConditions > 0) || (bizRulesWithoutClass > 0)) {
            String confirmMessage = "";

            // The message is chosen by which counts are positive. With 2 rules lacking conditions
            // and 1 lacking a class, the combined message gets both counts; with only class-less
            // rules, only that count is shown.
            if ((bizRulesWithoutConditions > 0) && (bizRulesWithoutClass > 0))
                confirmMessage = MESSAGES.confirmDiscardBizRulesWithoutClassAndCondition(
                                    bizRulesWithoutConditions, bizRulesWithoutClass);
            else if (bizRulesWithoutClass > 0)
                confirmMessage = MESSAGES.confirmDiscardBizRulesWithoutClass(
                                    bizRulesWithoutClass);
            else
                confirmMessage = MESSAGES.confirmDiscardBizRulesWithoutConditions(
                                    bizRulesWithoutConditions);
            
            MessageBox.confirm(
                    MESSAGES.confirmDiscardTitle(getTitleText()), confirmMessage,
                    new MessageBox.ConfirmCallback() {
                        public void execute(String btnID) {
                            // Anything but "yes" leaves all edits in the grid and sends nothing.
                            if ("yes".equalsIgnoreCase(btnID))
                                saveBizRules.execute();
                        }
                    });
        } else
            saveBizRules.execute();
    }

    /**
     * Opens the condition dialog from one of three sources. A list already in the map is reused. A
     * row with ID 0 or below and no map entry starts with an empty list. A saved rule that has not
     * been edited loads its conditions from the server. Cancelling at any point leaves the map
     * unchanged.
     */
    private void editBizRuleConditions(final Record bizRuleRecord) {
        if (bizRuleRecord == null)
            return;

        final int bizRuleId = bizRuleRecord.getAsInteger(FIELD_BR_ID);

        BizRuleConditionEditorDialog.Listener onEditBizRuleConditionsListener =
            new BizRuleConditionEditorDialog.Listener() {
            public void onEditConditions(List<BizRuleCondition> conds) {
                // The dialog's result replaces any earlier list under the captured ID. Setting the
                // flag makes doSave check this rule for an empty condition list.
                bizRuleConditions.put(bizRuleId, conds);

                bizRuleRecord.set(FIELD_CONDITIONS_EDITED, true);

                // There's got to be a better way of forcing the grid to update
                // that single row...
                bizRuleRecord.set(FIELD_BR_ID, bizRuleId - 1);
                // The ID is temporarily changed to a different value and then set back; the row's
                // final ID is the same as before.
                bizRuleRecord.set(FIELD_BR_ID, bizRuleId);
            }
        };

        final List<BizRuleCondition> conditions;

        if ((bizRuleConditions.get(bizRuleId) == null) && (bizRuleId <= 0))
            conditions = new ArrayList<BizRuleCondition>();
        else
            conditions = bizRuleConditions.get(bizRuleId);

        // A non-null list means the conditions are already known on the client, so only the value
        // lists need to be fetched.
        if (conditions != null) {
            // If this BR already has conditions, then retrieve recommended
            // values only.
            ExtUIUtils.maskPanel(this, COMMON_CONSTANTS.loading());
            
            RuleService.Util.getInstance().getBizRuleValueLists(macros,
                new CallbackHandler<BizRuleValueList[]>() {
                    @Override
                    protected void handleSuccess(BizRuleValueList[] result) {
                        // The picker proxy is built when the reply arrives, so it reflects the
                        // grid as it stands at that moment, without this rule.
                        BizRuleConditionEditorDialog dlg =
                            new BizRuleConditionEditorDialog(bizRuleId,
                                createBizRuleDataProxy(bizRuleId),
                                Arrays.asList(result), conditions,
                                bizRuleFields, macros,
                                onEditBizRuleConditionsListener);
                        ExtUIUtils.unmaskPanel(BizRuleEditorPanel.this);
                        dlg.show();
                    }
                    
                    @Override
                    protected void handleFailure(Throwable t) {
                        ExtUIUtils.unmaskPanel(BizRuleEditorPanel.this);
                        super.handleFailure(t,
                                            "Error retrieving business rule value lists: ");
                    }
                });
        } else {
            // Else load conditions and recommended values.
            ExtUIUtils.maskPanel(this, COMMON_CONSTANTS.loading());
            
            // Neither the local map nor a new-row default applies, so one call returns both the
            // rule's stored conditions and the value lists.
            RuleService.Util.getInstance().getBizRuleConditionEditorBean(bizRuleId,
                macros, new CallbackHandler<BizRuleConditionEditorBean>() {
                    @Override
                    protected void handleSuccess(BizRuleConditionEditorBean result) {
                        List<BizRuleCondition> cond =
                            Arrays.asList(result.getConditions());
                        
                        BizRuleConditionEditorDialog dlg =
                            new BizRuleConditionEditorDialog(bizRuleId,
                                createBizRuleDataProxy(bizRuleId),
                                Arrays.asList(result.getValueLists()), cond,
                                bizRuleFields, macros,
                                onEditBizRuleConditionsListener);
                        ExtUIUtils.unmaskPanel(BizRuleEditorPanel.this);
                        dlg.show();
                    }

                    @Override
                    protected void handleFailure(Throwable t) {
                        ExtUIUtils.unmaskPanel(BizRuleEditorPanel.this);
                        super.handleFailure(t,
                                            "Error retrieving business rule conditions: ");
                    }
                });
        }
    }

    /**
     * Looks up the source conditions the same three ways as editBizRuleConditions, then appends a
     * new unsaved row that copies the source's label, class, description and priority.
     */
    private void duplicateBizRule(final Record bizRuleRecord) {
        if (bizRuleRecord == null) return;

        final int bizRuleId = bizRuleRecord.getAsInteger(FIELD_BR_ID);

        // Assume that if the BR has conditions, then it has been edited, and
        // conditions are in the conditions dictionary. This will save a round
        // trip to the server (although perhaps the conditions have actually
        // been deleted, but whatever.)
        List<BizRuleCondition> bizRuleConds = bizRuleConditions.get(bizRuleId);

        // A new row with no map entry has no conditions anywhere, so an empty list is used instead
        // of asking the server.
        if ((bizRuleConds == null) && (bizRuleId <= 0))
            bizRuleConds = new ArrayList<BizRuleCondition>();

        CallbackHandler<BizRuleCondition[]> loadConditionsCallback =
            new CallbackHandler<BizRuleCondition[]>() {
                @Override
                protected void handleSuccess(BizRuleCondition[] conds) {
                    // createNewRecord assigns the next negative ID and sets the conditions-edited
                    // flag, so a copy without conditions will be counted in doSave's warning.
                    Record newBizRuleRecord = createNewRecord();
                    int newBizRuleId = newBizRuleRecord.getAsInteger(FIELD_BR_ID);
                    // The label is the localized "copy of" message around the original label. It
                    // is cut to 100 characters to match the name editor's limit.
                    String newBizRuleLabel =
                        MESSAGES.copyOf(bizRuleRecord.getAsString(FIELD_BR_LABEL));

                    // Label can't be more than 100 characters, chop if needed.
                    if (newBizRuleLabel.length() > 100)
                        newBizRuleLabel = newBizRuleLabel.substring(0, 100);

                    newBizRuleRecord.set(FIELD_BR_LABEL, newBizRuleLabel);
                    newBizRuleRecord.set(FIELD_CLASS,
                                         bizRuleRecord.getAsString(FIELD_CLASS));
                    newBizRuleRecord.set(FIELD_CLASS_DESCRIPTION,
                                         bizRuleRecord.getAsString(FIELD_CLASS_DESCRIPTION));
                    newBizRuleRecord.set(FIELD_PRIORITY,
                                         bizRuleRecord.getAsString(FIELD_PRIORITY));

                    if (conds.length > 0) {
                        // The new business rule must have the same conditions
                        // as the original, but with the new business rule ID.
                        List<BizRuleCondition> newConds =
                            new ArrayList<BizRuleCondition>();

                        for (int i = 0; i < conds.length; ++i) {
                            // Each condition is copy-constructed and given the new rule's ID.
                            // Saving a copy therefore never touches the source rule's conditions.
                            BizRuleCondition newCond =
                                new BizRuleCondition(conds[i]);

                            newCond.setBizRuleId(newBizRuleId);

                            newConds.add(newCond);
                        }

                        bizRuleConditions.put(newBizRuleId, newConds);
                        newBizRuleRecord.set(FIELD_CONDITIONS_EDITED, true);
                    }
                    
                    // The mask is removed even on the local path, where none was applied; on the
                    // server path this ends the loading mask.
                    ExtUIUtils.unmaskPanel(BizRuleEditorPanel.this);
                    add(newBizRuleRecord);
                }

                @Override
                protected void handleFailure(Throwable t) {
                    ExtUIUtils.unmaskPanel(BizRuleEditorPanel.this);
                    super.handleFailure(t,
                                        "Error retrieving business rule conditions: ");
                }
            };

        // Conditions known locally are passed straight to the callback through onSuccess, with no
        // server call and no mask.
        if (bizRuleConds != null)
            loadConditionsCallback.onSuccess(bizRuleConds.toArray(
                                                 new BizRuleCondition[bizRuleConds.size()]));
        else {
            // Load the existing conditions from the database; the callback
            // stores them under the new business rule's ID.
            ExtUIUtils.maskPanel(this, COMMON_CONSTANTS.loading());
            
            RuleService.Util.getInstance().getBizRuleConditions(bizRuleId, macros,
                                                      loadConditionsCallback);
        }
    }

    private void showEditValueListsDialog() {
        // The panel stays masked until the value lists arrive and the manager dialog is open, or
        // until the call fails.
        ExtUIUtils.maskPanel(this, COMMON_CONSTANTS.loading());
        
        RuleService.Util.getInstance().getBizRuleValueLists(macros,
                new CallbackHandler<BizRuleValueList[]>() {
                    @Override
                    protected void handleSuccess(BizRuleValueList[] allLists) {
                        BizRuleValueListManagerDialog dlg =
                            new BizRuleValueListManagerDialog(new ArrayList<BizRuleValueList>(Arrays.asList(allLists)),
                                macros, new BizRuleValueListManagerDialog.Listener() {
                                    // Updates reported by the dialog are not applied to this
                                    // panel.
                                    public void onBizRuleValueListUpdated(List<BizRuleValueList> valueLists) {
                                    }
                                });
                        dlg.show();
                        ExtUIUtils.unmaskPanel(BizRuleEditorPanel.this);
                    }
                    
                    @Override
                    protected void handleFailure(Throwable t) {
                        ExtUIUtils.unmaskPanel(BizRuleEditorPanel.this);
                        super.handleFailure(t, "Error loading value lists: ");
                    }
                });
    }

    // Creates a data proxy filled with all modified business rules, i.e., the
    // full business rule grid as shown on the screen.
    private BizRulePickerDataProxy createBizRuleDataProxy(int excludeBizRuleId) {
        // The list is sized to the current row count. When the store is empty, no records are read
        // and an empty list is passed on.
        List<BizRule> bizRules = new ArrayList<BizRule>(getStore().getCount());

        if (getStore().getCount() > 0) {
            Record[] records = getStore().getRecords();
           
            for (Record r : records)
                bizRules.add(getBizRuleForRecord(r));
        }
        
        // The picker also receives the IDs of deleted and modified rows along with the rule to
        // leave out.
        return BizRulePickerDataProxy.create(
            excludeBizRuleId, bizRules, getDeletedBizRuleKeysAsSet(),
            getModifiedBizRuleKeysAsSet(), macros);
    }

    private Set<Integer> getDeletedBizRuleKeysAsSet() {
        // deletedKeys holds string keys; each is parsed into an Integer for the service calls.
        Set<Integer> deletedBizRuleKeys = new HashSet<Integer>();
        
        for (String key : deletedKeys.keySet())
            deletedBizRuleKeys.add(Integer.parseInt(key));
        
        return deletedBizRuleKeys;
    }

    private Set<Integer> getModifiedBizRuleKeysAsSet() {
        Set<Integer> modifiedBizRuleKeys = new HashSet<Integer>();
        // Collects the IDs of rows the store reports as modified, including the negative IDs of
        // unsaved rows.
        Record[] modifiedRecords = getStore().getModifiedRecords();
        
        for (Record r : modifiedRecords)
            modifiedBizRuleKeys.add(r.getAsInteger(FIELD_BR_ID));
        
        return modifiedBizRuleKeys;
    }

    @Override
    protected int getFirstEditableColumnIndex() {
        // Index 1 is the name column; the ID column at index 0 is read-only.
        return 1;
    }

    @Override
    protected void add(Record newRecord) {
        // New rows are appended, so the view is scrolled to the bottom to bring the added row into
        // view.
        super.add(newRecord);
        ExtGridUtils.scrollGridToBottom(getView());
    }

    @Override
    public void setLanguage(String language, String country) {
        super.setLanguage(language, country);
        // Reloads the rules once the language has changed.
        refreshCommand.execute();
    }

    /**
     * Turns what the user typed into the value the server filters on. For the priority column, a
     * single character equal to a priority code (ignoring case) maps to that code. Otherwise the
     * text becomes a pattern in which "?" means one optional character and "*" means any run of
     * characters. It is matched in full against each lowercased display text, and the first match
     * gives the code. Class filters have their hyphens removed, so "12-34" becomes "1234".
     */
    @Override
    protected String getFilterText() {
        String filterTextValue = filterText.getValueAsString();

        if ((filterTextValue != null) &&
                (filterTextValue.trim().length() > 0)) {
            if (FIELD_PRIORITY.equals(filterByCombo.getValueAsString())) {
                // Support both English and foreign-language search for
                // "High", "Medium", and "Low", so that a foreign-language
                // user can type in their custom priority names to search
                // for them, and in English no matter what language they're
                // in.
                String trimmedValue = filterTextValue.trim();

                if (trimmedValue.length() == 1) {
                    // Check for the priority codes themselves.
                    if (Priority.HIGH.getValue().equalsIgnoreCase(
                            trimmedValue))
                        return Priority.HIGH.getValue();
                    else if (Priority.MEDIUM.getValue().equalsIgnoreCase(
                            trimmedValue))
                        return Priority.MEDIUM.getValue();
                    else if (Priority.LOW.getValue().equalsIgnoreCase(
                            trimmedValue))
                        return Priority.LOW.getValue();
                }

                // Might be a lowercase search term in foreign language, such
                // as "haute" instead of "High".
                String regex =
                    trimmedValue.toLowerCase()
                        .replace("?", ".?")
                        .replace("*", ".*");
                
                for (String[] priorities : PRIORITIES_TEXT) {
                    // A typed pattern that fails to compile throws here; the exception is caught
                    // and the next priority is tried.
                    try {
                        if (priorities[0].toLowerCase().matches(regex))
                            return priorities[1];
                    } catch (Exception e) {}
                }
            } else if (FIELD_CLASS.equals(filterByCombo.getValueAsString()))
                // Try removing any "-" characters in the search term.
                return filterTextValue.replace("-", "");
        }
        
        // With no translation found, the raw untrimmed text is returned as typed.
        return filterTextValue;
    }

    @Override
    protected String getTitleText() {
        return CONSTANTS.businessRules();
    }

    /**
     * Escapes text for the HTML alert bodies, with null passed through as null. The ampersand is
     * replaced first so the entities added by the later replacements are not escaped again: "a<b"
     * becomes "a&lt;b".
     */
    private static String htmlEscape(String s) {
        if (s == null)
            return s;
        return s.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    @Override
    protected void delete() {
        // Each selected row becomes a rule object, giving the server what it needs to check for
        // other rules that still link to these.
        List<BizRule> rules = new ArrayList<BizRule>();
        Record[] records = getSelectionModel().getSelections();
        
        for (Record r : records)
            rules.add(getBizRuleForRecord(r));

        ExtUIUtils.maskPanel(this, COMMON_CONSTANTS.loading());
        
        // Keys already marked for deletion go along with the check, so links from rules the user
        // has already deleted can be taken into account.
        RuleService.Util.getInstance().checkForLinkedBizRules(rules,
            getDeletedBizRuleKeysAsSet(), macros, new CallbackHandler<Object>() {
                @Override
                protected void handleSuccess(Object result) {
                    ExtUIUtils.unmaskPanel(BizRuleEditorPanel.this);
                    // Only a successful check runs the inherited delete, which removes the rows;
                    // the store listener then drops their conditions from the map.
                    BizRuleEditorPanel.super.delete();
                }
                
                @Override
                protected void handleFailure(Throwable t) {
                    ExtUIUtils.unmaskPanel(BizRuleEditorPanel.this);
                    
                    // A linked-rules failure lists every linking rule's label, each on its own
                    // line, in the same format as a failed save; the selected rows stay in the
                    // grid.
                    if (t instanceof BizRuleHasLinkedBizRulesException) {
                        BizRuleHasLinkedBizRulesException ex =
                            (BizRuleHasLinkedBizRulesException)t;
                        
                        StringBuilder msg = new StringBuilder();

                        msg.append("<br/>");
                        for (BizRuleDescriptor b : ex.getLinkedBizRules()) {
                            msg.append("<br/>").append(htmlEscape(b.getLabel()));
                        }
                        
                        MessageBox.alert(
                            GridEditorPanel.CONSTANTS.errorDeletingBusinessRule(),
                            GridEditorPanel.MESSAGES.deleteLinkedBizRuleError(
                                htmlEscape(ex.getBizRule().getLabel()), msg.toString()
                            )
                        );
                    } else
                        super.handleFailure(t, "Error checking deleted record(s): ");
                }
            });
    }
}
