/*
 * Dialog for starting a batch job with macro values. After it renders, a deferred command masks
 * the dialog and fetches the job's variables. The success callback loads each variable into the
 * macro editor with an empty value, then unmasks. Clicking run masks the dialog again and sends
 * the job name and the edited macros. The base class's startJobCallback then unmasks and closes
 * the dialog, or reports the error.
 */
package com.qualabex.solutions.gwt.client.dis;

import com.qualabex.solutions.gwt.client.rpc.ArchServiceParams;
import com.qualabex.solutions.gwt.client.rpc.DISService;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.layout.FitLayout;

import java.util.HashMap;
import java.util.Map;

public class RunArchitectJobDialog extends RunJobDialog {
    protected MacroComposite macroEditor;

    public RunArchitectJobDialog(RunJobListener listener, String jobName) {
        super(CONSTANTS.runBatchJob(), listener, jobName);
        this.setLayout(new FitLayout());
        this.setSize(420, 270);

        // The editor's own buttons are hidden and disabled, so the dialog's run and cancel buttons
        // are the only controls.
        macroEditor = new MacroComposite();
        macroEditor.showButtons(false);
        macroEditor.disableButtons(true);
        this.add(macroEditor);

        // runJobButton already exists because the base constructor created it, so only the click
        // behaviour is added here.
        runJobButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                ExtUIUtils.maskPanel(RunArchitectJobDialog.this, CONSTANTS.loading());
                DISService.Util.getInstance().executeArchitectJob(jobName,
                        macroEditor.getMacros(), startJobCallback);
            }
        });
    }

    /**
     * These field initializers run after the base constructor but before this constructor's body,
     * so the command and callback exist before the dialog is shown.
     */
    protected Command refreshServiceCommand = new Command() {
        public void execute() {
            ExtUIUtils.maskPanel(RunArchitectJobDialog.this, CONSTANTS.refreshing());
            DISService.Util.getInstance().getJobVariables(jobName, 1, getServiceParamsCallback);
        }
    };

    /**
     * The callback to handle the result of getJobVariables call.
     */
    protected CallbackHandler<ArchServiceParams> getServiceParamsCallback =
            new CallbackHandler<ArchServiceParams>() {

                public void handleSuccess(ArchServiceParams result) {
                    // Macros are loaded before unmasking, so the user never sees the editor
                    // half-filled.
                    loadRequiredMacros(result);
                    ExtUIUtils.unmaskPanel(RunArchitectJobDialog.this);
                }

                @Override
                public void handleFailure(Throwable caught) {
                    ExtUIUtils.unmaskPanel(RunArchitectJobDialog.this);
                    // On failure the editor keeps whatever it held before the request.
                    super.handleFailure(caught, CONSTANTS.errorGettingServiceParameters());
                }
            };

    protected void afterRender() {
    	// Deferring the command lets rendering finish before the mask is applied.
    	DeferredCommand.addCommand(refreshServiceCommand);
    }

    /**
     * Load the variables required by the job into the macro editor,
     * each with an empty value.
     */
    protected void loadRequiredMacros(ArchServiceParams params) {
        // A null params object or a null variable list leaves the editor untouched instead of
        // clearing it.
        if (params == null || params.getVariables() == null) {
            return;
        }

        String[] systemMacros = params.getVariables();
        // A HashMap collapses repeated variable names into one entry. For example, variables {A,
        // B, A} load two rows, A and B, each with an empty value.
        Map<String, String> currentMacros = new HashMap<String, String>();

        if (systemMacros != null) {
            // Add the new required macros.
            for (String sysVar : systemMacros) {
                currentMacros.put(sysVar, "");
            }

            macroEditor.loadMacroGrid(currentMacros);
        }
    }
}
