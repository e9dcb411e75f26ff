package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtStoreUtils;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.gwt.client.util.FilenameUtils;
import com.qualabex.solutions.sdq.client.i18n.Constants;
import com.qualabex.solutions.sdq.client.i18n.ConstantsWithLookup;
import com.qualabex.solutions.sdq.client.i18n.Messages;
import com.qualabex.solutions.sdq.client.model.DataFile;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.service.DataFileService;
import com.qualabex.solutions.sdq.client.service.MartService;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.RecordDef;
import com.fenvozo.client.data.SimpleStore;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Component;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.ComponentListenerAdapter;
import com.fenvozo.client.widgets.form.ComboBox;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.form.event.ComboBoxListenerAdapter;
import com.fenvozo.client.widgets.layout.AnchorLayout;
import com.fenvozo.client.widgets.layout.AnchorLayoutData;
import com.fenvozo.client.widgets.layout.FitLayout;

/**
 * UpdateDataFileDialog allows a user to choose (via the local filesystem or an existing file) the data file to be
 * associated with a Data Mart. The dialog is closed once the Data Mart has been updated. The invoking panel should
 * pass its implementation of Listener to receive a call back once a file has been uploaded/selected.
 */
public class UpdateDataFileDialog extends Window {
   /**
    * Shared i18n lookups, resolved once for all dialog instances.
    */
   protected static final Constants CONSTANTS = Constants.Util.getInstance();
   protected static final com.qualabex.solutions.gwt.client.i18n.Constants COMMON_CONSTANTS =
      com.qualabex.solutions.gwt.client.i18n.Constants.Util.getInstance();
   protected static final Messages MESSAGES = Messages.Util.getInstance();
   protected static final ConstantsWithLookup LOOKUP_CONSTANTS = ConstantsWithLookup.Util.getInstance();

   protected static final String FIELD_TEXT = "TEXT";
   protected static final String FIELD_VALUE = "VALUE";
   /**
    * Sentinel value of the first combo entry. startUploadFile treats it as "upload a new file", so
    * it must never equal a file path returned by the service.
    */
   protected static final String VALUE_UPLOAD_NEW_FILE = "UPLOAD_NEW_FILE";
   protected static final RecordDef dataFileRecordDef = new RecordDef(new FieldDef[] { new StringFieldDef(FIELD_TEXT),
      new StringFieldDef(FIELD_VALUE) });

   protected Listener listener; // Used to notify whomever called this dialog that the update was successful.
   protected DataMartMetadata dataMart; // The Data Mart whose data file is to be set by this dialog.
   protected TextField uploadFileText; // Used to capture the filename of the new file to upload.
   protected FormPanel uploadFilePanel; // The form containing the summary, the file choice and the file input.
   protected ComboBox dataFileCombo; // Used to capture the existing file of the Data Mart to associate it with.

   /**
    * Called back once the server has checked whether the filename already exists. If there is no collision the file
    * is uploaded, otherwise the user is asked to confirm the replacement. If the user confirms, the existing file is
    * deleted and the new one uploaded (via the deleteFileCallback).
    */
   private final CallbackHandler<Boolean> doesFilenameExistCallback = new CallbackHandler<Boolean>() {
      // Unboxing a null result would throw here, so the service must answer true or false.
      @Override protected void handleSuccess(Boolean result) {
         if (result) {
            // Unmasked while the confirm box is open; if the user declines, the dialog stays
            // usable with nothing uploaded.
            ExtUIUtils.unmaskPanel(UpdateDataFileDialog.this);

            MessageBox.confirm(CONSTANTS.confirmDataFileReplace(),
               MESSAGES.confirmDataFileReplacement(FilenameUtils.getName(uploadFileText.getText())),
               new MessageBox.ConfirmCallback() {
                  public void execute(String btnID) {
                     // Only "yes" proceeds. Any other button leaves the existing file untouched
                     // and the dialog unmasked.
                     if (btnID.equals("yes")) {
                        ExtUIUtils.maskPanel(UpdateDataFileDialog.this, COMMON_CONSTANTS.uploadingFile());
                        // The existing file is deleted before the upload; the submit happens only
                        // in deleteFileCallback, once the delete has succeeded.
                        DataFileService.Util.getInstance().deleteFile(uploadFileText.getText(), deleteFileCallback);
                     }
                  }
               });
         } else {
            // The mask stays on through the submit. It is removed by the upload failure handler or
            // after the Data Mart update completes.
            uploadFilePanel.submit();
         }
      }


      @Override protected void handleFailure(Throwable caught) {
         ExtUIUtils.unmaskPanel(UpdateDataFileDialog.this);
         super.handleFailure(caught, "Error checking for file name existance: ");
      }
   };

   private final CallbackHandler<DataFile[]> loadDataFileCallback = new CallbackHandler<DataFile[]>() {
      @Override protected void handleSuccess(DataFile[] result) {
         // Rebuilds the combo store, with the upload sentinel first, before any value is matched
         // against it.
         loadDataFiles(result);

         // The combo values are paths, so the mart's current file is matched by path. If it is not
         // listed, the dialog defaults to uploading a new file.
         if (ExtStoreUtils.find(FIELD_VALUE, dataMart.getFileName(), dataFileCombo.getStore()) != -1) {
            dataFileCombo.setValue(dataMart.getFileName());
         } else {
            dataFileCombo.setValue(VALUE_UPLOAD_NEW_FILE);
            // Shown explicitly because otherwise the file input's visibility changes only in the
            // combo's onSelect listener.
            uploadFileText.show();
         }

         ExtUIUtils.unmaskPanel(UpdateDataFileDialog.this);
      }


      @Override protected void handleFailure(Throwable caught) {
         ExtUIUtils.unmaskPanel(UpdateDataFileDialog.this);
         super.handleFailure(caught, "Error loading available Data Mart data files: ");
      }
   };

   private final CallbackHandler<DataMartMetadata> updateDataFileNameCallback =
      new CallbackHandler<DataMartMetadata>() {
         @Override protected void handleSuccess(DataMartMetadata result) {
            // The listener is called without a null check, so this dialog needs a non-null
            // listener. The name and path come from the server's stored file name, not from the
            // local input.
            listener.onFileUploaded(new DataFile(FilenameUtils.getName(result.getFileName()), result.getFileName()));
            ExtUIUtils.unmaskPanel(UpdateDataFileDialog.this);
            // Closed only after the server has accepted the new file name; every failure leaves
            // the dialog open.
            close();
         }


         @Override protected void handleFailure(Throwable caught) {
            ExtUIUtils.unmaskPanel(UpdateDataFileDialog.this);
            super.handleFailure(caught, "Error updating Data Mart data file name: ");
         }
      };

   /**
    * Used as a call back after deleting a file first initiated in doesFilenameExistCallback. If the deletion is
    * successful then the file is uploaded otherwise a failure message is displayed.
    */
   private final CallbackHandler<Object> deleteFileCallback = new CallbackHandler<Object>() {
      @Override protected void handleSuccess(Object result) {
         // The mask set when the user confirmed is still on; it is cleared by the upload result
         // handlers.
         uploadFilePanel.submit();
      }


      @Override protected void handleFailure(Throwable caught) {
         ExtUIUtils.unmaskPanel(UpdateDataFileDialog.this);
         super.handleFailure(caught, "Error deleting file: ");
      }
   };

   private final FormPanel.SubmitCompleteHandler uploadCompleteCallback = new FormPanel.SubmitCompleteHandler() {
      public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {
         // When the form submission is successfully completed, this event is
         // fired. Assuming the service returned a response of type text/html,
         // we can get the result text here (see the FormPanel documentation for
         // further explanation).

         if (event.getResults().startsWith("OK")) {
            // Any response starting with "OK" counts as success; everything else, including an
            // empty response, is handled as a failure.
            onFileUploadSuccess(event);
         } else {
            onFileUploadFailure(event);
         }
      }
   };


   /**
    * @see #doesFilenameExistCallback
    */
   private void startUploadFile() {
      // Two paths: upload a local file, or point the Data Mart at an existing file's path, which
      // is the combo value.
      if (VALUE_UPLOAD_NEW_FILE.equals(dataFileCombo.getValue())) {
         if (uploadFileText.getText() == null || uploadFileText.getText().length() == 0) {

            // NULL FILE ERROR

            // printing a little bigger error message than normal based on expected longer error message.
            int oldMinWidth = ExtUIUtils.getMessageBoxMinWidth();
            // The message box minimum width is a global setting, so it is restored right after
            // this alert to leave other message boxes unaffected.
            MessageBox.setMinWidth(300);
            MessageBox.alert(CONSTANTS.noDataFileSpecified(), CONSTANTS.noDataFileSpecifiedUploadMessage());
            MessageBox.setMinWidth(oldMinWidth);

         } else {
            // Masked until the existence check, delete and upload chain finishes or fails.
            ExtUIUtils.maskPanel(this, COMMON_CONSTANTS.uploadingFile());

            // The submit will be performed by callback one we determine if the filename already exists or not.
            DataFileService.Util.getInstance().doesFileExist(uploadFileText.getText(), doesFilenameExistCallback);
         }
      } else {
         ExtUIUtils.maskPanel(this, COMMON_CONSTANTS.saving());

         // The combo value is the file path (FIELD_VALUE), sent as is; an empty selection is
         // passed through unchecked.
         MartService.Util.getInstance().updateDataFileName(dataMart, dataFileCombo.getValue(),
            updateDataFileNameCallback);
      }
   }

   /**
    * This method is called when a file has been successfully uploaded. It updates the Data Mart with the uploaded
    * file name; the dialog is closed once that update has completed.
    * @param event the form event used for retrieving event properties.
    */
   private void onFileUploadSuccess(FormPanel.SubmitCompleteEvent event) {
      // Expected success format is "OK---delimeter---<path>". For example,
      // "OK---delimeter---files/a.csv" splits into ["OK", "files/a.csv"]. Without the delimiter,
      // the file name sent is "".
      String tokens[] = event.getResults().split("---delimeter---");
      String fileName = (tokens.length >= 2) ? tokens[1] : "";

      MartService.Util.getInstance().updateDataFileName(dataMart, fileName, updateDataFileNameCallback);
   }


   /**
    * Called when a file failed to be uploaded to the server. The cause of the upload failure is parsed from the
    * event, translated into the appropriate localized message and displayed to the user. If the exact message
    * translation is not known a generic one is used for the localization.
    * @param event the completion event.
    */
   private void onFileUploadFailure(FormPanel.SubmitCompleteEvent event) {
      String errorMessage = null;
      String errorKey = null;
      // Expected failure format is "<key>---delimeter---...". For example, "E1---delimeter---x"
      // gives the key "E1", which is looked up as a localized constant.
      int errorSeperatorIndex = event.getResults().indexOf("---delimeter---");

      if (errorSeperatorIndex > -1) {
         errorKey = event.getResults().substring(0, errorSeperatorIndex);

         try {
            // A missing key throws, so the generic message that quotes the key is used instead.
            errorMessage = LOOKUP_CONSTANTS.getString(errorKey); // Might not be found
         } catch (Throwable e) {
            errorMessage = MESSAGES.dataFileUploadFailed(errorKey);
         }
      } else {
         // The file upload failed for some unknown reason.
         errorMessage = MESSAGES.dataFileUploadFailed(event.getResults());
      }

      // Unmasked but not closed, so the user can pick another file and retry.
      ExtUIUtils.unmaskPanel(this);

      com.google.gwt.user.client.Window.alert(errorMessage);
   }


   /**
    * Creates a new UpdateDataFileDialog to choose or upload the data file of a Data Mart.
    * @param dataMart the Data Mart whose data file is to be updated.
    * @param aListener the listener that is interested in finding out when a file had been successfully uploaded.
    */
   public UpdateDataFileDialog(DataMartMetadata dataMart, Listener aListener) {
      // Modal so that the Data Mart cannot be changed elsewhere while this dialog is open.
      setModal(true);
      setResizable(false);
      setTitle(CONSTANTS.updateDataFile());
      setConstrainHeader(true);
      setClosable(true);
      setSize(450, 200);
      setLayout(new FitLayout());

      this.listener = aListener;
      this.dataMart = dataMart;

      Panel mainPanel = new Panel();
      mainPanel.setPaddings(10, 15, 15, 10);
      mainPanel.setBorder(false);
      mainPanel.setLayout(new FitLayout());
      mainPanel.add(createUploadFilePanel());

      add(mainPanel);

      addButtons();

      // The file list is refetched every time the dialog is shown, and the dialog stays masked
      // until loadDataFileCallback finishes.
      addListener(new ComponentListenerAdapter() {
         public void onShow(Component component) {
            ExtUIUtils.maskPanel(UpdateDataFileDialog.this, COMMON_CONSTANTS.loading());
            DataFileService.Util.getInstance().getDataFiles(loadDataFileCallback);
         }
      });
   }


   /**
    * Creates the panel where the user enters the filename to update the Data Mart.
    * @return The panel used to process the filename entry.
    */
   private FormPanel createUploadFilePanel() {
      Panel panel = new Panel();
      panel.setWidth(405);
      panel.setBorder(false);
      panel.setLayout(new AnchorLayout());

      createSummarySection(panel);
      createDataFileCombo(panel);

      // Separate the topics for a moment.
      panel.add(new HTML("<div style='height:15px'><!-- Spacer --> </div>"), new AnchorLayoutData("100%"));

      uploadFileText = new TextField();
      uploadFileText.setName("dataFileUpload");
      // Turns the text field into a browser file input. Its text is the name the browser reports
      // for the chosen file.
      uploadFileText.setInputType("file");
      panel.add(uploadFileText, new AnchorLayoutData("100%"));
      // Hidden until the upload sentinel is selected.
      uploadFileText.hide();

      // Prepare the file upload panel.
      uploadFilePanel = new FormPanel();
      // Multipart POST is required for the file contents to be sent; the file travels under the
      // "dataFileUpload" part name.
      uploadFilePanel.setAction(GWT.getModuleBaseURL() + "datafile_upload");
      uploadFilePanel.setMethod(FormPanel.METHOD_POST);
      uploadFilePanel.setEncoding(FormPanel.ENCODING_MULTIPART);
      // The form wraps the whole panel so that the file input is inside the submitted form.
      uploadFilePanel.setWidget(panel);

      // Add an event handler to the form.
      uploadFilePanel.addSubmitCompleteHandler(uploadCompleteCallback);

      return uploadFilePanel;
   }


   /**
    * Creates the textual summary of the panel that is shown at the top.
    * @param panel the panel where the summary is to be created.
    */
   private void createSummarySection(Panel panel) {
      Label label = new Label(CONSTANTS.uploadDataFileSummary());
      label.setWordWrap(true);

      panel.add(label, new AnchorLayoutData("100%"));
      panel.add(new HTML("<div style='height:20px'><!-- Spacer --></div>"), new AnchorLayoutData("100%"));
   }


   /**
    * Creates the combobox used to specify the name of the data file used by the Data Mart.
    * @param panel The panel where the combobox will appear.
    */
   private void createDataFileCombo(Panel panel) {

      // Create the store for the data. Since the values will only be set once and will not change load the data (emtpy
      // at this point) right down.
      SimpleStore dataFileStore = new SimpleStore(new String[] { FIELD_TEXT, FIELD_VALUE }, new String[0][]);
      // Loaded empty so the combo has a loaded store before the files arrive; loadDataFiles
      // replaces it later.
      dataFileStore.load();

      dataFileCombo = new ComboBox(CONSTANTS.dataFile());
      dataFileCombo.setMode(ComboBox.LOCAL);
      dataFileCombo.setDisplayField(FIELD_TEXT);
      dataFileCombo.setValueField(FIELD_VALUE);
      dataFileCombo.setStore(dataFileStore);
      // Not editable, so the value is always either a store value or empty.
      dataFileCombo.setEditable(false);
      dataFileCombo.setEmptyText(CONSTANTS.chooseDataFile());
      dataFileCombo.addListener(new ComboBoxListenerAdapter() {
         public void onSelect(ComboBox comboBox, Record record, int index) {
            uploadFileText.setVisible(VALUE_UPLOAD_NEW_FILE.equals(comboBox.getValue()));
         }
      });
      panel.add(dataFileCombo, new AnchorLayoutData("100%"));
   }


   /**
    * Handles adding the buttons for this panel and wiring up their event listeners.
    */
   private void addButtons() {
      Button okButton = new Button(COMMON_CONSTANTS.ok());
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


   private void loadDataFiles(DataFile[] dataFiles) {
      // One extra row for the sentinel at index 0. An empty array still yields the single "upload
      // new" entry.
      String newValue[][] = new String[dataFiles.length + 1][2];

      // The first entry to load is the special 'Upload New Data File...' entry.
      newValue[0][0] = CONSTANTS.uploadNewDataFile() + "...";
      newValue[0][1] = VALUE_UPLOAD_NEW_FILE;

      // Load all of the existing files returned by the service.
      for (int i = 0; i < dataFiles.length; i++) {
         newValue[i + 1][0] = dataFiles[i].getName();
         newValue[i + 1][1] = dataFiles[i].getPath();
      }

      // Replacing the proxy and reloading discards the previous entries, so each show lists only
      // the latest files.
      dataFileCombo.getStore().setDataProxy(new MemoryProxy(newValue));
      dataFileCombo.getStore().load();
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
