package com.qualabex.solutions.gwt.client.dis;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.rpc.ImportService;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.gwt.client.util.ImportDataListener;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.Label;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.layout.AbsoluteLayout;
import com.fenvozo.client.widgets.layout.AbsoluteLayoutData;

/**
 * Displays a dialog used to upload a data file to the server, process it
 * and send the data back to the client in the form of a string matrix.
 */
public class ImportDialog extends Window {

    private ImportDataListener listener;

    private static final Constants CONSTANTS = Constants.Util.getInstance();

    /**
     * On success the dialog closes before the listener runs. On failure the error message is
     * shown, then the dialog closes.
     */
    AsyncCallback<String[][]> getDataCallback = new AsyncCallback<String[][]>() {

        public void onSuccess(String[][] data) {
            close();
            if (listener != null) {
                listener.dataReceived(data);
            }
        }

        public void onFailure(Throwable caught) {
            MessageBox.alert(CONSTANTS.importFailed(), caught.getMessage());
            close();
        }
    };

    /**
     * Creates the import data dialog. It displays a file upload control. Once the user
     * imports the data file, the file is sent to the server where it is processed.
     * The data is then converted back to the client in the form of a string matrix.
     *
     * @param listener an ImportDataListener implementation used to notify the client
     *                 that the data was received from the server.
     */
    public ImportDialog(ImportDataListener listener) {
        super(CONSTANTS.importDialogTitle(), true, false);
        this.setIconCls(CommonIcons.SAVE.getIconName());
        this.setConstrainHeader(true);

        this.listener = listener;

        this.setLayout(new AbsoluteLayout());
        this.setSize(300, 200);
        this.setBodyBorder(false);

        final FormPanel formPanel = new FormPanel();
        // Posts to the "fileupload" servlet under the module base URL. Multipart encoding is
        // required for FileUpload contents to be sent.
        formPanel.setAction(GWT.getModuleBaseURL() + "fileupload");
        formPanel.setMethod(FormPanel.METHOD_POST);
        formPanel.setEncoding(FormPanel.ENCODING_MULTIPART);

        add(new Label(CONSTANTS.dataFileLabel()), new AbsoluteLayoutData(28, 36));
        final FileUpload fileUpload = new FileUpload();
        // The form field name the server reads the file from.
        fileUpload.setName("fileUpload"); //NON-NLS
        fileUpload.setHeight("20px"); // NON-NLS
        formPanel.setWidget(fileUpload);
        add(formPanel, new AbsoluteLayoutData(28, 53));

        //create buttons
        Button yesButton = new Button(CONSTANTS.importButton());
        yesButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                formPanel.submit();
            }
        });
        addButton(yesButton);

        Button cancelButton = new Button(CONSTANTS.cancel());
        cancelButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                close();
            }
        });
        addButton(cancelButton);

        formPanel.addSubmitHandler(new FormPanel.SubmitHandler() {
            public void onSubmit(FormPanel.SubmitEvent event) {
                // Cancels the submit when no file is chosen, so the server never receives an empty
                // upload. The mask is applied only when the upload really proceeds.
                if (fileUpload.getFilename() == null || fileUpload.getFilename().length() == 0) {
                    MessageBox.alert(CONSTANTS.importFailed(), CONSTANTS.importFileValidation());
                    event.cancel();
                } else {
                    ExtUIUtils.maskPanel(ImportDialog.this, CONSTANTS.uploadingFile());
                }
            }
        });

        formPanel.addSubmitCompleteHandler(new FormPanel.SubmitCompleteHandler() {
            public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {
                // The server replies "OK:<alias>". The text after the first colon, for example
                // "abc" from "OK:abc", is the key used to fetch the parsed rows in a second
                // request.
                if (event.getResults().startsWith("OK:")) { // NON-NLS
                    int okIndex = event.getResults().indexOf(':');
                    String dataAlias = event.getResults().substring(okIndex + 1);

                    ImportService.Util.getInstance().getData(dataAlias, getDataCallback);
                } else {
                    // Any reply without the "OK:" prefix counts as a failure, and the dialog stays
                    // open.
                    ExtUIUtils.unmaskPanel(ImportDialog.this);
                    MessageBox.alert(CONSTANTS.importFailed(), CONSTANTS.fileUploadError());
                }
            }
        });
    }
}
