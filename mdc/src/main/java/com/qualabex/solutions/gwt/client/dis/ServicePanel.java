/*
 * Builds a panel that loads a remote service's parameter definitions, lets the user enter or
 * import input rows in an editable grid, runs the service and shows, counts and exports the result
 * rows. Construction lays out an inputs grid above a resizable outputs grid and creates the status
 * bar. After rendering, a deferred command fetches the parameters; its callback rebuilds both
 * grids' columns and enables the input buttons. Running the service collects the grid rows into a
 * string matrix whose result callback loads the outputs grid and updates the status bar. The macro
 * map and timeout, kept in fields, feed every fetch and run.
 */
package com.qualabex.solutions.gwt.client.dis;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.fenvozo.PagingToolbar;
import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.i18n.Messages;
import com.qualabex.solutions.gwt.client.rpc.ArchServiceParams;
import com.qualabex.solutions.gwt.client.rpc.DISService;
import com.qualabex.solutions.gwt.client.rpc.FieldDefinition;
import com.qualabex.solutions.gwt.client.rpc.ServiceResult;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtRenderers;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.gwt.client.util.ImportDataListener;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.google.gwt.core.client.GWT;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.ui.Image;
import com.fenvozo.client.core.DomConfig;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.RegionPosition;
import com.fenvozo.client.data.ArrayReader;
import com.fenvozo.client.data.BooleanFieldDef;
import com.fenvozo.client.data.Converter;
import com.fenvozo.client.data.DateFieldDef;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.FloatFieldDef;
import com.fenvozo.client.data.IntegerFieldDef;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.RecordDef;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.widgets.BoxComponent;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.ToolTip;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.ToolbarTextItem;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.grid.BaseColumnConfig;
import com.fenvozo.client.widgets.grid.CheckboxColumnConfig;
import com.fenvozo.client.widgets.grid.CheckboxSelectionModel;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.EditorGridPanel;
import com.fenvozo.client.widgets.grid.GridEditor;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.RowNumberingColumnConfig;
import com.fenvozo.client.widgets.grid.RowSelectionModel;
import com.fenvozo.client.widgets.grid.event.EditorGridListenerAdapter;
import com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.fenvozo.client.widgets.layout.BorderLayout;
import com.fenvozo.client.widgets.layout.BorderLayoutData;
import com.fenvozo.client.widgets.layout.FitLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A container panel that allows users to define and run QualaBex Integration Server services. The user is allowed to
 * specify service inputs via direct grid data entry or importing. After specifying service inputs, the user may run
 * the service and then view or export the results.
 * <p>
 * This panel automatically fetches the service parameters after the panel is rendered. The service parameters are
 * used in order to define and configure the service input and output grids.
 * </p>
 * 
 * 
 */
public class ServicePanel extends Panel implements ImportDataListener {

    /**
     * Name of the remote service; passed on every parameter fetch and service run and used in the
     * empty-grid and forbidden messages.
     */
    protected String service;
    /**
     * Null until the first parameter fetch succeeds; serviceHasInputs, getInputs,
     * executeArchitectService and dataReceived all dereference it, so they assume a load has
     * completed.
     */
    protected ArchServiceParams serviceParams;
    @SuppressWarnings("unused")
    protected int jobType;
    /**
     * Input grid whose column 0 is the checkbox selector once configureInputsGrid has run; data
     * columns start at index 1.
     */
    protected EditorGridPanel inputsGrid;
    protected GridPanel outputsGrid;
    protected PagingToolbar toolbar;
    protected ToolbarButton runTestButton;
    protected ToolbarButton loadFileButton;
    protected ToolbarButton deleteRowButton;
    protected ToolbarButton addRowButton;
    protected ToolbarButton exportButton;
    protected BoxComponent statusSuccessImage;
    protected BoxComponent statusErrorImage;
    protected ToolbarTextItem statusTextItem;
    protected ToolbarButton reloadButton;
    protected ToolbarButton optionsButton;
    private ToolbarButton macrosButton;
    /**
     * Describes one input row; starts with zero fields and is replaced by configureInputsGrid, and
     * addRow sizes each new row from it.
     */
    protected RecordDef inputRecordDef;
    protected CheckboxSelectionModel cbSelectionModel;
    /**
     * Detail text of the last status update, null when that update reported success.
     */
    protected String errorMessage;
    protected String serverUrl;
    protected ToolbarTextItem rowCountText;
    /**
     * Kept in seconds and multiplied by 1000 when a run starts, so the default of 120 becomes a
     * 120000 ms request timeout.
     */
    protected int timeoutInterval = 120; // seconds
    /**
     * Decides whether the macros button is created at all; the tooltip refresh checks the button
     * for null.
     */
    private boolean allowMacroEdits;
    private ToolTip macroButtonTooltip;
    /**
     * Sent with both the parameter fetch and the service run, so edits from the macros dialog take
     * effect on the next reload or run.
     */
    protected Map<String, String> macros;
    /**
     * Set by subclasses through setPagingMode, which createStatusBar calls before placing the row
     * counter.
     */
    protected boolean isPagingMode = false;

    /**
     * Matched as a substring of a failure message to tell an authorization refusal apart from
     * other errors.
     */
    protected static final String SECURITY_AUTHORIZATION_FORBIDDEN = "(403)Forbidden";

    protected static final Constants CONSTANTS = Constants.Util.getInstance();
    protected static final Messages MESSAGES = Messages.Util.getInstance();

    /*
     * Delimiters chosen to be unlikely to appear in arbitrary data.
     */
    protected static final String EXPORT_ROW_DELIMITER = "\u1701w00t!\u1984";
    /**
     * Both delimiters are written between header names and values by getExportPayload, the field
     * delimiter between columns and the row delimiter after the last column of each row.
     */
    protected static final String EXPORT_FIELD_DELIMITER = "\u3346THX\u1138";

    /**
     * Masks the whole panel and asks the server for the service's parameters with the current
     * macros; the mask is removed by either branch of getServiceParamsCallback.
     */
    protected Command refreshServiceCommand = new Command() {
        @Override
        public void execute() {
            ExtUIUtils.maskPanel(ServicePanel.this, CONSTANTS.loadingService());
            DISService.Util.getInstance().getArchitectServiceParams(service, macros, getServiceParamsCallback);
        }
    };

    /**
     * Rebuilds the panel from freshly fetched parameters; a reload also replaces the input store,
     * so rows typed earlier are dropped before a single new blank row is added.
     */
    protected CallbackHandler<ArchServiceParams> getServiceParamsCallback = new CallbackHandler<ArchServiceParams>() {
        @Override
        public void handleSuccess(ArchServiceParams result) {
            // Must run first, since the calls below read serviceParams rather than the result
            // argument.
            onServiceParamsUpdate(result);

            // An empty inputs list keeps the current columns and only changes the empty-grid text;
            // otherwise the columns are rebuilt.
            if (ArrayUtil.isEmpty(result.getInputs())) {
                updateInputGridEmptyText(MESSAGES.noServiceInputs(service));
            } else {
                configureInputsGrid(serviceParams.getInputs());
            }

            if (ArrayUtil.isEmpty(result.getOutputs())) {
                updateOutputGridEmptyText(MESSAGES.noServiceOutputs(service));
            } else {
                configureOutputsGrid(serviceParams.getOutputs());
            }

            // When a service has neither inputs nor outputs, this message replaces the no-inputs
            // text set just above.
            if (ArrayUtil.isEmpty(result.getInputs()) && ArrayUtil.isEmpty(result.getOutputs())) {
                updateInputGridEmptyText(MESSAGES.noInputsAndOutputs(service));
            }

            // Run is enabled even for a service with no inputs, in which case getInputs sends
            // null.
            runTestButton.enable();

            // Row and file buttons stay disabled for services without inputs, because a row there
            // would have no columns.
            if (serviceHasInputs()) {
                if (null != addRowButton) {
                    addRowButton.enable();
                }

                if (null != loadFileButton) {
                    loadFileButton.enable();
                }

                // For convenience of the user, we add the first empty row
                addRow();
            }

            // A row count of zero here also disables the export button through updateStatusBar.
            updateStatusBar(CONSTANTS.serviceLoadSuccessful(), null, 0);
            ExtUIUtils.unmaskPanel(ServicePanel.this);
        }

        // Unmasks first so the panel is usable whatever alert follows; a message containing the
        // forbidden marker shows a dedicated alert, any other goes to the shared handler with a
        // generic title.
        @Override
        public void handleFailure(Throwable caught) {
            ExtUIUtils.unmaskPanel(ServicePanel.this);
            updateStatusBar(CONSTANTS.serviceLoadFailed(), caught.getMessage(), 0);
            if (caught.getMessage().indexOf(SECURITY_AUTHORIZATION_FORBIDDEN) == -1) {
                super.handleFailure(caught, CONSTANTS.errorGettingServiceParameters());
            } else {
                updateStatusBar(CONSTANTS.securityAuthorizationException(), MESSAGES.forbidden403ErrorMessage(service),
                        0);
                MessageBox.alert(CONSTANTS.securityAuthorizationException(),
                        MESSAGES.forbidden403ErrorMessage(service));
            }
        }
    };

    /**
     * Handles the outcome of a service run; success loads the returned rows into the outputs grid
     * and shows their count.
     */
    protected CallbackHandler<ServiceResult> callServiceCallback = new CallbackHandler<ServiceResult>() {
        @Override
        public void onSuccess(ServiceResult results) {
            ExtUIUtils.unmaskPanel(ServicePanel.this);
            updateOutputsGrid(results.getResults());
            // updateStatusBar below sets the export button from the same count, so zero results
            // leave it disabled.
            if (results.getLength() > 0) {
                exportButton.enable();
            }
            updateStatusBar(CONSTANTS.serviceSuccessful(), null, results.getLength());
        }

        // Clears the outputs grid in every failure case so stale results are not shown next to an
        // error status.
        @Override
        public void handleFailure(Throwable caught) {
            ExtUIUtils.unmaskPanel(ServicePanel.this);
            updateOutputsGrid(new String[0][]);
            // The timeout check comes before the forbidden check; a message naming
            // SocketTimeoutException gets the timeout text whatever else it contains.
            if (caught.getMessage().indexOf("SocketTimeoutException") != -1) {
                updateStatusBar(CONSTANTS.serviceFailed(), CONSTANTS.serviceTimedOut(), 0);
                MessageBox.alert(CONSTANTS.serviceFailed(), CONSTANTS.serviceTimedOut());
            } else if (caught.getMessage().indexOf(SECURITY_AUTHORIZATION_FORBIDDEN) == -1) {
                updateStatusBar(CONSTANTS.serviceFailed(), caught.getMessage(), 0);
                super.handleFailure(caught, CONSTANTS.errorRunningService());
            } else {
                updateStatusBar(CONSTANTS.securityAuthorizationException(), MESSAGES.forbidden403ErrorMessage(service),
                        0);
                MessageBox.alert(CONSTANTS.securityAuthorizationException(),
                        MESSAGES.forbidden403ErrorMessage(service));
            }
        }
    };

    public ServicePanel() {
    }

    /**
     * Instantiates a new service panel with the given service name and server url.
     * 
     * @param service
     *            the name of the QualaBex Integration Service
     * @param serverUrl
     *            the QualaBex Integration Server url that will execute the service
     */
    public ServicePanel(String service, String serverUrl) {
        // Delegates with an empty macro map, macro editing turned off and a job type of -1.
        this(service, serverUrl, new HashMap<String, String>(), false, -1);
    }

    /**
     * Instantiates a new service panel with the given service name and server url.
     * 
     * @param service
     *            the name of the QualaBex Integration Service
     * @param serverUrl
     *            the QualaBex Integration Server url that will execute the service
     * @param macros
     *            the service macros to associate with the service
     * @param allowMacroEdits
     *            whether or not the user may edit macros associated with this service
     * @param jobType
     *            the type of job that will be run if the service is run as a batch job
     */
    public ServicePanel(final String service, final String serverUrl, final Map<String, String> macros,
            boolean allowMacroEdits, int jobType) {

        // Fields are stored before any widget is built, because createInputsToolbar reads
        // allowMacroEdits and createStatusBar reads serverUrl.
        this.service = service;
        this.serverUrl = serverUrl;
        this.macros = macros;
        this.allowMacroEdits = allowMacroEdits;
        this.jobType = jobType;

        // The outer panel fits a single child, the border-layout panel that holds both grids.
        this.setLayout(new FitLayout());
        this.setBorder(false);

        Panel borderPanel = new Panel();
        borderPanel.setLayout(new BorderLayout());
        borderPanel.setBorder(false);

        // The inputs grid takes the center region and so receives the space left over by the
        // outputs region; both keep at least 100 pixels.
        BorderLayoutData inputPanelData = new BorderLayoutData(RegionPosition.CENTER);
        inputPanelData.setMinSize(100);
        borderPanel.add(createInputsGrid(), inputPanelData);

        // The outputs grid sits in the south region with a splitter so the user can resize it
        // against the inputs grid.
        BorderLayoutData outputPanelData = new BorderLayoutData(RegionPosition.SOUTH);
        outputPanelData.setMinSize(100);
        outputPanelData.setSplit(true);
        borderPanel.add(createOutputsGrid(), outputPanelData);

        // Subclass hook, called after both grids are placed and before the border panel is added
        // to this panel.
        customizeBorderPanel(borderPanel);

        this.add(borderPanel);

    }

    /**
     * Deferring the fetch lets rendering finish before the panel is masked and the grids are
     * reconfigured.
     */
    @Override
    protected void afterRender() {
        DeferredCommand.addCommand(refreshServiceCommand);
    }

    /**
     * True only when the loaded parameters list at least one input; throws if no parameters have
     * been loaded yet.
     */
    protected boolean serviceHasInputs() {
        return serviceParams.getInputs() != null && serviceParams.getInputs().length > 0;
    }

    public void setMacros(Map<String, String> macros) {
        this.macros = macros;
    }

    /**
     * Creates the inputs grid.
     * 
     * 
     * @return the grid panel
     */
    protected GridPanel createInputsGrid() {
        // Placeholder grid with no fields or columns; configureInputsGrid swaps in the real store
        // and columns once parameters arrive.
        inputRecordDef = new RecordDef(new FieldDef[0]);

        Store store = new Store(inputRecordDef);
        ColumnModel cm = new ColumnModel(new ColumnConfig[0]);

        // The same selection model is later handed to the checkbox column built in
        // configureInputsGrid, so the checkboxes and row selection stay linked.
        cbSelectionModel = new CheckboxSelectionModel();

        inputsGrid = new EditorGridPanel();

        inputsGrid.setBorder(true);

        inputsGrid.setHeader(false);
        inputsGrid.setStore(store);
        inputsGrid.setColumnModel(cm);
        inputsGrid.setTrackMouseOver(false);
        inputsGrid.setStripeRows(true);
        inputsGrid.setAutoScroll(true);
        inputsGrid.setEnableColumnHide(false);
        inputsGrid.setEnableColumnMove(false);
        inputsGrid.setEnableHdMenu(false);
        inputsGrid.setTopToolbar(createInputsToolbar());
        // One click opens a cell editor.
        inputsGrid.setClicksToEdit(1);
        inputsGrid.setSelectionModel(cbSelectionModel);
        inputsGrid.getView().setEmptyText(MESSAGES.noServiceInputs(service));

        // Commits each record right after an edit so edited cells are not left marked as pending
        // changes.
        inputsGrid.addEditorGridListener(new EditorGridListenerAdapter() {
            @Override
            public void onAfterEdit(GridPanel grid, Record record, String field, Object newValue, Object oldValue,
                    int row, int column) {
                record.commit();
            }
        });

        // Keeps the delete button enabled only while at least one row is selected; the null check
        // covers a selection change before the button exists.
        inputsGrid.getSelectionModel().addListener(new RowSelectionListenerAdapter() {
            @Override
            public void onSelectionChange(RowSelectionModel sm) {
                if (null != deleteRowButton) {
                    deleteRowButton.setDisabled(!sm.hasSelection());
                }
            }
        });

        // Subclass hook, called after all default settings and listeners are in place.
        customizeInputsGrid(inputsGrid);

        return inputsGrid;
    }

    /**
     * Creates the inputs toolbar that shows at the top of the inputs grid.
     * 
     * 
     * @return the toolbar
     */
    protected Toolbar createInputsToolbar() {
        // Builds the input toolbar in a fixed left-to-right order; add, delete, load and run start
        // disabled and are enabled by the parameter callback or selection, while reload, options
        // and macros are usable at once.
        Toolbar toolbar = new Toolbar();

        toolbar.addSpacer();
        toolbar.addSpacer();

        addRowButton = new ToolbarButton(CONSTANTS.addRow());
        addRowButton.setIconCls(CommonIcons.ADD_FIELD.getIconName());
        addRowButton.disable();
        addRowButton.addListener(new ButtonListenerAdapter() {
            @Override
            public void onClick(Button button, EventObject e) {
                addRow();
            }
        });
        toolbar.addButton(addRowButton);

        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();

        deleteRowButton = new ToolbarButton(CONSTANTS.deleteRow());
        deleteRowButton.setIconCls(CommonIcons.DELETE_FIELD.getIconName());
        deleteRowButton.disable();
        deleteRowButton.addListener(new ButtonListenerAdapter() {
            @Override
            public void onClick(Button button, EventObject e) {
                deleteRows();
            }
        });
        toolbar.addButton(deleteRowButton);

        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();

        loadFileButton = new ToolbarButton(CONSTANTS.loadFile());
        loadFileButton.setIconCls(CommonIcons.SAVE.getIconName());
        loadFileButton.disable();
        loadFileButton.addListener(new ButtonListenerAdapter() {
            @Override
            public void onClick(Button button, EventObject e) {
                ImportDialog importDialog = new ImportDialog(ServicePanel.this);
                importDialog.show();
            }
        });
        toolbar.addButton(loadFileButton);

        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();

        // Reload reruns the same command used after rendering, so it refetches parameters and
        // rebuilds both grids.
        reloadButton = new ToolbarButton(CONSTANTS.reloadService());
        reloadButton.setIconCls(CommonIcons.REFRESH.getIconName());
        reloadButton.addListener(new ButtonListenerAdapter() {
            @Override
            public void onClick(Button button, EventObject e) {
                refreshServiceCommand.execute();
            }
        });
        toolbar.addButton(reloadButton);

        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();

        // The macros button and its trailing spacers are added only when macro editing is allowed.
        if (this.allowMacroEdits) {
            macrosButton = new ToolbarButton(CONSTANTS.macros() + "...");
            macrosButton.setIconCls(CommonIcons.EDIT_MACROS.getIconName());

            macrosButton.addListener(new ButtonListenerAdapter() {
                @Override
                public void onClick(Button button, EventObject e) {
                    // The dialog's callback replaces the whole macro map and refreshes the tooltip
                    // listing.
                    ServiceMacrosDialog.ServiceMacrosListener listener = new ServiceMacrosDialog.ServiceMacrosListener() {
                        @Override
                        public void onMacrosEdited(Map<String, String> macros) {
                            ServicePanel.this.macros = macros;
                            refreshMacroButtonTooltip();
                        }
                    };

                    ServiceMacrosDialog serviceMacrosDialog = new ServiceMacrosDialog(macros, listener);
                    serviceMacrosDialog.show();
                }
            });

            refreshMacroButtonTooltip();
            toolbar.addButton(macrosButton);
            toolbar.addSpacer();
            toolbar.addSpacer();
            toolbar.addSpacer();
        }

        // The options dialog reads the current timeout in seconds and writes a changed value back
        // into timeoutInterval for later runs.
        optionsButton = new ToolbarButton(CONSTANTS.options());
        optionsButton.setIconCls(CommonIcons.SERVICE_OPTIONS.getIconName());

        optionsButton.addListener(new ButtonListenerAdapter() {
            @Override
            public void onClick(Button button, EventObject e) {
                ServiceOptionsDialog.ServiceOptionsListener listener = new ServiceOptionsDialog.ServiceOptionsListener() {
                    @Override
                    public int getInitialTimeout() {
                        return timeoutInterval;
                    }

                    @Override
                    public void onTimeoutChanged(int timeout) {
                        timeoutInterval = timeout;
                    }
                };

                new ServiceOptionsDialog(listener).show();
            }
        });
        toolbar.addButton(optionsButton);

        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();

        // Run starts disabled and is enabled only by a successful parameter fetch, so
        // serviceParams is set before runService can read it.
        runTestButton = new ToolbarButton(CONSTANTS.runService());
        runTestButton.setIconCls(CommonIcons.RUN_SERVICE.getIconName());
        runTestButton.disable();
        runTestButton.addListener(new ButtonListenerAdapter() {
            @Override
            public void onClick(Button button, EventObject e) {
                runService();
            }
        });
        toolbar.addButton(runTestButton);

        return toolbar;
    }

    /**
     * Shows the success or error icon depending on whether an error message is given, sets the
     * status and row-count text, and disables export when rows is zero; the status widgets and
     * export button must already exist, which createStatusBar ensures during construction.
     */
    protected void updateStatusBar(final String status, final String errorMessage, final int rows) {
        this.errorMessage = errorMessage;
        statusErrorImage.setVisible(errorMessage != null);
        statusSuccessImage.setVisible(errorMessage == null);
        statusTextItem.setText(status);
        rowCountText.setText(MESSAGES.rows(rows));

        exportButton.setDisabled(0 == rows);
    }

    /**
     * Hook for subclasses to add paging items to the status bar; called while the status bar is created.
     * @param ptb PagingToolbar
     */
    protected void addCustomPagingToolbar(PagingToolbar ptb) {
    }
    
    /**
     * Subclass hook that may set isPagingMode; called by createStatusBar before any status items
     * are added.
     */
    protected void setPagingMode() {
    }
    /**
     * Creates the status bar that shows at the bottom of the service panel.
     * 
     * 
     * @return the toolbar
     */
    protected Toolbar createStatusBar() {
        
        // The paging toolbar is kept in a field so subclasses can reach it later.
        this.toolbar = new PagingToolbar();

        // Paging mode must be known here, since it decides whether the row counter goes at the
        // left after the paging items or at the right after the fill.
        setPagingMode();

        // In paging mode the subclass items come first, then the row counter.
        if (isPagingMode) {
            addCustomPagingToolbar(this.toolbar);
            rowCountText = new ToolbarTextItem(MESSAGES.rows(0));
            this.toolbar.addItem(rowCountText);
            this.toolbar.addSpacer();
            this.toolbar.addSeparator();
        }

        this.toolbar.addSpacer();
        createStatusTextItem(this.toolbar);
        this.toolbar.addSpacer();

        this.toolbar.addSeparator();
        Image serverImage = new Image("common/images/icons/server.gif");
        this.toolbar.addElement(serverImage.getElement());
        this.toolbar.addText(serverUrl);
        this.toolbar.addSpacer();
        this.toolbar.addSeparator();

        addCustomStatusBarItems(this.toolbar);

        this.toolbar.addFill();

        // Without paging, the row counter sits right-aligned after the fill, just before the
        // export button.
        if (!isPagingMode) {
            toolbar.addSeparator();
            // Row counter tool bar item
            rowCountText = new ToolbarTextItem(MESSAGES.rows(0));
            this.toolbar.addItem(rowCountText);
        }
        this.toolbar.addSpacer();

        this.toolbar.addSeparator();
        // Export starts disabled through addExportOption and is enabled by updateStatusBar when a
        // result has rows.
        exportButton = new ToolbarButton(CONSTANTS.exportFile());
        addExportOption(exportButton, this.toolbar);

        this.toolbar.addButton(exportButton);

        this.toolbar.addSpacer();
        this.toolbar.addSpacer();

        return this.toolbar;
    }

    /**
     * Creates both status icons side by side; only the success icon is visible at first, and
     * updateStatusBar toggles them so exactly one shows.
     */
    protected void createStatusTextItem(Toolbar toolbar1) {
        DomConfig errorImgConfig = new DomConfig("img");
        errorImgConfig.addAttribute("src", "common/images/icons/StatusError16.png");
        statusErrorImage = new BoxComponent();
        statusErrorImage.setAutoEl(errorImgConfig);
        statusErrorImage.hide();
        toolbar1.addElement(statusErrorImage.getElement());

        DomConfig successImgConfig = new DomConfig("img");
        successImgConfig.addAttribute("src", "common/images/icons/StatusSuccess16.png");
        statusSuccessImage = new BoxComponent();
        statusSuccessImage.setAutoEl(successImgConfig);
        toolbar1.addElement(statusSuccessImage.getElement());

        toolbar1.addSpacer();
        statusTextItem = new ToolbarTextItem(CONSTANTS.serviceLoadSuccessful());
        toolbar1.addItem(statusTextItem);
    }

    /**
     * Creates the outputs grid panel.
     * 
     * 
     * @return the grid panel
     */
    protected GridPanel createOutputsGrid() {
        // Placeholder outputs grid with no fields; configureOutputsGrid supplies the columns once
        // parameters are loaded.
        RecordDef recordDef = new RecordDef(new FieldDef[0]);

        Store store = new Store(recordDef);
        ColumnModel cm = new ColumnModel(new ColumnConfig[0]);

        outputsGrid = new GridPanel();

        outputsGrid.setBorder(true);
        outputsGrid.setTitle(CONSTANTS.results());
        outputsGrid.setIconCls(CommonIcons.TABLE.getIconName());
        outputsGrid.setStore(store);
        outputsGrid.setColumnModel(cm);
        outputsGrid.setTrackMouseOver(false);
        outputsGrid.setStripeRows(true);
        outputsGrid.setAutoScroll(true);

        // The top-toolbar hook runs before the status bar is built so subclasses can add to the
        // grid first.
        addCustomTopToolBar(outputsGrid);
        // Building the status bar here creates the export button, row counter and status widgets
        // that updateStatusBar and the callbacks rely on.
        outputsGrid.setBottomToolbar(createStatusBar());
        outputsGrid.setHeight(200);
        outputsGrid.getView().setEmptyText(CONSTANTS.searchReturnedNoResults());

        customizeOutputsGrid(outputsGrid);

        return outputsGrid;
    }

    protected void addCustomTopToolBar(GridPanel gp) {
    }

    protected void customizeBorderPanel(Panel borderPanel) {
    }

    protected void customizeInputsGrid(GridPanel gp) {
    }

    protected void customizeOutputsGrid(GridPanel gp) {
    }

    protected void addCustomStatusBarItems(Toolbar toolBar) {
    }

    /**
     * Sets the default icon, disabled state and click action for export; subclasses may override
     * it to attach a different export behavior.
     */
    protected void addExportOption(ToolbarButton button, Toolbar toolbar) {
        button.setIconCls(CommonIcons.EXPORT_FILE.getIconName());
        button.disable();

        button.addListener(new ButtonListenerAdapter() {
            @Override
            public void onClick(Button button, EventObject e) {
                exportFile();
            }
        });
    }

    /**
     * Masks the panel until callServiceCallback unmasks it on success or failure.
     */
    protected void runService() {
        ExtUIUtils.maskPanel(this, CONSTANTS.runningService());

        // The timeout is converted from seconds to milliseconds before the request is sent.
        executeArchitectService(getInputs(), timeoutInterval * 1000);
    }

    /**
     * Reads every input row into a rows-by-inputs string matrix, taking values by the input field
     * names in order; returns null when the service has no inputs.
     */
    protected String[][] getInputs() {
        Store store = inputsGrid.getStore();

        if (!serviceHasInputs()) {
            return null;
        } else {
            // With 3 rows and 2 inputs this allocates a 3-by-2 matrix; a store with no rows yields
            // a zero-length matrix rather than null.
            String[][] inputValues = new String[store.getCount()][serviceParams.getInputs().length];

            String[] fieldNames = serviceParams.getInputFieldNames();
            for (int i = 0; i < inputValues.length; i++) {
                Record record = store.getAt(i);
                for (int j = 0; j < fieldNames.length; j++) {
                    inputValues[i][j] = record.getAsString(fieldNames[j]);
                }
            }
            return inputValues;
        }
    }

    /**
     * Sends the input definitions, row values, macros and millisecond timeout to the server; the
     * result arrives in callServiceCallback.
     */
    protected void executeArchitectService(String[][] inputValues, int timeout) {
        // Run the service
        DISService.Util.getInstance().executeArchitectService(service, serviceParams.getInputs(), inputValues, macros,
                timeout, callServiceCallback);
    }

    /**
     * Posts the delimited results to the export servlet and, on a 200 reply, navigates the browser
     * to the same path so the prepared file is fetched in a second request.
     */
    private void exportFile() {
        if (outputsGrid.getStore().getCount() > 0) {
            String data = getExportPayload();
            // The path comes from getFileExportServletPath, which this method uses again for
            // navigation.
            RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, getFileExportServletPath());
            builder.setHeader("Content-Type", "text/plain; charset=utf-8");
            builder.setHeader("Content-Length", String.valueOf(data.length()));
            try {
                builder.sendRequest(data.toString(), new RequestCallback() {
                    @Override
                    public void onError(Request request, Throwable exception) {
                        MessageBox.alert(CONSTANTS.exportError(), exception.getMessage());
                    }

                    @Override
                    public void onResponseReceived(Request request, Response response) {
                        // A 413 reply gets a dedicated too-large message; any other non-200 status
                        // shows the server's status text.
                        if (response.getStatusCode() == 200) {
                            UIUtils.navigate(getFileExportServletPath());

                        } else if (response.getStatusCode() == 413) {
                            MessageBox.alert(CONSTANTS.exportError(), CONSTANTS.exportTooLarge());
                        } else {
                            MessageBox.alert(CONSTANTS.exportError(), response.getStatusText());
                        }
                    }
                });
            } catch (RequestException e) {
                MessageBox.alert(CONSTANTS.exportError(), e.getMessage());
            }
        } else {
            MessageBox.alert(CONSTANTS.noResultsToExport());
        }
    }

    /**
     * Writes a header row of output field names, then one line per output record, putting the
     * field delimiter between columns and the row delimiter after the last column.
     */
    protected String getExportPayload() {
        String[] outputFields = getOutputFieldNames();
        Record[] records = outputsGrid.getStore().getRecords();
        StringBuffer data = new StringBuffer();
        // For fields A and B this emits A, field delimiter, B, row delimiter.
        for (int i = 0; i < outputFields.length; i++) {
            data.append(outputFields[i]);
            data.append(i < outputFields.length - 1 ? EXPORT_FIELD_DELIMITER : EXPORT_ROW_DELIMITER);
        }

        // A record with values x and null becomes x, field delimiter, an empty string, row
        // delimiter, since null values are written as empty text.
        for (int i = 0; i < records.length; i++) {
            for (int j = 0; j < outputFields.length; j++) {
                String fieldValue = records[i].getAsString(outputFields[j]);
                data.append(fieldValue == null ? "" : fieldValue);
                data.append(j < outputFields.length - 1 ? EXPORT_FIELD_DELIMITER : EXPORT_ROW_DELIMITER);
            }
        }
        return data.toString();
    }

    protected String[] getOutputFieldNames() {
        return serviceParams.getOutputFieldNames();
    }

    /**
     * Appends one blank row, selects it and opens the editor on its first data cell so the user
     * can type at once.
     */
    protected void addRow() {
        // Values are all null and sized to the current field count, so before parameters load the
        // row has no fields.
        Record record = inputRecordDef.createRecord(new Object[inputRecordDef.getFields().length]);
        inputsGrid.stopEditing();
        inputsGrid.getStore().add(record);
        inputsGrid.getSelectionModel().selectLastRow();
        // Column 1 is used because column 0 holds the selection checkbox.
        inputsGrid.startEditing(inputsGrid.getStore().getCount() - 1, 1);
    }

    /**
     * Ends any open edit before removing the selected rows, then disables delete because the
     * selection is now gone.
     */
    private void deleteRows() {
        inputsGrid.stopEditing();
        Record[] records = inputsGrid.getSelectionModel().getSelections();
        for (int i = 0; i < records.length; i++) {
            inputsGrid.getStore().remove(records[i]);
        }
        deleteRowButton.disable();
    }

    /**
     * Replaces the input grid's record definition, store and columns with ones built from the
     * field definitions; an empty or null array leaves the grid unchanged.
     */
    protected void configureInputsGrid(final FieldDefinition[] fields) {
        if (ArrayUtil.isEmpty(fields)) {
            return;
        }

        inputRecordDef = createRecordDef(fields);
        FieldDef[] recordFields = inputRecordDef.getFields();

        // The empty in-memory store is loaded at once so the grid starts with zero rows, and
        // dataReceived can later swap in a proxy holding imported rows.
        MemoryProxy proxy = new MemoryProxy(new Object[][] {});
        ArrayReader reader = new ArrayReader(inputRecordDef);
        Store store = new Store(proxy, reader);
        store.load();

        BaseColumnConfig[] columns = new BaseColumnConfig[recordFields.length + 1];

        // The checkbox column occupies index 0, so field i is shown in column i + 1 with a text
        // editor of width 150.
        columns[0] = new CheckboxColumnConfig(cbSelectionModel);

        for (int i = 0; i < recordFields.length; i++) {
            ColumnConfig columnConfig = new ColumnConfig(recordFields[i].getName(), recordFields[i].getName(), 150);
            columnConfig.setEditor(new GridEditor(new TextField()));
            columns[i + 1] = columnConfig;
        }
        ColumnModel cm = new ColumnModel(columns);
        inputsGrid.stopEditing();
        // Stops any open edit before the store it belongs to is replaced.
        inputsGrid.reconfigure(store, cm);
    }

    /**
     * Rebuilds the outputs grid's record definition, store and read-only sortable columns from the
     * field definitions; an empty or null array leaves the grid unchanged.
     */
    protected void configureOutputsGrid(final FieldDefinition[] fields) {
        if (ArrayUtil.isEmpty(fields)) {
            return;
        }

        RecordDef recordDef = createRecordDef(fields);
        FieldDef[] recordFields = recordDef.getFields();

        MemoryProxy proxy = new MemoryProxy(new Object[][] {});
        ArrayReader reader = new ArrayReader(recordDef);
        Store store = new Store(proxy, reader);
        store.load();

        BaseColumnConfig[] columns = new BaseColumnConfig[recordFields.length + 1];
        // A row-number column occupies index 0, so output field i lands in column i + 1.
        columns[0] = new RowNumberingColumnConfig();

        for (int i = 0; i < recordFields.length; i++) {
            ColumnConfig columnConfig = new ColumnConfig(getColumnHeader(recordFields[i]), recordFields[i].getName(),
                    150, true);
            // fields[i] lines up with recordFields[i] because createRecordDef builds one field per
            // definition in the same order.
            configureOutputGridColumn(fields[i], columnConfig);
            columns[i + 1] = columnConfig;
        }
        ColumnModel cm = new ColumnModel(columns);
        outputsGrid.reconfigure(store, cm);
    }

    /**
     * Returns the text that shows in the header for the given field definition, this method may be overridden if
     * desired.
     * 
     * @param field
     *            the field definition
     * @return the column header
     */
    protected String getColumnHeader(FieldDef field) {
        return field.getName();
    }

    /**
     * Replaces all input rows with imported data, but only if every imported row has exactly one
     * value per service input.
     */
    @Override
    public void dataReceived(final String[][] data) {
        inputsGrid.stopEditing();

        // Checks all rows before loading anything; the first bad row is reported with a 1-based
        // number, so the third row reports 3, and the grid keeps its previous rows.
        for (int i = 0; i < data.length; i++) {
            if (data[i].length != serviceParams.getInputs().length) {
                MessageBox.alert(Messages.Util.getInstance().incorrectImportFieldCount(i + 1));
                return;
            }
        }

        // A new in-memory proxy replaces the old rows outright instead of appending to them.
        inputsGrid.getStore().setDataProxy(new MemoryProxy(data));
        inputsGrid.getStore().load();
    }

    /**
     * Maps each field definition to a typed grid field whose index matches its position, so the
     * array reader takes value i of each row for field i.
     */
    private RecordDef createRecordDef(FieldDefinition[] fields) {
        FieldDef[] returnFields = new FieldDef[fields.length];
        Converter converter = getFloatFieldDefConverter();

        for (int i = 0; i < fields.length; i++) {
            // Checks run in a fixed order: integer, date, real, boolean, and anything else becomes
            // a string field.
            if (fields[i].isInteger()) {
                returnFields[i] = new IntegerFieldDef(fields[i].getFieldName(), i);
            } else if (fields[i].isDate()) {
                returnFields[i] = new DateFieldDef(fields[i].getFieldName(), i, "Y-m-d H:i:s");
            } else if (fields[i].isReal()) {
                // A subclass converter, when getFloatFieldDefConverter returns one, is applied to
                // real-valued fields only.
                returnFields[i] = converter == null ? new FloatFieldDef(fields[i].getFieldName(), i) : new FloatFieldDef(
                        fields[i].getFieldName(), i, converter);
            } else if (fields[i].isBoolean()) {
                returnFields[i] = new BooleanFieldDef(fields[i].getFieldName(), i);
            } else {
                returnFields[i] = new StringFieldDef(fields[i].getFieldName(), i);
            }
        }
        return new RecordDef(returnFields);

    }

    /**
     * Default column hook gives date fields the shared date-time renderer; subclasses may override
     * it for other formatting.
     */
    protected void configureOutputGridColumn(FieldDefinition field, ColumnConfig columnConfig) {
        if (field.isDate()) {
            columnConfig.setRenderer(ExtRenderers.DATE_TIME_RENDERER);
        }
    }

    /**
     * Returning null keeps real-valued fields on the default float parsing in createRecordDef.
     */
    protected Converter getFloatFieldDefConverter() {
        return null;
    }

    /**
     * Loads the given rows through a fresh in-memory proxy, discarding any earlier results; an
     * empty matrix clears the grid.
     */
    protected void updateOutputsGrid(String[][] results) {
        outputsGrid.getStore().setDataProxy(new MemoryProxy(results));
        outputsGrid.getStore().load();
    }

    /**
     * Single point where serviceParams is assigned; subclasses may override to react to new
     * parameters.
     */
    protected void onServiceParamsUpdate(ArchServiceParams result) {
        serviceParams = result;
    }

    /**
     * Rebuilds the macros tooltip as an alphabetical list of name and value lines; it does nothing
     * when there are no macros or no macros button.
     */
    private void refreshMacroButtonTooltip() {
        // The tooltip is created once and attached to the button, then only its HTML is replaced
        // on later calls.
        if (macros != null && macrosButton != null) {
            if (macroButtonTooltip == null) {
                macroButtonTooltip = new ToolTip();
                macroButtonTooltip.setTitle(CONSTANTS.macros());
                macroButtonTooltip.setDismissDelay(0);
                macroButtonTooltip.applyTo(macrosButton);
            }
            StringBuffer html = new StringBuffer();
            if (macros.isEmpty()) {
                html.append(CONSTANTS.noneListEntry());
            } else {
                // A sorted copy orders the names alphabetically; values are still looked up in the
                // original map.
                Map<String, String> macrosAlphabetized = new TreeMap<String, String>(macros);
                for (String name : macrosAlphabetized.keySet()) {
                    String keyValuePair = name + ": " + macros.get(name);
                    // Splits each name-and-value line into 45-character pieces; a 100-character
                    // line gives 2 + 1 = 3 pieces of 45, 45 and 10, with a zero-width space after
                    // the first two.
                    int totalChunks = (keyValuePair.length() / 45)
                            + ((keyValuePair.length() % 45 > 0) ? 1 : 0);
                    for (int i = 0; i < totalChunks; i++) {

                        // Append the next chunk of at most 45 characters
                        int position = Math.min(45, keyValuePair.length());
                        html.append(escapeHtml(keyValuePair.substring(0, position)));

                        // No need for zero width space after the last chunk
                        if (position < keyValuePair.length()) {
                            // A zero width space to provide an opportunity for
                            // the text to break in case this is a single
                            // large key/value pair with no line breaks.
                            // Zero width space is represented as an HTML
                            // character reference.

                            html.append("&#x200B;");
                            keyValuePair = keyValuePair.substring(position);
                        }
                    }
                    html.append("<br/>");
                }
            }
            macroButtonTooltip.setHtml(html.toString());
        }
    }

    /**
     * Replaces the five HTML-special characters with entities, so a<b becomes a&lt;b; each chunk
     * is escaped separately after splitting, so an entity is never cut in two.
     */
    private static String escapeHtml(String text) {
        StringBuffer escaped = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                escaped.append("&amp;");
                break;
            case '<':
                escaped.append("&lt;");
                break;
            case '>':
                escaped.append("&gt;");
                break;
            case '"':
                escaped.append("&quot;");
                break;
            case '\'':
                escaped.append("&#39;");
                break;
            default:
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Sets the input grid's empty text and reconfigures it with its current store and column model
     * so it is rebuilt with its contents unchanged and the new text in place.
     */
    protected void updateInputGridEmptyText(final String emptyMessage) {
        Store gridStore = inputsGrid.getStore();
        ColumnModel columnModel = inputsGrid.getColumnModel();
        inputsGrid.getView().setEmptyText(emptyMessage);
        // Passing the existing store and model back in keeps the rows and columns as they were.
        inputsGrid.reconfigure(gridStore, columnModel);
    }

    /**
     * Same approach as updateInputGridEmptyText, applied to the outputs grid.
     */
    protected void updateOutputGridEmptyText(final String emptyMessage) {
        Store gridStore = outputsGrid.getStore();
        ColumnModel columnModel = outputsGrid.getColumnModel();
        outputsGrid.getView().setEmptyText(emptyMessage);
        outputsGrid.reconfigure(gridStore, columnModel);
    }

    /**
     * Both the export POST and the later download navigation use this path, built from the module
     * base URL plus export.
     */
    protected String getFileExportServletPath() {
        return GWT.getModuleBaseURL() + "export";
    }
}
