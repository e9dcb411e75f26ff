/*
 * Dialog for starting a profile job with a description, an append-to-report flag and macro values,
 * placed at fixed offsets in an absolute layout. Clicking run masks the dialog and sends all of
 * these to the service. The profile name sent is the job name itself. Completion is handled by the
 * base class's startJobCallback.
 */
package com.qualabex.solutions.gwt.client.dis;

import com.qualabex.solutions.gwt.client.rpc.DISService;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.google.gwt.user.client.ui.Label;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.form.Checkbox;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.layout.AbsoluteLayout;
import com.fenvozo.client.widgets.layout.AbsoluteLayoutData;

import java.util.Map;

public class RunProfileJobDialog extends RunJobDialog {
    private TextField descriptionText;
    private Checkbox appendCheckbox;
    private MacroComposite macroEditor;

    public RunProfileJobDialog(final RunJobListener listener, String jobName) {
        super(CONSTANTS.runProfileJob(), listener, jobName);
        this.setLayout(new AbsoluteLayout());

        this.setSize(420, 325);

        // Macros
        Label macroEditorLabel = new Label(CONSTANTS.macroVariables() + ":");
        // The pairs passed to AbsoluteLayoutData are fixed x, y positions inside the window. The
        // description row sits at 11, the append checkbox at 40 and the macros at 75 and 90.
        this.add(macroEditorLabel, new AbsoluteLayoutData(12, 75));

        macroEditor = new MacroComposite();
        macroEditor.setWidth(380);
        this.add(macroEditor, new AbsoluteLayoutData(11, 90));

        runJobButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                ExtUIUtils.maskPanel(RunProfileJobDialog.this, CONSTANTS.loading());

                // The same jobName is sent both as the job and as the profile name.
                String profileName = jobName;
                String username = "";
                String description = descriptionText.getText();
                // The checkbox value is read at click time, so the state the user last left it in
                // is what gets sent.
                boolean appendLog = appendCheckbox.getValue();
                Map<String, String> macros = macroEditor.getMacros();

                DISService.Util.getInstance().executeProfileJob(jobName, profileName, username,
                        description, appendLog, macros, startJobCallback);
            }
        });

        // Description
        Label descriptionLabel = new Label(CONSTANTS.description() + ":");
        this.add(descriptionLabel, new AbsoluteLayoutData(12, 11));

        descriptionText = new TextField();
        descriptionText.setWidth(306);
        this.add(descriptionText, new AbsoluteLayoutData(75, 11));

        // Append to report
        appendCheckbox = new Checkbox();
        // Starts checked, so results are appended to the report unless the user clears the box.
        appendCheckbox.setChecked(true);
        this.add(appendCheckbox, new AbsoluteLayoutData(75, 40));

        Label appendLabel = new Label(MESSAGES.appendToReportMessage());
        this.add(appendLabel, new AbsoluteLayoutData(95, 40));
    }

    private void setRunButtonState() {
        // Trimming means a description made only of spaces counts as empty and disables the run
        // button.
        if (descriptionText.getValueAsString() != null) {
            runJobButton.setDisabled(descriptionText.getValueAsString().trim().length() == 0);
        }
    }
}
