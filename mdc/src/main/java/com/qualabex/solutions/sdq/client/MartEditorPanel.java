package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtRenderers;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.gwt.client.util.StringUtil;
import com.qualabex.solutions.sdq.client.i18n.ConstantsWithLookup;
import com.qualabex.solutions.sdq.client.i18n.Messages;
import com.qualabex.solutions.sdq.client.model.CRLMetadata;
import com.qualabex.solutions.sdq.client.model.DataFile;
import com.qualabex.solutions.sdq.client.model.DataMartField;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.model.DataType;
import com.qualabex.solutions.sdq.client.model.SuggestedField;
import com.qualabex.solutions.sdq.client.service.DataMartException;
import com.qualabex.solutions.sdq.client.service.DataMartValidationError;
import com.qualabex.solutions.sdq.client.service.MartService;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.fenvozo.client.core.EventCallback;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.Ext;
import com.fenvozo.client.core.ListenerConfig;
import com.fenvozo.client.core.Position;
import com.fenvozo.client.core.RegionPosition;
import com.fenvozo.client.core.SortDir;
import com.fenvozo.client.data.ArrayReader;
import com.fenvozo.client.data.BooleanFieldDef;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.RecordDef;
import com.fenvozo.client.data.SimpleStore;
import com.fenvozo.client.data.SortState;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.data.event.StoreListenerAdapter;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.KeyListener;
import com.fenvozo.client.widgets.form.ComboBox;
import com.fenvozo.client.widgets.form.FormPanel;
import com.fenvozo.client.widgets.form.NumberField;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.form.event.ComboBoxListenerAdapter;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.EditorGridPanel;
import com.fenvozo.client.widgets.grid.GridEditor;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.RowSelectionModel;
import com.fenvozo.client.widgets.grid.event.EditorGridListenerAdapter;
import com.fenvozo.client.widgets.grid.event.GridCellListenerAdapter;
import com.fenvozo.client.widgets.grid.event.GridRowListenerAdapter;
import com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.fenvozo.client.widgets.layout.AnchorLayoutData;
import com.fenvozo.client.widgets.layout.BorderLayout;
import com.fenvozo.client.widgets.layout.BorderLayoutData;
import com.fenvozo.client.widgets.menu.BaseItem;
import com.fenvozo.client.widgets.menu.Item;
import com.fenvozo.client.widgets.menu.Menu;
import com.fenvozo.client.widgets.menu.event.BaseItemListenerAdapter;
import com.fenvozo.client.widgets.menu.event.MenuListenerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Allows the viewing, editing and creating of Data Marts (a Data Mart is a set
 * of fields as well as the information about which CRL is to be used for the
 * match process and which file contains the data to be matched).
 */
public class MartEditorPanel extends Panel {

    private FormPanel martPropsPanel;

    /**
     * The Data Mart that is currently being looked at.
     */
    private DataMartMetadata dataMart;

    /**
     * The fields that are displayed in this edit panel.
     */
    EditorGridPanel fieldGrid;

    private TextField nameField;
    private TextField descField;
    private NumberField matchCountField;
    private ComboBox crlCombo;
    ComboBox dataFileCombo;
    private ComboBox bizRuleFieldCombo;
    private TextField createdDateField;
    private TextField createdByField;

    private Button saveButton;
    private ToolbarButton addButton;
    private ToolbarButton deleteButton;
    private ToolbarButton suggestButton;

    /**
     * Stores all of the CRLs for this project, where the keys are the CRL IDs
     * and the values are the CRL metadata.
     */
    private Map<String, CRLMetadata> crlMap = new HashMap<String, CRLMetadata>();

    /*
     * Used to create new records for the grid.
     */
    private RecordDef fieldRecordDef;

    /**
     * This is set to true any time the user makes a change that needs to be
     * saved.
     */
    private boolean isDirty;

    /**
     * If this is false, then some of the fields are not available because one
     * of the records has been used in a match process at some point.
     */
    private boolean allowFullEditing;

    //@formatter:off

    static final Constants COMMON_CONSTANTS 
        = Constants.Util.getInstance();

    protected static final com.qualabex.solutions.sdq.client.i18n.Constants CONSTANTS 
        = com.qualabex.solutions.sdq.client.i18n.Constants.Util.getInstance();
    
    protected static final ConstantsWithLookup LOOKUP_CONSTANTS 
        = ConstantsWithLookup.Util.getInstance();

    private static final Messages MESSAGES
        = Messages.Util.getInstance();

    private static final String FIELD_NAME = "NAME";
    private static final String FIELD_LABEL = "LABEL";
    private static final String FIELD_BIZRULE_NAME = "BIZRULE_NAME";
    private static final String FIELD_PROC_FLAG = "PROC_FLAG"; 
    private static final String FIELD_LANG_FLAG = "LANG_FLAG";
    private static final String FIELD_MR_FLAG = "MR_FLAG"; 
    private static final String FIELD_CALC_FLAG = "CALC_FLAG";
    private static final String FIELD_FORMULA = "FORMULA";
    private static final String FIELD_TYPE = "TYPE";
    
    private static final String FIELD_TEXT = "TEXT";
    private static final String FIELD_VALUE = "VALUE";
    private static final String VALUE_UPLOAD_NEW_FILE = "UPLOAD_NEW_FILE";

    private static final RecordDef dataFileRecordDef 
        = new RecordDef(new FieldDef[] { new StringFieldDef(FIELD_TEXT),
                                         new StringFieldDef(FIELD_VALUE) });
    
    // Backspace, delete and the C, X and V keys in upper and lower case.
    private static final int [] keyCodesToListen = 
        new int [] { EventObject.BACKSPACE, EventObject.DELETE,
                     67, 99,
                     88, 120,
                     86, 118 };
    
    //@formatter:on

    /**
     * This will be called whenever the Data Mart is saved successfully or not
     * saved successfully.
     */
    private CallbackHandler<DataMartMetadata> saveCallback = new CallbackHandler<DataMartMetadata>() {

        @Override
        protected void handleSuccess(DataMartMetadata savedMetadata) {
            // The saved result reloads the panel without the limited-edit alert, which also clears
            // the dirty flag.
            setDataMart(savedMetadata, false);
            ExtUIUtils.unmaskPanel(MartEditorPanel.this);
        }

        @Override
        protected void handleFailure(Throwable caught) {
            // The mask is removed before any alert so the panel is usable once the message is
            // closed.
            ExtUIUtils.unmaskPanel(MartEditorPanel.this);

            if (caught instanceof DataMartException) {
                StringBuffer message = new StringBuffer(
                        CONSTANTS.pleaseCorrectMartErrors() + "<br/><br/>");

                // Each validation error becomes one line, its looked-up message followed by any
                // extra text.
                for (DataMartValidationError error : ((DataMartException) caught)
                        .getErrors()) {

                    message
                            .append(LOOKUP_CONSTANTS.getString(error
                                    .getErrorMessageKey()));

                    if (error.hasAdditionalText()) {
                        message.append(" ");
                        message.append(error.getAdditionalText());
                    }

                    message.append("<br/>");
                }

                MessageBox.alert(CONSTANTS.dataMartValidationError(), message
                        .toString());
            } else {
                super.handleFailure(caught, "Error saving data mart: ");
            }
        }
    };

    /**
     * This is a callback that runs after a suggest fields request is attempted.
     * If it was successful, then the suggested fields are added to the edit
     * panel.
     */
    CallbackHandler<SuggestedField []> suggestCallback
            = new CallbackHandler<SuggestedField []>() {

        @Override
        protected void handleSuccess(SuggestedField [] suggestedFields) {
            // The fields are loaded before the mask is removed, so the user never sees the old
            // rows unmasked.
            MartEditorPanel.this.addSuggestedFields(suggestedFields);
            ExtUIUtils.unmaskPanel(MartEditorPanel.this);
        }

        @Override
        protected void handleFailure(Throwable caught) {
            ExtUIUtils.unmaskPanel(MartEditorPanel.this);
            
            if (caught instanceof DataMartException) {
                StringBuilder message = new StringBuilder();
                
                for (DataMartValidationError error
                        : ((DataMartException) caught).getErrors()) {
                    
                    message.append(
                        LOOKUP_CONSTANTS.getString(error.getErrorMessageKey()));
                    
                    if (error.hasAdditionalText()) {
                        message.append(" ");
                        message.append(error.getAdditionalText());
                    }
                    
                    message.append("<br/>");
                }

                MessageBox.alert(
                        CONSTANTS.dataMartValidationError(),
                        message.toString());
            } else {
                super.handleFailure(
                        caught,
                        "Error suggesting fields: ");                
            }
        }
    };

    private EventCallback changeListener = new EventCallback() {

        public void execute(EventObject e) {
            setDirty(true);
        }
    };

    /**
     * Loads the CRLs into the crl combo box and makes them available to the
     * form.
     */
    private void loadCrls(CRLMetadata [] crls) {
        // Keys are the CRL ids as strings, matching the value column of the CRL combo.
        crlMap.clear(); // first remove any previous crls that may be in there.

        for (CRLMetadata crl : crls) {
            crlMap.put(Integer.toString(crl.getId()), crl);
        }

        // Each row is description then id, the combo's display and value fields in order.
        String [][] fields = new String [crls.length] [2];

        for (int i = 0; i < crls.length; i++) {
            fields[i][0] = crls[i].getDescription();
            fields[i][1] = Integer.toString(crls[i].getId());
        }

        MemoryProxy proxy = new MemoryProxy(fields);
        crlCombo.getStore().setDataProxy(proxy);
        crlCombo.getStore().load();
    }

    /**
     * Loads the specified data files into the data file combo box, adding the
     * "Upload New Data File" option at the top of the list.
     */
    private void loadDataFiles(DataFile [] dataFiles) {
        // Index 0 is the upload entry; files start at index 1, so two files give a three-row
        // array.
        String [][] fields = new String [dataFiles.length + 1] [2];

        fields[0][0] = CONSTANTS.uploadNewDataFile() + "...";
        fields[0][1] = VALUE_UPLOAD_NEW_FILE;

        for (int i = 0; i < dataFiles.length; i++) {
            fields[i + 1][0] = dataFiles[i].getName();
            fields[i + 1][1] = dataFiles[i].getPath();
        }

        dataFileCombo.getStore().setDataProxy(new MemoryProxy(fields));
        dataFileCombo.getStore().load();
    }

    /**
     * Constructs a new MartEditorPanel. This includes loading up the CRLs and
     * data files that were passed in.
     * 
     * @param crls
     *            The CRLs that can be chosen for a mart.
     * @param files
     *            The data files that can be chosen for a mart.
     */
    public MartEditorPanel(CRLMetadata [] crls, DataFile [] files) {
        setLayout(new BorderLayout());
        setBorder(false);

        BorderLayoutData layoutData = new BorderLayoutData(RegionPosition.WEST);
        layoutData.setMinSize(200);
        layoutData.setSplit(true);
        layoutData.setCollapseModeMini(true);
        add(createFormPanel(), layoutData);
        add(createFieldGrid(), new BorderLayoutData(RegionPosition.CENTER));

        loadCrls(crls);
        loadDataFiles(files);

        // Deferring the focus lets it happen after the constructor returns
        // and the panel has been displayed.
        DeferredCommand.addCommand(new Command() {

            @Override
            public void execute() {
                nameField.focus();
            }
        });
    }

    /**
     * This shows a new, blank Data Mart to edit. The name field will be enabled
     * instead of read-only (and editable).
     * 
     * @see #setDataMart(DataMartMetadata, boolean)
     */
    public void newDataMart() {
        // Clearing dataMart makes the next save add a new mart instead of editing one.
        dataMart = null;

        nameField.setValue("");
        nameField.setReadOnly(false);
        
        descField.setValue("");
        // New marts start with a match count of 5.
        matchCountField.setValue("5");
        
        dataFileCombo.setValue("");
        dataFileCombo.enable();
        
        crlCombo.setValue("");
        crlCombo.enable();
        
        createdByField.setVisible(false);
        createdDateField.setVisible(false);

        // The grid starts with one blank primary field, so delete stays disabled until a row is
        // selected.
        fieldGrid.getStore().setDataProxy(
            new MemoryProxy(new String [][] { getInitialBlankField() }));
        fieldGrid.getStore().load();

        allowFullEditing = true;
        crlCombo.setDisabled(false);
        addButton.setDisabled(false);
        deleteButton.setDisabled(true);
        suggestButton.setDisabled(false);

        setDirty(false);
    }

    /**
     * Sets the Data Mart that is currently being viewed and makes it possible
     * to edit and save it.
     * 
     * @param dataMart
     *            The mart to edit. The name field will be read-only.
     * 
     * @param showAlertIfNoEdit
     *            If full editing is not allowed, then show an alert informing
     *            the user of this. This could get annoying, so this parameter
     *            allows that alert to be turned off.
     */
    public void setDataMart(DataMartMetadata dataMart, boolean showAlertIfNoEdit) {
        this.dataMart = dataMart;

        nameField.setValue(dataMart.getName());
        nameField.setReadOnly(true);
        descField.setValue(dataMart.getDescription());
        dataFileCombo.setValue(dataMart.getFileName());
        matchCountField.setValue(dataMart.getMatchCount());
        crlCombo.setValue(dataMart.getCrlId());
        createdByField.setValue(dataMart.getCreatedBy());
        createdByField.setVisible(true);
        createdDateField.setValue(dataMart.getCreationDate());
        createdDateField.setVisible(true);

        DataMartField [] fields = dataMart.getFields();
        // Column order must match the RecordDef built in createFieldGrid (name, label, type,
        // bizrule, primary, language, reviewable, calculated, formula), because ArrayReader maps
        // array positions to fields by index.
        Object [][] fieldValues = new Object [fields.length] [9];

        for (int i = 0; i < fields.length; i++) {
            fieldValues[i][0] = fields[i].getIncomingName();
            fieldValues[i][1] = fields[i].getLabel();
            fieldValues[i][2] = fields[i].getDataType().name();
            fieldValues[i][3] = fields[i].getBizRuleName();
            fieldValues[i][4] = String.valueOf(fields[i].isPrimary());
            fieldValues[i][5] = String.valueOf(fields[i].isLanguage());
            fieldValues[i][6] = String.valueOf(fields[i].isReviewable());
            fieldValues[i][7] = String.valueOf(fields[i].isComputable());
            fieldValues[i][8] = fields[i].getFormula();
        }
        
        fieldGrid.getStore().setDataProxy(new MemoryProxy(fieldValues));
        fieldGrid.getStore().load();
        updateBizruleCombo(dataMart.getCrlId());

        // If there has been match process history for this mart, then lock some
        // of the fields so they can't be edited.
        allowFullEditing = !dataMart.hasMatchProcessHistory();
        // Marts with match history lock the CRL, data file and field list; name, description and
        // match count stay editable.
        crlCombo.setDisabled(!allowFullEditing);
        dataFileCombo.setDisabled(!allowFullEditing);
        addButton.setDisabled(!allowFullEditing);
        deleteButton.setDisabled(!fieldGrid.getSelectionModel().hasSelection() ||
                                 !allowFullEditing);
        suggestButton.setDisabled(!allowFullEditing);

        if (!allowFullEditing && showAlertIfNoEdit) {
            MessageBox.alert(CONSTANTS.onlyLimitedEditsWarningTitle(),
                    CONSTANTS.onlyLimitedEditsWarning());
        }

        // Loading values fires change listeners, so the flag is cleared last.
        setDirty(false);
    }

    /**
     * Sets the flag to indicate that the current data mart has changes that
     * need to be saved.
     */
    private void setDirty(boolean isDirty) {
        this.isDirty = isDirty;
        // The save button is enabled only while there are unsaved changes.
        saveButton.setDisabled(!isDirty);
    }

    /**
     * Updates the business rule combo box by setting the available values to
     * the biz rule fields for the specified CRL id.
     */
    private void updateBizruleCombo(String crlId) {
        // The id must exist in crlMap; an unknown id makes crl null and the next line throws.
        CRLMetadata crl = crlMap.get(crlId);
        String [] bizRuleFields = crl.getBizRuleFieldsAsArray();

        // One extra slot holds the none entry at index 0, with an empty value, so a field can have
        // no biz rule.
        String [][] fields = new String [bizRuleFields.length + 1] [2];

        // The initial field in the combo is a blank field.
        fields[0][0] = COMMON_CONSTANTS.noneListEntry();
        fields[0][1] = "";

        for (int i = 0; i < bizRuleFields.length; i++) {
            // For biz rule fields the displayed text and the stored value are the same name.
            fields[i + 1][0] = fields[i + 1][1] = bizRuleFields[i];
        }

        bizRuleFieldCombo.getStore().setDataProxy(new MemoryProxy(fields));
        bizRuleFieldCombo.getStore().load();

        if (crl.getUseBusinessRules()) {
            fieldGrid.showColumn(FIELD_BIZRULE_NAME);
        } else {
            fieldGrid.hideColumn(FIELD_BIZRULE_NAME);
        }
    }

    /**
     * Creates the form panel that contains the information about the mart such
     * as the name and the description.
     */
    private FormPanel createFormPanel() {
        martPropsPanel = new FormPanel(Position.TOP);
        martPropsPanel.setTitle(CONSTANTS.martProperties());
        martPropsPanel.setButtonAlign(Position.RIGHT);
        martPropsPanel.setPaddings(10);
        martPropsPanel.setWidth(300);
        martPropsPanel.setCollapsible(true);

        ListenerConfig lc = new ListenerConfig();
        // The short delay lets the key press reach the field before the listener reads its text.
        lc.setDelay(2);

        nameField = new TextField(CONSTANTS.name());
        nameField.addKeyPressListener(new EventCallback () {

            public void execute(EventObject eventObject) {
                
                // Key presses on a read-only name, or one left blank, do not mark the mart dirty.
                if (!nameField.isReadOnly() 
                        && !nameField.getText().trim().equals("")) {
        
                    setDirty(true);
                }                
            }
        }, lc);
        
        // Key press events do not cover backspace, delete, cut and paste, so these key codes are
        // listened to separately.
        nameField.addKeyListener(keyCodesToListen, new KeyListener() {

            public void onKey(int keyCode, EventObject evtObj) {
                if (!nameField.isReadOnly() 
                    && !nameField.getText().trim().equals("")) {
    
                    setDirty(true);
                }                
            }
        });

        descField = new TextField(COMMON_CONSTANTS.description());
        descField.addKeyPressListener(changeListener, lc);
        
        descField.addKeyListener(keyCodesToListen, new KeyListener() {

            public void onKey(int keyCode, EventObject evtObj) {
                if (!descField.getText().equals("")) {
                    setDirty(true);
                }                
            }
        });

        matchCountField = new NumberField(CONSTANTS.maxMatchCount());
        matchCountField.setAllowDecimals(false);
        matchCountField.setAllowNegative(false);
        matchCountField.addKeyPressListener(changeListener, lc);
        
        matchCountField.addKeyListener(keyCodesToListen, new KeyListener() {

            public void onKey(int keyCode, EventObject evtObj) {
                if (!matchCountField.getText().equals("")) {
                    setDirty(true);
                }                
            }
        });

        // A combo box that will let the user select the CRL to be used for this
        // Data Mart.
        SimpleStore crlStore = new SimpleStore(
                new String [] { FIELD_TEXT, FIELD_VALUE }, new String [0][0]);
        crlStore.load();

        crlCombo = new ComboBox(CONSTANTS.crl());
        crlCombo.setMode(ComboBox.LOCAL);
        crlCombo.setDisplayField(FIELD_TEXT);
        crlCombo.setValueField(FIELD_VALUE);
        crlCombo.setStore(crlStore);
        crlCombo.setEditable(false);
        crlCombo.setEmptyText(CONSTANTS.chooseCRL());
        crlCombo.addListener(new ComboBoxListenerAdapter() {

            public void onSelect(ComboBox combo, Record record, int index) {
                // The record value is the CRL id as a string, the same key used in crlMap.
                updateBizruleCombo(record.getAsString(FIELD_VALUE));

                // Clear out the existing bizrule values. This is a safe step to
                // take here and is less confusing to the user.  Otherwise there
                // could be biz rule values assigned that the user did not 
                // know about.
                Store s = fieldGrid.getStore();
                int count = s.getCount();

                for (int i = 0; i < count; i++) {
                    s.getAt(i).set(FIELD_BIZRULE_NAME, "");
                }

                s.commitChanges();
                setDirty(true);
            }
        });
        
        createdByField = new TextField(CONSTANTS.createdBy());
        createdByField.setReadOnly(true);
        createdByField.setVisible(false);
        
        createdDateField = new TextField(CONSTANTS.creationDate());
        createdDateField.setReadOnly(true);
        createdDateField.setVisible(false);
        
        martPropsPanel.add(nameField, new AnchorLayoutData("-10"));
        martPropsPanel.add(descField, new AnchorLayoutData("-10"));
        martPropsPanel.add(crlCombo, new AnchorLayoutData("-10"));
        martPropsPanel.add(createDataFileCombo(), new AnchorLayoutData("-10"));
        martPropsPanel.add(matchCountField, new AnchorLayoutData("-10"));
        martPropsPanel.add(createdDateField, new AnchorLayoutData("-10"));
        martPropsPanel.add(createdByField, new AnchorLayoutData("-10"));

        // Create a new Button to save the Data Mart.
        saveButton = new Button(COMMON_CONSTANTS.save());
        saveButton.setIconCls(CommonIcons.SAVE.getIconName());
        saveButton.addListener(new ButtonListenerAdapter() {

            public void onClick(Button button, EventObject e) {
                ExtUIUtils.maskPanel(MartEditorPanel.this,
                        COMMON_CONSTANTS.saving());

                // A null dataMart means a new mart, set by newDataMart; otherwise the existing one
                // is edited and keeps its id.
                if (dataMart == null) {
                    // A new Data Mart is being added.
                    MartService.Util.getInstance().addDataMart(
                            getEditedDataMart(), saveCallback);
                } else {
                    // An existing Data Mart is being edited.
                    MartService.Util.getInstance().editDataMart(
                            getEditedDataMart(), saveCallback);
                }                
            }
        });

        martPropsPanel.addButton(saveButton);
        return martPropsPanel;
    }

    /**
     * Creates the combo box that allows the user to select a data file to be
     * the data file to use for this Data Mart.
     */
    private ComboBox createDataFileCombo() {
        SimpleStore dataFileStore = new SimpleStore(
                new String [] { FIELD_TEXT, FIELD_VALUE }, new String [0][0]);
        dataFileStore.load();

        dataFileCombo = new ComboBox(CONSTANTS.dataFile());
        dataFileCombo.setMode(ComboBox.LOCAL);
        dataFileCombo.setDisplayField(FIELD_TEXT);
        dataFileCombo.setValueField(FIELD_VALUE);
        dataFileCombo.setStore(dataFileStore);
        dataFileCombo.setEditable(false);
        dataFileCombo.setEmptyText(CONSTANTS.chooseDataFile());
        dataFileCombo.addListener(new ComboBoxListenerAdapter() {

            public void onSelect(ComboBox combo, Record record, int index) {
                // Choosing the upload entry clears the combo so the marker value is never saved as
                // a file name, then opens the upload dialog.
                if (VALUE_UPLOAD_NEW_FILE.equals(combo.getValue())) {

                    dataFileCombo.setValue("");
                    new UploadDataFileDialog(
                            new UploadDataFileDialog.Listener() {

                        @Override
                        public void onFileUploaded(DataFile newDataFile) {
                            Record newRecord = dataFileRecordDef.createRecord(
                                new String [] { newDataFile.getName(),
                                                newDataFile.getPath() });

                            dataFileCombo.getStore().add(newRecord);
                            // The uploaded file is added to the store before being selected so the
                            // combo can show its name for the path value.
                            dataFileCombo.setValue(newDataFile.getPath());
                        }
                    }).show();
                }

                // Any selection, including the upload entry, marks the mart dirty.
                setDirty(true);
            }

        });

        return dataFileCombo;
    }

    /**
     * Creates the editor grid that contains all of the field information,
     * allowing the user to edit the field attributes.
     */
    private EditorGridPanel createFieldGrid() {
        FieldDef [] fields = new FieldDef [] {
            new StringFieldDef(FIELD_NAME),
            new StringFieldDef(FIELD_LABEL),
            new StringFieldDef(FIELD_TYPE),
            new StringFieldDef(FIELD_BIZRULE_NAME),
            new BooleanFieldDef(FIELD_PROC_FLAG),
            new BooleanFieldDef(FIELD_LANG_FLAG),
            new BooleanFieldDef(FIELD_MR_FLAG),
            new BooleanFieldDef(FIELD_CALC_FLAG),
            new StringFieldDef(FIELD_FORMULA) };

        fieldRecordDef = new RecordDef(fields);
        ArrayReader reader = new ArrayReader(fieldRecordDef);
        MemoryProxy proxy = new MemoryProxy(new Object [0][0]);
        final Store store = new Store(proxy, reader);
        store.setInitialSortState(new SortState(FIELD_NAME, SortDir.ASC));
        store.addStoreListener(new StoreListenerAdapter() {

            /* Because this is going to be a local datastore, commit changes as
             * soon as they happen, so that there is nothing to commit when the
             * user chooses to save.
             */
            public void onUpdate(Store store, Record record, Record.Operation operation) {
                store.commitChanges();
                // Store changes made while full editing is off do not enable the save button.
                if (allowFullEditing) setDirty(true);
            }
            
            public void onAdd(Store store, Record[] records, int index) {
            	store.commitChanges();
            	if (allowFullEditing) setDirty(true);
            }
            
            public void onRemove(Store store, Record record, int index) {
                store.commitChanges();                
                if (allowFullEditing) setDirty(true);
            }
        });
        store.load();

        // The combo box that is used when selecting the type of a field through
        // the grid editor.
        SimpleStore dataTypeStore = new SimpleStore(FIELD_TEXT, 
                new String [] {"STRING", "INTEGER", "REAL", "DATE" });
                
        dataTypeStore.load();
        
        final ComboBox fieldTypeComboBox = new ComboBox();
        fieldTypeComboBox.setStore(dataTypeStore);
        fieldTypeComboBox.setDisplayField(FIELD_TEXT);
        fieldTypeComboBox.setValueField(FIELD_TEXT);
        fieldTypeComboBox.setEditable(false);
        fieldTypeComboBox.addListener(new ComboBoxListenerAdapter() {

            public void onSelect(ComboBox combo, Record record, int index) {
                // Choosing a value ends the edit at once, so the grid commits it without another
                // click.
                fieldGrid.stopEditing();
            }
        });

        // The combo box used to allow the user to select a biz rule field for
        // the incoming field.
        SimpleStore bizRuleStore = new SimpleStore(
                new String [] { FIELD_TEXT, FIELD_VALUE }, new String [0][0]);
        bizRuleStore.load();

        bizRuleFieldCombo = new ComboBox();
        bizRuleFieldCombo.setStore(bizRuleStore);
        bizRuleFieldCombo.setDisplayField(FIELD_TEXT);
        bizRuleFieldCombo.setValueField(FIELD_VALUE);
        bizRuleFieldCombo.setEditable(false);
        bizRuleFieldCombo.addListener(new ComboBoxListenerAdapter() {

            public void onSelect(ComboBox combo, Record record, int index) {
                fieldGrid.stopEditing();
            }
        });

        // Create some grid editors, wrapping around the combo boxes and text
        // text fields. These will be available when attempting to edit the
        // corresponding cell.
        GridEditor typeGridEditor = new GridEditor(fieldTypeComboBox);
        GridEditor textGridEditor = new GridEditor(new TextField() {
            {
                // Name, label and formula share this editor, so none of them can be set blank
                // through it.
                setAllowBlank(false);
            }
        });
        
        GridEditor bizRuleEditor = new GridEditor(bizRuleFieldCombo);

        // The column configs for the EditorGridPanel; these determine which
        // fields will be present in the grid.
        ColumnConfig nameColumnConfig = new ColumnConfig(
                CONSTANTS.name(), FIELD_NAME, 120, true);
        nameColumnConfig.setEditor(textGridEditor);
        
        ColumnConfig labelColumnConfig = new ColumnConfig(
                CONSTANTS.label(), FIELD_LABEL, 120, true);
        labelColumnConfig.setEditor(textGridEditor);
        
        ColumnConfig typeColumnConfig = new ColumnConfig(
                CONSTANTS.type(), FIELD_TYPE, 80, true); 
        typeColumnConfig.setEditor(typeGridEditor);
        
        ColumnConfig bizRuleColumnConfig = new ColumnConfig(
                CONSTANTS.bizRuleField(), FIELD_BIZRULE_NAME, 120, true);
        bizRuleColumnConfig.setId(FIELD_BIZRULE_NAME);
        bizRuleColumnConfig.setEditor(bizRuleEditor);
        
        ColumnConfig formulaColumnConfig = new ColumnConfig(
                CONSTANTS.formula(), FIELD_FORMULA, 100, true);
        formulaColumnConfig.setEditor(textGridEditor); 
        
        ColumnConfig procFlagColumn = new ColumnConfig(
                CONSTANTS.primary(), FIELD_PROC_FLAG, 60, true);
        procFlagColumn.setRenderer(ExtRenderers.GRID_RADIO_BOOL_RENDERER);
        
        ColumnConfig langFlagColumn = new ColumnConfig(
                COMMON_CONSTANTS.language(), FIELD_LANG_FLAG, 80, true);
        langFlagColumn.setRenderer(ExtRenderers.GRID_RADIO_BOOL_RENDERER);
        
        ColumnConfig mrFlagColumn = new ColumnConfig(
                CONSTANTS.matchReviewer(), FIELD_MR_FLAG, 100, true);
        mrFlagColumn.setRenderer(ExtRenderers.GRID_BOOL_RENDERER);
        
        ColumnConfig calcColumnConfig = new ColumnConfig(
                CONSTANTS.calculated(), FIELD_CALC_FLAG, 100, true);
        calcColumnConfig.setRenderer(ExtRenderers.GRID_BOOL_RENDERER);
        
        ColumnConfig[] columns = new ColumnConfig [] { 
							    nameColumnConfig, 
							    labelColumnConfig,
							    typeColumnConfig, 
							    bizRuleColumnConfig,
							    procFlagColumn, 
							    langFlagColumn, 
							    mrFlagColumn,
							    calcColumnConfig,
							    formulaColumnConfig
							};

        // Actually assemble the grid and return it.
        fieldGrid = new EditorGridPanel();
        fieldGrid.setTitle(CONSTANTS.martFields());
        fieldGrid.setStore(store);
        fieldGrid.setColumnModel(new ColumnModel(columns));
        fieldGrid.setSelectionModel(new RowSelectionModel());
        fieldGrid.setClicksToEdit(1);
        fieldGrid.setTrackMouseOver(false);
        fieldGrid.setBorder(true);
        fieldGrid.setAutoScroll(true);
        fieldGrid.setEnableColumnHide(false);
        fieldGrid.setEnableColumnMove(false);
        fieldGrid.setTopToolbar(createFieldToolbar());

        final Menu contextMenu = createContextMenu();
        fieldGrid.getSelectionModel().addListener(new RowSelectionListenerAdapter() {

            public void onSelectionChange(RowSelectionModel selectionModel) {
                deleteButton.setDisabled(!selectionModel.hasSelection()
                                         || !allowFullEditing);
            }
        });

        fieldGrid.addGridRowListener(new GridRowListenerAdapter() {

            public void onRowContextMenu(GridPanel grid, int rowIndex,
                    EventObject e) {
                // The menu opens at the mouse position and the browser's own context menu is
                // suppressed.
                contextMenu.showAt(e.getXY());
                e.stopEvent();
            }
        });

        // On IE the columns are forced to fit the width of the grid.
        fieldGrid.getView().setForceFit(Ext.isIE());

        // Toggles the flag columns when their cells are clicked. Only one
        // field can be primary and only one can be the language field.
        fieldGrid.addGridCellListener(new GridCellListenerAdapter() {

            public void onCellClick(GridPanel grid, int rowIndex,
                    int colindex, EventObject e) {

                // If the mart has history, then the grid is read-only, so no
                // cell editing/selecting can be done.
                if (dataMart != null && dataMart.hasMatchProcessHistory()) {
                    return;
                }
                
                String field = grid.getColumnModel().getDataIndex(colindex);
                Store store = grid.getStore();
                Record record = store.getAt(rowIndex);
                
                boolean proc = record.getAsBoolean(FIELD_PROC_FLAG);
                boolean mr = record.getAsBoolean(FIELD_MR_FLAG);
                boolean lang = record.getAsBoolean(FIELD_LANG_FLAG);
                boolean calc = record.getAsBoolean(FIELD_CALC_FLAG);
                
                if (FIELD_PROC_FLAG.equals(field)) {
                    // Clicking an already primary row does nothing, so exactly one row stays
                    // primary once one is set. Making a row primary also marks it reviewable.
                    if (!proc) {
                        for (int i = 0; i < store.getCount(); i++) {
                            store.getAt(i).set(FIELD_PROC_FLAG, (rowIndex == i));
                        }
                        record.set(FIELD_MR_FLAG, true);
                    }
                    
                } else if (FIELD_LANG_FLAG.equals(field)) {
                    // Clicking the language row again clears it, so at most one row is the
                    // language field and none is allowed.
                    if(!lang) {
                        for (int i = 0; i < store.getCount(); i++) {
                            store.getAt(i).set(FIELD_LANG_FLAG, (rowIndex == i));
                        }
                    } else {
                        record.set(FIELD_LANG_FLAG, false);
                    }
                    
                } else if (FIELD_MR_FLAG.equals(field)) {
                    // A primary row cannot be unmarked as reviewable; only non-primary rows toggle
                    // off.
                    if(mr){
                        if (!proc)
                            record.set(FIELD_MR_FLAG, false);
                    } else {
                        record.set(FIELD_MR_FLAG, true);
                    }
                    
                } else if (FIELD_CALC_FLAG.equals(field)) {
                    record.set(FIELD_CALC_FLAG, !calc);
                }
                
                super.onCellClick(grid, rowIndex, colindex, e);
            }
        });
        
        // Prevent the same biz rule from being selected in two different 
        // fields.
        fieldGrid.addEditorGridListener(new EditorGridListenerAdapter() {

            public void onAfterEdit(GridPanel grid, Record record, String field,
                                    Object newValue, Object oldValue, 
                                    int rowIndex, int colIndex) {
                
                // Keeps each biz rule field on at most one row: choosing one blanks it on any
                // other row. Blank choices are skipped so several rows can stay at none.
                if (field.equals(FIELD_BIZRULE_NAME) && !newValue.equals("")) {
                    Store store = grid.getStore();
                    
                    // If this biz rule field was already selected for another 
                    // field, change that field's biz rule name to blank.
                    for (int i = 0; i < store.getCount(); i++) {
                        Record rec = store.getAt(i);
                        
                        if (i != rowIndex 
                                && newValue.equals(rec.getAsString(field))) {
                            
                            rec.set(field, "");
                        }
                    }
                }
                
                // If the data type is changed to date, the biz rule name needs
                // to be cleared as biz rule fields cannot be applied to dates.
                if (FIELD_TYPE.equals(field)
                        && DataType.valueOf(newValue.toString()) == DataType.DATE) {
                    
                    record.set(FIELD_BIZRULE_NAME, "");
                }
            }
            
            public boolean doBeforeEdit(GridPanel grid, Record record, 
                    String field, Object value, int rowIndex, int colIndex) {
                
                // Formulas can only be changed for calculated fields.
                if (FIELD_FORMULA.equals(field) 
                        && !record.getAsBoolean(FIELD_CALC_FLAG)) {
                    
                    return false;
                }
                
                // Dates cannot use the biz rule fields, so the biz rule combo
                // won't show if the field is a date.
                if (FIELD_BIZRULE_NAME.equals(field) && 
                        DataType.valueOf(record.getAsString(FIELD_TYPE)) 
                        == DataType.DATE) 
                {
                    return false;
                }
                
                // If editing isn't allowed, nothing on the grid can be edited.
                return dataMart == null || !dataMart.hasMatchProcessHistory();
            }
        });

        return fieldGrid;
    }

    /**
     * Creates the toolbar that appears above the field grid. This allows the
     * user to add, delete or suggest fields for the grid.
     */
    private Toolbar createFieldToolbar() {
        Toolbar toolbar = new Toolbar();

        addButton = new ToolbarButton(COMMON_CONSTANTS.newField());
        addButton.setIconCls(CommonIcons.ROW_NEW.getIconName());
        addButton.addListener(new ButtonListenerAdapter() {

            public void onClick(Button button, EventObject e) {
                addField();
            }
        });
        toolbar.addButton(addButton);
        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();

        deleteButton = new ToolbarButton(StringUtil.addEllipsis(COMMON_CONSTANTS
                .deleteLabel()));
        deleteButton.setIconCls(CommonIcons.DELETE.getIconName());
        deleteButton.addListener(new ButtonListenerAdapter() {

            public void onClick(Button button, EventObject e) {
                deleteSelectedFields();
            }

        });
        toolbar.addButton(deleteButton);
        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();

        suggestButton = new ToolbarButton(StringUtil.addEllipsis(CONSTANTS
                .suggest()));
        suggestButton.setIconCls(CommonIcons.ROW_AUTO_GENERATED.getIconName());
        suggestButton.addListener(new ButtonListenerAdapter() {
            
            public void onClick(Button button, EventObject e) {
                
                // Make sure a data file is selected.
                if (dataFileCombo.getValueAsString().trim().length() > 0) {
                    
                    // If any fields already exist, make sure the user wants
                    // to replace all of them.
                    if (fieldGrid.getStore().getCount() > 0) {
                        MessageBox.confirm(
                                CONSTANTS.warning(), 
                                CONSTANTS.confirmOverwriteFields(),
                                new MessageBox.ConfirmCallback() {
                                    
                            public void execute(String btnID) {
                                // Only an explicit yes replaces the existing fields; closing the
                                // box keeps them.
                                if (btnID.equals("yes")) {
                                    suggestFields();
                                }
                            }
                        });
                    } else {
                        suggestFields();
                    }
                    
                // If the user has not selected a data file, then suggesting
                // is worthless.
                } else {
                    MessageBox.alert(
                            CONSTANTS.noDataFileSpecified(),
                            CONSTANTS.noDataFileSpecifiedMessage(),
                            new MessageBox.AlertCallback() {

                                @Override
                                public void execute() {
                                    dataFileCombo.focus();
                                }
                            });
                }
            }
            
            final void suggestFields() {
                ExtUIUtils.maskPanel(MartEditorPanel.this,
                        COMMON_CONSTANTS.loading());
                
                MartService.Util.getInstance().suggestFields(
                        dataFileCombo.getValueAsString(),
                        suggestCallback);
            }
        });
        toolbar.addButton(suggestButton);

        return toolbar;
    }

    /**
     * Adds a new field to the grid, selects it and starts editing its first
     * cell.
     */
    private void addField() {
        Store store = fieldGrid.getStore();
        String [] newValues = null;

        // An empty grid gets the initial field so the first row added is primary and reviewable.
        if (store.getCount() == 0) {
            newValues = getInitialBlankField();
        } else {
            // New rows are numbered by the count plus one, so with three rows the new one is named
            // from the upper-cased field constant plus "4". After deletions this number can repeat
            // an existing name.
            newValues = new String[] { 
                    CONSTANTS.field().toUpperCase() + (store.getCount() + 1), 
                    CONSTANTS.field() + " " + (store.getCount() + 1),
                    DataType.STRING.name(), 
                    "", 
                    Boolean.toString(false),
                    Boolean.toString(false), 
                    Boolean.toString(false), 
                    Boolean.toString(false),
                    ""
                    };
        }

        // Any open cell editor is closed first so its pending value is not applied to the wrong
        // row once the store changes.
        fieldGrid.stopEditing();
        Record newRecord = fieldRecordDef.createRecord(newValues);
        store.add(newRecord);
        fieldGrid.getSelectionModel().selectLastRow();
        // Editing starts on the last row and column 0, which relies on the new record landing at
        // the end of the store.
        fieldGrid.startEditing(store.getCount() - 1, 0);
    }

    /**
     * Deletes all of the fields that are currently selected.
     */
    private void deleteSelectedFields() {
        final Record[] records = fieldGrid.getSelectionModel().getSelections();

        if (ArrayUtil.isNotEmpty(records)) {
            // The message box minimum width is global, so it is widened only for this confirm and
            // restored afterwards.
            int savedMinMessageBoxWidth 
                = ExtUIUtils.getMessageBoxMinWidth();
            
            MessageBox.setMinWidth(225);
            MessageBox.confirm(CONSTANTS.deleteFields(), 
                    MESSAGES.confirmDeleteFields(records.length), 
                    new MessageBox.ConfirmCallback() {

                        public void execute(String btnID) {
                            if ("yes".equals(btnID)) {
                                // The selected records are captured when the button is clicked, so
                                // rows selected while the confirm is open are not removed.
                                for (Record record : records) {
                                    fieldGrid.getStore().remove(record);
                                }
                            }
                        }
                    }
            );
            
            // MessageBox.confirm returns before the user answers, so this restores the width once
            // the box is shown rather than after it closes.
            MessageBox.setMinWidth(savedMinMessageBoxWidth);
        }
    }

    /**
     * Returns the default values used for the first field of a mart. The
     * field is primary and reviewable.
     */
    private String [] getInitialBlankField() {
        return new String [] { CONSTANTS.field().toUpperCase() + "1", 
                               CONSTANTS.field() + " 1",
                               DataType.STRING.name(), 
                               "", 
                               Boolean.toString(true),
                               Boolean.toString(false), 
                               Boolean.toString(true), 
                               Boolean.toString(false),
                               ""
                             };
    }

    /**
     * Used to determine the current state of the edited Data Mart. It's used
     * to create a new edited Data Mart to send to the server to be saved.
     */
    private DataMartMetadata getEditedDataMart() {
        DataMartMetadata editedDataMart = new DataMartMetadata();
        
        if (dataMart != null) editedDataMart.setId(dataMart.getId());
        
        editedDataMart.setName(nameField.getValueAsString());
        editedDataMart.setCrlId(crlCombo.getValue());
        editedDataMart.setDescription(descField.getValueAsString());
        editedDataMart.setFileName(dataFileCombo.getValueAsString());
        editedDataMart.setMatchCount(matchCountField.getValueAsString());

        Record[] records = fieldGrid.getStore().getRecords();
        DataMartField[] fields = new DataMartField [records.length];

        for (int i = 0; i < records.length; i++) {
            Record record = records[i];
            fields[i] = new DataMartField();
            
            // The server field name is filled from the TYPE column and the incoming name from the
            // NAME column, so the grid's NAME column becomes the incoming name here.
            fields[i].setName(record.getAsString(FIELD_TYPE));
            fields[i].setIncomingName(record.getAsString(FIELD_NAME));
            fields[i].setLabel(record.getAsString(FIELD_LABEL));
            fields[i].setBizRuleName(record.getAsString(FIELD_BIZRULE_NAME));
            fields[i].setPrimary(record.getAsBoolean(FIELD_PROC_FLAG));
            fields[i].setLanguage(record.getAsBoolean(FIELD_LANG_FLAG));
            fields[i].setReviewable(record.getAsBoolean(FIELD_MR_FLAG));
            fields[i].setComputable(record.getAsBoolean(FIELD_CALC_FLAG));
            fields[i].setFormula(record.getAsString(FIELD_FORMULA));
        }
        
        editedDataMart.setFields(fields);
        return editedDataMart;
    }

    /**
     * Called when a Data Mart is deleted so that this editor panel can be
     * cleared.
     */
    public void onDataMartDeleted(String deletedDataMart) {
        // The panel is reset only when the deleted mart is the one shown.
        if (dataMart != null && dataMart.getId().equals(deletedDataMart)) {
            newDataMart();
        }
    }

    /**
     * @return Returns whether or not there are changes to the mart that have
     *         not been saved.
     */
    public boolean isDirty() {
        return isDirty;
    }

    /** 
     * Puts the given suggested fields into the grid, replacing any existing
     * fields.
     */
    private void addSuggestedFields(SuggestedField [] suggestedFields) {
        Store store = fieldGrid.getStore();        
        // Same nine-column order as the RecordDef; the first suggested field becomes primary and
        // reviewable, every other flag starts false. With three suggestions, only row 0 gets
        // "true" in columns 4 and 6.
        String [][] oldFields = new String [suggestedFields.length] [9];
        
        for (int i = 0; i < suggestedFields.length; i++) {
            SuggestedField suggestedField = suggestedFields[i];
            
            oldFields[i][0] = suggestedField.getFieldName();
            oldFields[i][1] = suggestedField.getFieldName();
            oldFields[i][2] = suggestedField.getFieldType().name();
            oldFields[i][3] = "";
            // An empty suggestion array loads an empty grid with no primary field.
            oldFields[i][4] = (i == 0) ? "true" : "false";
            oldFields[i][5] = "false";
            oldFields[i][6] = (i == 0) ? "true" : "false";
            oldFields[i][7] = "false";
            oldFields[i][8] = "";
        }
        
        fieldGrid.stopEditing();
        store.setDataProxy(new MemoryProxy(oldFields));
        store.load();
        setDirty(true);
    }

    /**
     * Creates the menu panel that will show when a user right-clicks a row in
     * the data mart fields grid.
     */
    private Menu createContextMenu() {
        Menu martEditMenu = new Menu();
        martEditMenu.setShadow(true);

        final Item deleteItem = new Item(StringUtil.addEllipsis(COMMON_CONSTANTS
                .deleteLabel()));
        deleteItem.addListener(new BaseItemListenerAdapter() {

            public void onClick(BaseItem item, EventObject e) {
                deleteSelectedFields();
            }
        });
        deleteItem.setIconCls(CommonIcons.DELETE.getIconName());
        deleteItem.disable();
        martEditMenu.addItem(deleteItem);
        
        martEditMenu.addListener(new MenuListenerAdapter() {

            public void doBeforeShow(Menu menu) {
                // The delete item is rechecked each time the menu opens, because the selection and
                // editing state change between right-clicks.
                deleteItem.setDisabled(
                    !fieldGrid.getSelectionModel().hasSelection()
                    || !allowFullEditing);
            }            
        });
        return martEditMenu;
    }
}
