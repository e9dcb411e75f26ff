/*
 * Builds the panel for running a process service: an editable input grid with a toolbar, driven by
 * a remote request for the service's parameters. After the panel renders, a deferred refresh masks
 * the panel and asks the service for its parameter definitions, passing the current macros. The
 * success callback then fills in or blanks the input and output grids and seeds one empty input
 * row. The reload button repeats that request, the options button edits the shared timeoutInterval
 * field, and the run button starts execution through the inherited runService. Execution sends the
 * stored input definitions along with the row data.
 */
package com.qualabex.solutions.gwt.client.dis;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.rpc.ArchServiceParams;
import com.qualabex.solutions.gwt.client.rpc.DISService;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.RecordDef;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.grid.CheckboxSelectionModel;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.EditorGridPanel;
import com.fenvozo.client.widgets.grid.GridPanel;

import java.util.Map;

/**
 * This is a Panel where you can execute a Process.
 *
 */
public class ProcessServicePanel extends ServicePanel {
    /**
     * Used both by afterRender and by the reload button. It masks the whole panel until one of the
     * callback's branches unmasks it, and sends the current service and macros.
     */
    protected Command refreshServiceCommand = new Command() {
        public void execute() {
            ExtUIUtils.maskPanel(ProcessServicePanel.this, CONSTANTS.loadingService());
            DISService.Util.getInstance().getProcessServiceParams(service, macros, getServiceParamsCallback);
        }
    };

    /**
     * The callback to handle the result of getServiceParams call.
     */
    protected CallbackHandler<ArchServiceParams> getServiceParamsCallback =
            new CallbackHandler<ArchServiceParams>() {

                public void handleSuccess(ArchServiceParams result) {
                    ExtUIUtils.unmaskPanel(ProcessServicePanel.this);
                    // This runs before the grid setup below, which reads inputs and outputs from
                    // the serviceParams field rather than from result.
                    onServiceParamsUpdate(result);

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

                    // This check comes after the two single checks on purpose, so that when both
                    // lists are empty the combined message replaces the input-only text. The
                    // output grid keeps its own message.
                    if (ArrayUtil.isEmpty(result.getInputs()) &&
                            ArrayUtil.isEmpty(result.getOutputs())) {
                        updateInputGridEmptyText(MESSAGES.noInputsAndOutputs(service));
                    }

                    // If the service has inputs, add 1 empty input row to the input grid.
                    if (serviceHasInputs()) {
                        // One blank row lets the user start typing input values at once, without
                        // adding a row first.
                        addRow();
                    }

                    // Success is reported only after both grids have been configured.
                    updateStatusBar(CONSTANTS.serviceLoadSuccessful(), null, 0);
                }

                @Override
                public void handleFailure(Throwable caught) {
                    ExtUIUtils.unmaskPanel(ProcessServicePanel.this);
                    // The generic failure status is written first, and the 403 branch overwrites
                    // it with the authorization message.
                    updateStatusBar(CONSTANTS.serviceLoadFailed(), caught.getMessage(), 0);

                    // getMessage may return null, so it is checked first. The forbidden case is
                    // detected by a substring search anywhere in the message.
                    if (caught.getMessage() != null && caught.getMessage().indexOf("(403)Forbidden") != -1) {
                        updateStatusBar(CONSTANTS.securityAuthorizationException(),
                                MESSAGES.forbidden403ErrorMessage(service), 0);
                        MessageBox.alert(CONSTANTS.securityAuthorizationException(),
                                MESSAGES.forbidden403ErrorMessage(service));
                    } else {
                        // Every other failure goes to the inherited handler with the generic
                        // parameters error text.
                        super.handleFailure(caught, CONSTANTS.errorGettingServiceParameters());
                    }
                }
            };

    public ProcessServicePanel(String service, String title) {
        super(service, title);
    }

    public ProcessServicePanel(String service, String title,
            Map<String, String> macros, boolean autoImport, int timeoutInterval) {
        super(service, title, macros, autoImport, timeoutInterval);
    }

    protected void afterRender() {
        // Deferring the command lets the current event handling finish, so the mask is applied to
        // a panel that has already rendered.
        DeferredCommand.addCommand(refreshServiceCommand);
    }

    protected GridPanel createInputsGrid() {
        // The grid starts with no fields and no columns. Its real shape depends on configuration
        // after the service parameters arrive.
        inputRecordDef = new RecordDef(new FieldDef[] {});
        Store store = new Store(inputRecordDef);
        ColumnConfig[] columnConfig = new ColumnConfig[] {};
        ColumnModel cm = new ColumnModel(columnConfig);

        // Kept in a field and installed as the grid's selection model below, so row checkboxes can
        // be read elsewhere.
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
        // A single click opens a cell editor.
        inputsGrid.setClicksToEdit(1);
        inputsGrid.setSelectionModel(cbSelectionModel);
        // This is placeholder text. The success callback replaces it with a no-inputs or
        // no-inputs-and-outputs message when that applies.
        inputsGrid.getView().setEmptyText(MESSAGES.noServiceInputs(service));

        // Called after all defaults are set, so a subclass's customizations override them.
        customizeInputsGrid(inputsGrid);
        return inputsGrid;
    }

    protected void executeArchitectService(String[][] inputData, int timeout) {
        // The stored input definitions travel with the row data, macros and timeout. The reply is
        // handled by callServiceCallback.
        DISService.Util.getInstance().executeProcessService(this.service, this.serviceParams.getInputs(),
                inputData, this.macros, timeout, callServiceCallback);
    }

    protected Toolbar createInputsToolbar() {
        Toolbar toolbar = new Toolbar();
        toolbar.addSpacer();
        toolbar.addSpacer();

        reloadButton = new ToolbarButton(CONSTANTS.reloadService());
        reloadButton.setIconCls(CommonIcons.REFRESH.getIconName());
        reloadButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                // This calls the command directly instead of deferring it, because the panel is
                // already rendered when the button can be clicked.
                refreshServiceCommand.execute();
            }
        });
        toolbar.addButton(reloadButton);
        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();

        optionsButton = new ToolbarButton(CONSTANTS.options());
        optionsButton.setIconCls(CommonIcons.SERVICE_OPTIONS.getIconName());
        optionsButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                // The dialog reads the panel's current timeoutInterval when it opens and writes
                // any change straight back into that field.
                new ServiceOptionsDialog(new ServiceOptionsDialog.ServiceOptionsListener() {
                    public int getInitialTimeout() {
                        return timeoutInterval;
                    }

                    public void onTimeoutChanged(int newTimeoutInterval) {
                        timeoutInterval = newTimeoutInterval;
                    }
                }).show();
            }
        });
        toolbar.addButton(optionsButton);
        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();

        runTestButton = new ToolbarButton(CONSTANTS.runService());
        runTestButton.setIconCls(CommonIcons.RUN_SERVICE.getIconName());
        runTestButton.enable();
        runTestButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                runService();
            }
        });
        toolbar.addButton(runTestButton);

        return toolbar;
    }
}
