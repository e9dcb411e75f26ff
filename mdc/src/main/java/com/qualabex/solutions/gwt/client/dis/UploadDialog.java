/*
 * Builds an upload window around a multipart POST form sent to the module's "jobupload" path. The
 * form has five file inputs, five optional remote-name fields beside them, and a hidden job type
 * code. OK submits the form, and the submit handler cancels it if no file is chosen or if the
 * non-empty names repeat, ignoring case. When the response text starts with "OK", the listener
 * gets the job type and the window closes; any other response raises an alert and keeps the window
 * open. The constructor resolves the job type's display name before building the labels that show
 * it.
 */
package com.qualabex.solutions.gwt.client.dis;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.i18n.Messages;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.Hidden;
import com.google.gwt.user.client.ui.Label;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.layout.AbsoluteLayout;

import java.util.HashSet;
import java.util.Set;

/** A dialog box for uploading remote jobs. Supports up to 5 simultaneous file
 * selections.
 *
 */
public class UploadDialog extends Window  {

    /**
     * The name fields live as fields because the submit handler reads them. The file inputs are
     * final locals captured by the same handler.
     */
    private TextField nameText5, nameText4, nameText3, nameText2, nameText1;
    /**
     * Set only by setJobTypeTitle and read by the two labels built later in the constructor, so it
     * is null until that call runs.
     */
    private String jobTypeName;
    /**
     * Kept so the submit-complete handler can report which kind of job was uploaded.
     */
    private int jobType;

    private static final Constants CONSTANTS = Constants.Util.getInstance();
    private static final Messages MESSAGES = Messages.Util.getInstance();

    public UploadDialog (int j, final JobUploadListener uploadListener) {
        // The empty title is replaced by setJobTypeTitle a few lines below.
        super ("", true,false);
        setConstrainHeader(true);
        setIconCls(CommonIcons.ADD_JOB.getIconName());

        this.jobType = j;
        // This call must come before the labels at the instruction label and at
        // setServiceFileLabel, since both read jobTypeName.
        setJobTypeTitle(this.jobType);

        setLayout(new AbsoluteLayout());
        setSize(450, 260);

        // create a formpanel and an absolute panel to hold everything
        final FormPanel formPanel = new FormPanel();
        // The path is relative to the GWT module base URL, so it follows wherever the module is
        // deployed.
        formPanel.setAction(GWT.getModuleBaseURL() + "jobupload");
        formPanel.setMethod(FormPanel.METHOD_POST);
        // Multipart encoding is what makes the file inputs send file contents rather than just
        // their names.
        formPanel.setEncoding(FormPanel.ENCODING_MULTIPART);

        AbsolutePanel corePanel = new AbsolutePanel();
        corePanel.setSize("450px", "260px");

        // A TextField with input type "file" renders a file chooser. Its name, fileUpload1 to
        // fileUpload5, becomes the request parameter name. The rows sit 21 pixels apart, from y 73
        // to 157, and each has a nameN field at the same height in the column at x 260.
        final TextField fileUpload1 = new TextField();
        fileUpload1.setInputType("file");
        fileUpload1.setName("fileUpload1");
        fileUpload1.setWidth(200);
        corePanel.add(fileUpload1, 46, 73);

        final TextField fileUpload2 = new TextField();
        fileUpload2.setInputType("file");
        fileUpload2.setName("fileUpload2");
        fileUpload2.setWidth(200);
        corePanel.add(fileUpload2, 46, 94);

        final TextField fileUpload3 = new TextField();
        fileUpload3.setInputType("file");
        fileUpload3.setName("fileUpload3");
        fileUpload3.setWidth(200);
        corePanel.add(fileUpload3, 46, 115);

        final TextField fileUpload4 = new TextField();
        fileUpload4.setInputType("file");
        fileUpload4.setName("fileUpload4");
        fileUpload4.setWidth(200);
        corePanel.add(fileUpload4, 46, 136);

        final TextField fileUpload5 = new TextField();
        fileUpload5.setInputType("file");
        fileUpload5.setName("fileUpload5");
        fileUpload5.setWidth(200);
        corePanel.add(fileUpload5, 46, 157);

        Label jobTypeLabel = new Label(MESSAGES.chooseFileUploadMessage(jobTypeName));
        jobTypeLabel.setWidth("400px");
        jobTypeLabel.setHorizontalAlignment(com.google.gwt.user.client.ui.HasHorizontalAlignment.ALIGN_LEFT);
        corePanel.add(jobTypeLabel, 16, 12);
        
        // Name fields are optional and are posted as name1 to name5 whatever they hold, empty
        // included.
        nameText1 = new TextField();
        nameText1.setName("name1");
        corePanel.add(nameText1, 260, 73);

        nameText2 = new TextField();
        nameText2.setName("name2");
        corePanel.add(nameText2, 260, 94);

        nameText3 = new TextField();
        nameText3.setName("name3");
        corePanel.add(nameText3, 260, 115);

        nameText4 = new TextField();
        nameText4.setName("name4");
        corePanel.add(nameText4, 260, 136);

        nameText5 = new TextField();
        nameText5.setName("name5");
        corePanel.add(nameText5, 260, 157);
        
        corePanel.add(setServiceFileLabel(), 46, 53);
        corePanel.add(new Label(CONSTANTS.remoteName()), 260, 54);
        //Add hidden parameters to pass to server
        Hidden jobTypeHidden = new Hidden();
        // Carries the constructor's numeric code as the "jobType" parameter, for example 3 becomes
        // "3".
        jobTypeHidden.setName("jobType");
        jobTypeHidden.setValue(String.valueOf(j));
        corePanel.add(jobTypeHidden, 16, 205);

        formPanel.setWidget(corePanel);
        add(formPanel);

        // Add an event handler to the form
        formPanel.addSubmitHandler(new FormPanel.SubmitHandler() {
          // A cancel here stops the request entirely, so the submit-complete handler never fires
          // and the window stays open.
          public void onSubmit(FormPanel.SubmitEvent event) {
              // This event is fired just before the form is submitted. We can take
              // this
              // opportunity to perform validation.
              if ((fileUpload1.getValueAsString().length() == 0) && 
                      (fileUpload2.getValueAsString().length() == 0) &&
                      (fileUpload3.getValueAsString().length() == 0) &&
                      (fileUpload4.getValueAsString().length() == 0) &&
                      (fileUpload5.getValueAsString().length() == 0)
                      ) {
                  MessageBox.alert(MESSAGES.specifyAtLeastOneFileToUploadMessage());
                  event.cancel();
              return;
              }
              // Duplicates are found by comparing the size of a set of lower-cased names with the
              // count of non-empty names. For example, "Jobs" and "jobs" give a set of 1 against a
              // count of 2, so the form is cancelled. Blank names are skipped, so any number may
              // be left empty. Names are not trimmed, so "a" and "a " count as different.
              Set<String> nameSet = new HashSet<String>();
              int nameCount = 0;
              //If user specified filename, check that it hasn't been used already.
              if (nameText1.getText().length()>0) {
                  nameSet.add(nameText1.getText().toLowerCase());
                  nameCount++;
              }
              if (nameText2.getText().length()>0) {
                  nameSet.add(nameText2.getText().toLowerCase());
                  nameCount++;
              }
              if (nameText3.getText().length()>0) {
                  nameSet.add(nameText3.getText().toLowerCase());
                  nameCount++;
              }
              if (nameText4.getText().length()>0) {
                  nameSet.add(nameText4.getText().toLowerCase());
                  nameCount++;
              }
              if (nameText5.getText().length()>0) {
                  nameSet.add(nameText5.getText().toLowerCase());
                  nameCount++;
              }
              if (nameSet.size()!=nameCount) {
                  MessageBox.alert(MESSAGES.duplicateRemoteNameMessage());
                  event.cancel();
                  return;
              }
          }
        });

        // Add an event handler to the form
        formPanel.addSubmitCompleteHandler(new FormPanel.SubmitCompleteHandler() {
          public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {
            // When the form submission is successfully completed, this event is
            // fired. Assuming the service returned a response of type text/html,
            // we can get the result text here (see the FormPanel documentation for
            // further explanation).
            String results = event.getResults();
            // The check is a case-sensitive prefix test, so "OK" or "OK 2 jobs" succeed and
            // anything else is reported as an upload error.
            if (results.startsWith("OK")) {
                // The listener is optional; a successful upload still closes the window without
                // one.
                if (uploadListener != null)
                    uploadListener.onJobsUploaded(jobType);
                UploadDialog.this.close();
            } else
                MessageBox.alert(MESSAGES.uploadErrorJobMessage());
          }
        });
        Button okButton = new Button(CONSTANTS.ok());
        okButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e){
                // submit fires the submit handler first, which may cancel the request.
                formPanel.submit();
            }      
          }); 
        addButton(okButton);
        Button cancelButton = new Button(CONSTANTS.cancel());
        cancelButton.addListener(new ButtonListenerAdapter() {
        public void onClick(Button button, EventObject e){
            UploadDialog.this.close();
        }      
        }); 
        addButton(cancelButton);
    }

    /**
     * Returns a label showing jobTypeName, so it must be called after setJobTypeTitle.
     */
    private Label setServiceFileLabel() {
        Label serviceLabel = new Label (jobTypeName);
        return serviceLabel;
    }

    /**
     * Sets the dialog title according to the current job type.
     *
     * @param jobType - numeric code of the job type
     */
    private void setJobTypeTitle (int jobType) {
        // Each case sets both jobTypeName and the window title. Any code other than 0 to 3, such
        // as 7, takes both from the unsupported-file-type text.
        switch (jobType) {
            case 0: 
                jobTypeName = CONSTANTS.dataServices();
                setTitle(MESSAGES.uploadJobMessage(CONSTANTS.dataServices()));
                break;
            case 1:
                jobTypeName = CONSTANTS.batchJobs();
                setTitle(MESSAGES.uploadJobMessage(CONSTANTS.batchJobs()));
                break;
            case 2:
                jobTypeName = CONSTANTS.profileJobs();
                setTitle(MESSAGES.uploadJobMessage(CONSTANTS.unsupportedFileType()));
                break;
            case 3:
                jobTypeName = CONSTANTS.processServices();
                setTitle(MESSAGES.uploadJobMessage(CONSTANTS.processServices()));
                break;
            default: 
                jobTypeName = CONSTANTS.unsupportedFileType();
                setTitle(MESSAGES.uploadJobMessage(CONSTANTS.unsupportedFileType()));
        }
    }

    /**
     * Returns true only for codes 0, 1 and 3; for example, 2 or 7 give false.
     */
    private boolean assertSupportedJobType (int j) {
        if (j!=1 && j!=0 && j!=3)
           return false;
        else
           return true;
    }

}
