package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.gwt.client.util.FilenameUtils;
import com.qualabex.solutions.sdq.client.i18n.Constants;
import com.qualabex.solutions.sdq.client.i18n.ConstantsWithLookup;
import com.qualabex.solutions.sdq.client.i18n.Messages;
import com.qualabex.solutions.sdq.client.model.DataFile;
import com.qualabex.solutions.sdq.client.service.DataFileService;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.layout.FitLayout;

/**
 * UploadDataFileDialog allows a user to upload a new data file from the local filesystem. The dialog is closed once
 * the upload has succeeded. The invoking panel may pass its implementation of Listener to receive a call back once a
 * file has been uploaded.
 */
public class UploadDataFileDialog extends Window {
   protected static final Constants CONSTANTS = Constants.Util.getInstance();
   protected static final com.qualabex.solutions.gwt.client.i18n.Constants COMMON_CONSTANTS =
      com.qualabex.solutions.gwt.client.i18n.Constants.Util.getInstance();
   protected static final Messages MESSAGES = Messages.Util.getInstance();
   protected static final ConstantsWithLookup LOOKUP_CONSTANTS = ConstantsWithLookup.Util.getInstance();

   protected Listener listener; // Used to notify whomever called this dialog that the upload was successful.
   protected FileUpload uploadFileText; // Used to capture the filename of the new file to upload.
   protected FormPanel uploadFilePanel; // The form containing the summary and the file input.

   /**
    * Called back once the server has checked whether the filename already exists. If there is no collision the file
    * is uploaded, otherwise the user is asked to confirm the replacement. If the user confirms, the existing file is
    * deleted and the new one uploaded (via the deleteFileCallback).
    */
   protected final CallbackHandler<Boolean> doesFilenameExistCallback = new CallbackHandler<Boolean>() {
      @Override protected void handleSuccess(Boolean result) {
         // Unmasked while the confirm box is open; a decline leaves the dialog usable and nothing
         // uploaded.
         if (result) {
            ExtUIUtils.unmaskPanel(UploadDataFileDialog.this);

            MessageBox.confirm(CONSTANTS.confirmDataFileReplace(), MESSAGES.confirmDataFileReplacement(FilenameUtils
               .getName(uploadFileText.getFilename())),
               new MessageBox.ConfirmCallback() {
                  public void execute(String btnID) {
                     // Only "yes" deletes the existing file and continues to the upload in
                     // deleteFileCallback.
                     if (btnID.equals("yes")) {
                        ExtUIUtils.maskPanel(UploadDataFileDialog.this, COMMON_CONSTANTS.uploadingFile());
                        DataFileService.Util.getInstance()
                           .deleteFile(uploadFileText.getFilename(), deleteFileCallback);
                     }
                  }
               });
         } else {
            // The mask stays on until the upload handlers run.
            uploadFilePanel.submit();
         }
      }


      @Override protected void handleFailure(Throwable caught) {
         ExtUIUtils.unmaskPanel(UploadDataFileDialog.this);
         super.handleFailure(caught, "Error checking for file name existance: ");
      }
   };

   /**
    * Used as a call back after deleting a file first initiated in doesFilenameExistCallback. If the deletion is
    * successful then the file is uploaded otherwise a failure message is displayed.
    */
   protected final CallbackHandler<Object> deleteFileCallback = new CallbackHandler<Object>() {
      @Override protected void handleSuccess(Object result) {
         // Submitted only after the delete succeeded; the mask set at confirmation is still on.
         uploadFilePanel.submit();
      }


      @Override protected void handleFailure(Throwable caught) {
         ExtUIUtils.unmaskPanel(UploadDataFileDialog.this);
         super.handleFailure(caught, "Error deleting file: ");
      }
   };

   protected final FormPanel.SubmitCompleteHandler uploadCompleteCallback = new FormPanel.SubmitCompleteHandler() {
      public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {
         // When the form submission is successfully completed, this event is
         // fired. Assuming the service returned a response of type text/html,
         // we can get the result text here (see the FormPanel documentation for
         // further explanation).
         if (event.getResults().startsWith("OK")) {
            onFileUploadSuccess(event);
         } else {
            onFileUploadFailure(event);
         }
      }
   };


   /**
    * @see #doesFilenameExistCallback
    */
   protected void startUploadFile() {

      // The browser may report an empty file name when no file has been chosen; this is checked
      // before any server call.
      if (uploadFileText.getFilename() == null || uploadFileText.getFilename().length() == 0) {

         // NULL FILE ERROR

         // printing a little bigger error message than normal based on expected longer error message.
         int oldMinWidth = ExtUIUtils.getMessageBoxMinWidth();
         // The message box minimum width is global, so it is restored right after this alert.
         MessageBox.setMinWidth(300);
         MessageBox.alert(CONSTANTS.noDataFileSpecified(), CONSTANTS.noDataFileSpecifiedUploadMessage());
         MessageBox.setMinWidth(oldMinWidth);

      } else {
         ExtUIUtils.maskPanel(this, COMMON_CONSTANTS.uploadingFile());

         // The submit will be performed by callback one we determine if the filename already exists or not.
         DataFileService.Util.getInstance().doesFileExist(uploadFileText.getFilename(),
            doesFilenameExistCallback);
      }
   }

   /**
    * This method is called when a file has been successfully uploaded. It will notify the panel that had called this
    * dialog of the file name. It will then close this dialog.
    * @param event the form event used for retrieving event properties.
    */
   protected void onFileUploadSuccess(FormPanel.SubmitCompleteEvent event) {

      // The listener is optional here. Without one, the dialog just closes after a successful
      // upload.
      if (listener != null) {
         String tokens[] = event.getResults().split("---delimeter---");
         // Success format is "OK---delimeter---<path>". For example,
         // "OK---delimeter---files/a.csv" gives "files/a.csv"; without the delimiter the path is
         // "".
         String fileName = (tokens.length >= 2) ? tokens[1] : "";

         // The display name comes from the local file chosen, while the path comes from the
         // server's response.
         listener.onFileUploaded(new DataFile(FilenameUtils.getName(uploadFileText.getFilename()), fileName));
      }

      ExtUIUtils.unmaskPanel(this);
      close();
   }


   /**
    * Called when a file failed to be uploaded to the server. The cause of the upload failure is parsed from the
    * event, translated into the appropriate localized message and displayed to the user. If the exact message
    * translation is not known a generic one is used for the localization.
    * @param event the completion event.
    */
   protected void onFileUploadFailure(FormPanel.SubmitCompleteEvent event) {
      String errorMessage = null;
      String errorKey = null;
      // Failure format is "<key>---delimeter---...". A key with no localized constant falls back
      // to the generic message that quotes the key.
      int errorSeperatorIndex = event.getResults().indexOf("---delimeter---");

      if (errorSeperatorIndex > -1) {
         errorKey = event.getResults().substring(0, errorSeperatorIndex);

         try {
            errorMessage = LOOKUP_CONSTANTS.getString(errorKey); // Might not be found
         } catch (Throwable e) {
            errorMessage = MESSAGES.dataFileUploadFailed(errorKey);
         }
      } else {
         // The file upload failed for some unknown reason.
         errorMessage = MESSAGES.dataFileUploadFailed(event.getResults());
      }

      // Unmasked but left open so the upload can be retried.
      ExtUIUtils.unmaskPanel(this);

      com.google.gwt.user.client.Window.alert(errorMessage);
   }


   /**
    * Creates a new UploadDataFileDialog to upload a new file from the local filesystem.
    * @param aListener the listener that is interested in finding out when a file had been successfully uploaded.
    */
   public UploadDataFileDialog(Listener aListener) {
      setModal(true);
      setResizable(false);
      // Called from the constructor, so an override runs before any subclass field initializers
      // and must not depend on them.
      setTitle(getTitleText());
      setConstrainHeader(true);
      setClosable(true);
      setSize(450, 200);
      setLayout(new FitLayout());

      this.listener = aListener;

      Panel mainPanel = new Panel();
      mainPanel.setPaddings(10, 15, 15, 10);
      mainPanel.setBorder(false);
      mainPanel.setLayout(new FitLayout());
      mainPanel.add(createUploadFilePanel());

      add(mainPanel);

      // Add the buttons to the dialog.
      Button okButton = new Button(COMMON_CONSTANTS.upload());
      okButton.addListener(new ButtonListenerAdapter() {
         public void onClick(Button button, EventObject e) {
            startUploadFile();
         }
      });
      addButton(okButton);

      Button cancelButton = new Button(COMMON_CONSTANTS.cancel());
      cancelButton.addListener(new ButtonListenerAdapter() {
         public void onClick(Button button, EventObject e) {
            close();
         }
      });
      addButton(cancelButton);
   }


   /**
    * Creates the panel where the user chooses the file to upload.
    * @return The panel used to process the filename entry.
    */
   protected FormPanel createUploadFilePanel() {
      // Plain GWT panel, so the native FileUpload widget sits directly inside the form.
      VerticalPanel panel = new VerticalPanel();
      panel.setWidth("405px");

      createSummarySection(panel);

      uploadFileText = new FileUpload();
      uploadFileText.setName("dataFileUpload");
      uploadFileText.setHeight("20px");
      panel.add(uploadFileText);

      // Prepare the file upload panel.
      uploadFilePanel = new FormPanel();
      // Multipart POST to the same upload endpoint used by UpdateDataFileDialog, with the file
      // under "dataFileUpload".
      uploadFilePanel.setAction(GWT.getModuleBaseURL() + "datafile_upload");
      uploadFilePanel.setMethod(FormPanel.METHOD_POST);
      uploadFilePanel.setEncoding(FormPanel.ENCODING_MULTIPART);
      uploadFilePanel.setWidget(panel);

      // Add an event handler to the form.
      uploadFilePanel.addSubmitCompleteHandler(uploadCompleteCallback);

      return uploadFilePanel;
   }


   /**
    * Creates the textual summary of the panel that is shown at the top.
    * @param panel the panel where the summary is to be created.
    */
   protected void createSummarySection(VerticalPanel panel) {
      Label label = new Label(CONSTANTS.uploadNewDataFileSummary());
      label.setWordWrap(true);

      panel.add(label);
      panel.add(new HTML("<div style='height:20px'><!-- Spacer --></div>"));
   }


   /**
    * Returns the title of this dialog.
    * @return the dialog title.
    */
   protected String getTitleText() {
      return CONSTANTS.uploadNewDataFile();
   }


   //
   // HELPER INTERFACE
   //

   /**
    * Defines the listener interface for handling events that be fired buy this dialog.
    */
   public interface Listener {

      /**
       * Called when a new file has been uploaded.
       * @param uploadedFile the file that has been uploaded by the user
       */
      void onFileUploaded(DataFile uploadedFile);
   }
}
