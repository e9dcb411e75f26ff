/*
 * Shows a window listing data marts in an editable grid, so the user can open one or hand off to
 * the editor, reporting the choice through ChooseDataMartListener before closing. The constructor
 * builds a seven-field store, the columns and three buttons, then defers a first refresh. Refresh
 * masks the grid and asks MetadataService for descriptors; the callback fills the store through
 * updateDataMartGrid and unmasks. When multiLanguage is set, an extra column lets the user pick a
 * row's default language from a combo whose store is rebuilt from that row's language list before
 * each edit.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.sdq.client.model.DataMartDescriptor;
import com.qualabex.solutions.sdq.client.service.MetadataService;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.SortDir;
import com.fenvozo.client.core.Template;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.SimpleStore;
import com.fenvozo.client.data.SortState;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.form.ComboBox;
import com.fenvozo.client.widgets.grid.CellMetadata;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.EditorGridPanel;
import com.fenvozo.client.widgets.grid.GridEditor;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.Renderer;
import com.fenvozo.client.widgets.grid.RowSelectionModel;
import com.fenvozo.client.widgets.grid.event.EditorGridListenerAdapter;
import com.fenvozo.client.widgets.grid.event.GridRowListenerAdapter;
import com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.fenvozo.client.widgets.layout.FitLayout;

public class ChooseDataMartDialog extends Window {

    protected static final Constants COMMON_CONSTANTS = Constants.Util.getInstance();

    protected static final com.qualabex.solutions.sdq.client.i18n.Constants CONSTANTS = com.qualabex.solutions.sdq.client.i18n.Constants.Util
            .getInstance();

    /**
     * Both callbacks receive the id and language field of the selected row, and that language may
     * have been changed in the grid just before the call. onEditDataMart receives two nulls when
     * no row is selected.
     */
    public interface ChooseDataMartListener {
        /**
         * When a data mart is selected.
         * 
         * @param dataMartId
         * @param defaultLanguage
         */
        public void onDataMartSelected(String dataMartId, String defaultLanguage);

        /**
         * When a data mart is selected or none is selected to be edited.
         * 
         * @param dataMartId
         * @param defaultLanguage
         */
        public void onEditDataMart(String dataMartId, String defaultLanguage);
    }

    private ChooseDataMartListener listener;

    private EditorGridPanel martGrid;

    /**
     * Field names of the grid store. The store declares them in the order id, name, desc,
     * languages, language, crl-desc, created-by, and updateDataMartGrid fills each row array by
     * that position, so the two must change together.
     */
    private static final String FIELD_LANGUAGE = "language";

    private static final String FIELD_LANGUAGES = "languages";

    private static final String FIELD_ID = "id";

    private static final String FIELD_MART_NAME = "name";

    private static final String FIELD_MART_DESC = "desc";

    private static final String FIELD_CRL_DESC = "crl-desc";

    private static final String FIELD_CREATED_BY = "created-by";

    /**
     * Renders a cell value as plain text.
     */
    private static final Renderer TEXT_RENDERER = new Renderer() {
        public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum,
                Store store) {
            return value == null ? "" : escapeHtml(value.toString()); //$NON-NLS-1$
        }
    };

    /**
     * Escapes the characters that matter in HTML text and double-quoted attributes, e.g. a<"b
     * becomes a&lt;&quot;b. The patterns passed to replaceAll hold no regex metacharacters, and
     * the replacements hold no $ or backslash, so both are taken literally.
     */
    private static String escapeHtml(String text) {
        // The ampersand is replaced first. Done later, it would turn the entities produced by the
        // other replacements into double-escaped text such as "&amp;lt;".
        return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                .replaceAll("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Creates the dialog.
     * 
     * @param listener
     * @param isModal
     * @param closable
     * @param multiLanguage
     * @param showCancel
     */
    public ChooseDataMartDialog(final ChooseDataMartListener listener, boolean isModal, boolean closable,
            final boolean multiLanguage, boolean showCancel) {
        // Set up the title, listener and containment
        super(CONSTANTS.chooseDataMart(), isModal, true);
        setConstrainHeader(true);
        this.listener = listener;
        setClosable(closable);

        // Set up icon and layout
        setIconCls(Icon.DATA_MART.getIconName());
        setLayout(new FitLayout());

        // Set up dimensions
        int width = 770;
        int height = 300;
        setSize(width, height);

        // Set up the store
        SimpleStore store = new SimpleStore(-1, new FieldDef[] { new StringFieldDef(FIELD_ID),
                new StringFieldDef(FIELD_MART_NAME), new StringFieldDef(FIELD_MART_DESC),
                new StringFieldDef(FIELD_LANGUAGES), new StringFieldDef(FIELD_LANGUAGE),
                new StringFieldDef(FIELD_CRL_DESC), new StringFieldDef(FIELD_CREATED_BY) }, new String[0][]);
        // The store is loaded with no rows here, so the grid starts empty until the deferred
        // refresh fills it; the initial sort state orders rows by name ascending.
        store.setInitialSortState(new SortState(FIELD_MART_NAME, SortDir.ASC));
        store.load();

        // Retrieve the headers
        String[] dataMartsTableHeader = CONSTANTS.chooseDataMartHeader();
        // Set up the language combo
        final SimpleStore languagesStore = new SimpleStore(FIELD_LANGUAGE, new String[0]);
        // The combo's store starts empty; doBeforeEdit gives it a new proxy and reloads it each
        // time an edit begins, which is why it is final and captured by the listener.
        languagesStore.load();

        // Item template for the combo list: both placeholders name the language field, one with a
        // lowercase format for the flag image file under common/images/flags and one with
        // htmlEncode for the visible text.
        Template template = new Template(
                "<div class=\"x-combo-list-item\"><img src=\"common/images/flags/{"
                        + FIELD_LANGUAGE
                        + ":lowercase}.gif\"> {"
                        + FIELD_LANGUAGE
                        + ":htmlEncode}<div class=\"x-clear\"></div></div>");

        ComboBox languageCombo = new ComboBox();
        languageCombo.setMode(ComboBox.LOCAL);
        languageCombo.setDisplayField(FIELD_LANGUAGE);
        languageCombo.setStore(languagesStore);
        languageCombo.setTpl(template);
        // Not editable, so the language can only be picked from the list built for the current
        // row.
        languageCombo.setEditable(false);

        // Set up the columns
        ColumnConfig[] martColumns = new ColumnConfig[multiLanguage ? 6 : 5];
        // The array holds five columns, or six with multiLanguage; slots 0 to 3 are fixed and the
        // tail is filled below. The header array must hold at least six entries, since index 5 is
        // read in every case.
        martColumns[0] = new ColumnConfig(dataMartsTableHeader[0], FIELD_MART_NAME, 60, true);
        martColumns[0].setRenderer(TEXT_RENDERER);
        martColumns[1] = new ColumnConfig(dataMartsTableHeader[1], FIELD_MART_DESC, 120, true);
        martColumns[1].setRenderer(new Renderer() {
            public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum,
                    Store store) {
                return value == null ? "" : ((String) value).replaceAll("<", "&lt;").replaceAll(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        });
        martColumns[2] = new ColumnConfig(dataMartsTableHeader[2], FIELD_CREATED_BY, 85, true);
        martColumns[2].setRenderer(TEXT_RENDERER);
        martColumns[3] = new ColumnConfig(dataMartsTableHeader[3], FIELD_CRL_DESC, 120, true);
        martColumns[3].setRenderer(TEXT_RENDERER);

        // HTML renderer for the languages column.
        ColumnConfig languagesConfig = new ColumnConfig(dataMartsTableHeader[5], FIELD_LANGUAGES, 80, false,
                new Renderer() {
                    public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex,
                            int colNum, Store store) {
                        if (value == null) {
                            return ""; //$NON-NLS-1$
                        }
                        // The languages field is a comma-separated list, and each entry becomes
                        // one flag image. For "EN,DE" the result is two img tags, with alt EN and
                        // src en.gif, then alt DE and src de.gif, each followed by a non-breaking
                        // space.
                        String[] languages = ((String) value).split(","); //$NON-NLS-1$
                        StringBuffer buff = new StringBuffer();
                        for (int i = 0; i < languages.length; i++) {
                            buff.append("<img alt=\"").append(escapeHtml(languages[i])) //$NON-NLS-1$
                                    .append("\" src=\"common/images/flags/").append(escapeHtml(languages[i].toLowerCase())) //$NON-NLS-1$
                                    .append(".gif\" />&nbsp;"); //$NON-NLS-1$
                        }
                        return buff.toString();
                    }
                });

        // With multiLanguage, the editable default-language column takes slot 4 and the languages
        // column moves to slot 5. Otherwise the language field stays in the store and is still
        // passed to the listener, but it is neither shown nor editable.
        if (multiLanguage) {
            // Language column. The flag for the language and the language name
            ColumnConfig languageConfig = new ColumnConfig(dataMartsTableHeader[4], FIELD_LANGUAGE, 50, false,
                    new Renderer() {
                        public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex,
                                int colNum, Store store) {
                            if (value == null) {
                                return ""; //$NON-NLS-1$
                            }
                            String v = value.toString();
                            return "<img src=\"common/images/flags/" + escapeHtml(v.toLowerCase()) //$NON-NLS-1$
                                    + ".gif\"/>&nbsp;" + escapeHtml(v); //$NON-NLS-1$
                        }
                    });
            // This is the only column given an editor, so the language combo is the grid's only
            // in-place edit.
            languageConfig.setEditor(new GridEditor(languageCombo));
            martColumns[4] = languageConfig;
            martColumns[5] = languagesConfig;
        } else {
            martColumns[4] = languagesConfig;
        }

        ColumnModel columnModel = new ColumnModel(martColumns);

        martGrid = new EditorGridPanel(store, columnModel);
        martGrid.setSelectionModel(new RowSelectionModel(true));
        martGrid.setEnableColumnHide(false);
        martGrid.setTrackMouseOver(false);
        martGrid.setAutoExpandColumn(FIELD_MART_DESC);
        // A single click on the language cell opens the combo directly.
        martGrid.setClicksToEdit(1);
        martGrid.getView().setForceFit(true);
        martGrid.getView().setEmptyText(CONSTANTS.noDataMartsExist());

        // Listener for double clicking.
        martGrid.addGridRowListener(new GridRowListenerAdapter() {
            public void onRowDblClick(GridPanel grid, int rowIndex, EventObject e) {
                // Double-clicking a row confirms it the same way as the OK button.
                okClicked();
            }
        });

        martGrid.addEditorGridListener(new EditorGridListenerAdapter() {
            // Runs before each edit, because each row carries its own language list and the combo
            // must offer only that row's languages.
            public boolean doBeforeEdit(GridPanel grid, Record record, String field, Object value, int rowIndex,
                    int colIndex) {
                // Set up the language combo box.
                String[] languages = record.getAsString(FIELD_LANGUAGES).split(","); //$NON-NLS-1$
                // Each comma-separated entry becomes a one-column row, so "EN,FR" gives
                // {{"EN"},{"FR"}}. Returning true lets the edit go ahead.
                String[][] languagesArray = new String[languages.length][1];

                for (int l = 0; l < languages.length; l++) {
                    languagesArray[l][0] = languages[l];
                }
                MemoryProxy memoryLanguages = new MemoryProxy(languagesArray);
                languagesStore.setDataProxy(memoryLanguages);
                languagesStore.load();
                return true;
            }

            // The committed language is the value both buttons later read from the selected record
            // and pass to the listener.
            public void onAfterEdit(GridPanel grid, Record record, String field, Object newValue, Object oldValue,
                    int rowIndex, int colIndex) {
                // Commit the edited value.
                record.commit();
            }
        });
        add(martGrid);

        // Set up the buttons.
        Button createDataMartButton = new Button();
        // With showCancel, this button is only relabelled. Its handler is unchanged: it still
        // calls onDataMartEditorButtonClicked, which reports the selection or two nulls to
        // onEditDataMart and closes.
        if (showCancel) {
            createDataMartButton.setText(COMMON_CONSTANTS.cancel());
        } else {
            createDataMartButton.setText(CONSTANTS.dataMartEditor());
        }
        createDataMartButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                onDataMartEditorButtonClicked();
            }
        });
        addButton(createDataMartButton);

        Button refreshButton = new Button(COMMON_CONSTANTS.refresh());
        refreshButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                refresh();
            }
        });
        addButton(refreshButton);

        final Button okButton = new Button(COMMON_CONSTANTS.ok());
        // OK starts disabled, and the selection listener below enables it only while a row is
        // selected, so a click on OK reaches okClicked with a selected record.
        okButton.disable();
        okButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                okClicked();
            }
        });
        addButton(okButton);

        martGrid.getSelectionModel().addListener(new RowSelectionListenerAdapter() {
            public void onSelectionChange(RowSelectionModel sm) {
                okButton.setDisabled(!sm.hasSelection());
            }
        });

        // The first load is queued with DeferredCommand, so it runs after the current event
        // handling ends, when the constructor has finished.
        DeferredCommand.addCommand(new Command() {
            public void execute() {
                refresh();
            }
        });
    }

    /**
     * stopEditing ends any open language edit before the selected record is read, so the listener
     * gets the latest choice. The window closes even when no listener is set.
     */
    protected void onDataMartEditorButtonClicked() {
        if (listener != null) {
            martGrid.stopEditing();
            Record selected = martGrid.getSelectionModel().getSelected();
            if (selected != null) {
                listener.onEditDataMart(selected.getAsString(FIELD_ID), selected.getAsString(FIELD_LANGUAGE));
            } else {
                listener.onEditDataMart(null, null);
            }
        }
        this.close();
    }

    /**
     * Reads the selected record without a null check, so it relies on a row being selected. The OK
     * button's enabled state provides this for button clicks, and a double-click fires on a row.
     */
    protected void okClicked() {
        if (listener != null) {
            martGrid.stopEditing();
            Record selected = martGrid.getSelectionModel().getSelected();
            listener.onDataMartSelected(selected.getAsString(FIELD_ID), selected.getAsString(FIELD_LANGUAGE));
        }
        this.close();
    }

    private void refresh() {
        // The loading mask stays until dataMartsCallback removes it, which it does on both success
        // and failure.
        ExtUIUtils.maskPanel(martGrid, COMMON_CONSTANTS.loading());
        MetadataService.Util.getInstance().getDataMartDescriptors(dataMartsCallback);
    }

    /**
     * Copies each descriptor into a row in store field order, then gives the store a new proxy and
     * reloads it, replacing all earlier rows. An empty array leaves zero rows, and the grid shows
     * its noDataMartsExist text. The explicit sort reapplies name order to the freshly loaded
     * rows.
     */
    protected void updateDataMartGrid(DataMartDescriptor[] dataMarts) {
        String[][] data = new String[dataMarts.length][7];
        for (int i = 0; i < data.length; i++) {
            data[i][0] = dataMarts[i].getId();
            data[i][1] = dataMarts[i].getName();
            data[i][2] = dataMarts[i].getDescription();
            data[i][3] = dataMarts[i].getLanguages();
            data[i][4] = dataMarts[i].getDefaultLanguage();
            data[i][5] = dataMarts[i].getCrlDescription();
            data[i][6] = dataMarts[i].getCreatedBy();
        }

        MemoryProxy dataProxy = new MemoryProxy(data);
        martGrid.getStore().setDataProxy(dataProxy);
        martGrid.getStore().load();
        martGrid.getStore().sort(FIELD_MART_NAME, SortDir.ASC);
    }

    /**
     * One handler instance serves every refresh. On failure it unmasks the grid first, then leaves
     * reporting to the base handler with a message prefix.
     */
    private CallbackHandler<DataMartDescriptor[]> dataMartsCallback = new CallbackHandler<DataMartDescriptor[]>() {
        protected void handleSuccess(DataMartDescriptor[] dataMarts) {
            updateDataMartGrid(dataMarts);
            ExtUIUtils.unmaskPanel(martGrid);
        }

        protected void handleFailure(Throwable error) {
            ExtUIUtils.unmaskPanel(martGrid);
            super.handleFailure(error, "Error retrieving list of data marts: "); //$NON-NLS-1$
        }
    };

}
