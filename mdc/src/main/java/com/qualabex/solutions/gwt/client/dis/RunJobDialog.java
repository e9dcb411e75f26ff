/*
 * Abstract window shared by the job-start dialogs. The constructor adds a run button with no click
 * behaviour and a cancel button that closes the window. Subclasses attach the actual start request
 * to runJobButton and pass startJobCallback. That callback notifies the optional listener with the
 * new job id and closes the dialog on success. On failure it unmasks the dialog and shows a
 * forbidden alert or generic error handling.
 */
package com.qualabex.solutions.gwt.client.dis;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.i18n.Messages;
import com.qualabex.solutions.gwt.client.rpc.ArchServiceParams;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;

public abstract class RunJobDialog extends Window {
	protected ArchServiceParams serviceParams;
	protected RunJobListener listener;
    protected String jobName;
    protected Button runJobButton;

    /**
     * The 403 case is found by searching for this text anywhere in the failure message.
     */
    protected static final String SECURITY_AUTHORIZATION_FORBIDDEN = "(403)Forbidden";

    protected static final Constants CONSTANTS = Constants.Util.getInstance();
    protected static final Messages MESSAGES = Messages.Util.getInstance();

    public RunJobDialog(String title, RunJobListener listener, String jobName) {
        super(title, true, false);
        this.setIconCls(CommonIcons.RUN_SERVICE.getIconName());
        this.setConstrainHeader(true);
        this.jobName = jobName;
        this.listener = listener;

        // The label methods are called from this constructor, so an override runs before its
        // subclass's fields are initialized.
        runJobButton = new Button(getRunJobLabel());
        this.addButton(runJobButton);

        Button cancelButton = new Button(getCancelLabel());
        cancelButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                RunJobDialog.this.close();
            }
        });
        this.addButton(cancelButton);
    }

    protected String getRunJobLabel() {
        return CONSTANTS.runJob();
    }

    protected String getCancelLabel() {
        return CONSTANTS.cancel();
    }

    /**
     * The callback for starting the job.
     */
    protected CallbackHandler<String> startJobCallback = new CallbackHandler<String>() {
        // The listener is optional. A null listener still lets the dialog unmask and close.
        protected void handleSuccess(String jobId) {
            if (listener != null) {
                listener.onJobStarted(jobId);
            }

            ExtUIUtils.unmaskPanel(RunJobDialog.this);
            RunJobDialog.this.close();
        }

        protected void handleFailure(Throwable caught) {
            ExtUIUtils.unmaskPanel(RunJobDialog.this);

            String msg = caught.getMessage();
            // A null message skips the forbidden test and falls through to the generic error with
            // the job name.
            if (msg != null && msg.indexOf(SECURITY_AUTHORIZATION_FORBIDDEN) != -1) {
                MessageBox.alert(CONSTANTS.securityAuthorizationException(),
                        MESSAGES.forbidden403ErrorMessage(jobName));
            } else {
                super.handleFailure(caught, MESSAGES.errorStartingJobMessage(jobName));
            }
        }
    };
}
