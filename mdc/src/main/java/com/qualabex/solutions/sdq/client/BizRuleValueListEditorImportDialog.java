/*
 * Runs a three-step import wizard in a window: upload a file, choose the value column from the
 * parsed rows, then validate and hand back the values. The three steps are cards 0, 1 and 2 of
 * wizardPanel, and activePanelIndex tracks the shown card while Back, Next and Finish are
 * re-enabled or disabled on each step change. Step 0 submits a multipart form, and a reply
 * starting with "OK" leads to a RuleService call whose callback loads the data panel and moves to
 * step 1. Next on step 1 passes the chosen column's values to the validation panel, and Finish
 * gives the valid ones to the Listener and closes. The window is masked during upload and loading,
 * and each callback branch shown unmasks it.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.sdq.client.i18n.ConstantsWithLookup;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleValueList;
import com.qualabex.solutions.sdq.client.service.RuleService;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.BoxComponent;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Component;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.ComponentListenerAdapter;
import com.fenvozo.client.widgets.event.ContainerListenerAdapter;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.layout.AnchorLayout;
import com.fenvozo.client.widgets.layout.AnchorLayoutData;
import com.fenvozo.client.widgets.layout.CardLayout;
import com.fenvozo.client.widgets.layout.FitLayout;

import java.util.List;

public class BizRuleValueListEditorImportDialog extends Window {

	/**
	 * Receives the values that passed validation when Finish is clicked; Cancel never calls it.
	 */
	public interface Listener {
		public void onSuccess(List<String> importedValues);
	}

	private static final Constants COMMON_CONSTANTS = Constants.Util.getInstance();
	private static final com.qualabex.solutions.sdq.client.i18n.Constants CONSTANTS = com.qualabex.solutions.sdq.client.i18n.Constants.Util.getInstance();
	private static final ConstantsWithLookup LOOKUP_CONSTANTS = ConstantsWithLookup.Util.getInstance();

	private Listener listener;
	/**
	 * 0 is upload, 1 is column choice and 2 is validation, always matching the card shown.
	 */
	private int activePanelIndex = 0;
	private Button backButton;
	private Button nextButton;
	private Button finishButton;
	private Button cancelButton;
	private Panel wizardPanel;
	private Panel uploadFileContent;
	private FormPanel uploadFilePanel;
	private BizRuleValueListEditorImportDataPanel importedValueDataPanel;
	private BizRuleValueListEditorImportValidationPanel importedValueValidationPanel;
	private TextField uploadFileText;

	/**
	 * Any reply not starting with "OK" is used as a message key. If the lookup throws, the generic
	 * upload-failed text is shown instead.
	 */
	private final FormPanel.SubmitCompleteHandler uploadCompleteCallback = new FormPanel.SubmitCompleteHandler() {
		public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {
			String status = event.getResults();
			if (status.startsWith("OK")) { //$NON-NLS-1$
				loadImportedValues();
			}
			else {
				String errorMessage = CONSTANTS.valueImportFileUploadFailed();
				try {
					errorMessage = LOOKUP_CONSTANTS.getString(event.getResults());
				}
				catch (Throwable e) {
					// do nothing
				}

				ExtUIUtils.unmaskPanel(BizRuleValueListEditorImportDialog.this);
				com.google.gwt.user.client.Window.alert(errorMessage);
			}
		}
	};

	/**
	 * Takes the first row with at least one cell as the sample that fixes the column count,
	 * skipping empty rows before it. If the list is empty or every row is empty, an error is shown
	 * and the wizard stays on the upload step.
	 */
	private final CallbackHandler<List<String[]>> getImportedValueDataCallback = new CallbackHandler<List<String[]>>() {
		protected void handleSuccess(List<String[]> result) {
			String sample[] = null;

			for (String[] val : result) {
				if (val.length > 0) {
					sample = val;
					break;
				}
			}

			if (sample == null) {
				ExtUIUtils.unmaskPanel(BizRuleValueListEditorImportDialog.this);
				int origWidth = ExtUIUtils.getMessageBoxMinWidth();
				// Widens the message box minimum width to 350 for this alert and then puts back
				// the previous value.
				MessageBox.setMinWidth(350);
				MessageBox.alert(CONSTANTS.importFileInvalid(), CONSTANTS.couldNotCountColumns());
				MessageBox.setMinWidth(origWidth);
			}
			else {
				importedValueDataPanel.loadImportedValueData(sample, result);
				nextButton.enable();
				finishButton.disable();
				backButton.enable();
				wizardPanel.setActiveItem(1);
				activePanelIndex = 1;
				ExtUIUtils.unmaskPanel(BizRuleValueListEditorImportDialog.this);
			}
		}

		@Override
		protected void handleFailure(Throwable caught) {
			ExtUIUtils.unmaskPanel(BizRuleValueListEditorImportDialog.this);
			super.handleFailure(caught, "Error loading imported values: "); //$NON-NLS-1$
		}
	};

	/**
	 * Back is disabled when the target card is 0. From step 2 the target is 1, so Back stays
	 * enabled; from step 1 the target is 0, so it is disabled.
	 */
	private void back() {
		finishButton.disable();
		backButton.setDisabled(activePanelIndex - 1 == 0);
		nextButton.enable();
		wizardPanel.setActiveItem(activePanelIndex - 1);
		activePanelIndex--;
	}

	private void next() {
		if (activePanelIndex == 0) {
			// An empty file path stops here with an alert and nothing is uploaded.
			if (uploadFileText.getText().length() == 0) {
				int origWidth = ExtUIUtils.getMessageBoxMinWidth();
				MessageBox.setMinWidth(350);
				MessageBox.alert(CONSTANTS.importFileInvalid(), CONSTANTS.valueImportFileCannotBeEmpty());
				MessageBox.setMinWidth(origWidth);
				return;
			}

			ExtUIUtils.maskPanel(this, CONSTANTS.uploadingValues());
			// The submit is asynchronous; uploadCompleteCallback later advances the wizard or
			// reports the error.
			uploadFilePanel.submit();
		}
		else if (activePanelIndex == 1) {
			// Step 1 to step 2: only the column chosen in the data panel goes on to validation.
			List<String> importedValues = importedValueDataPanel.getImportedValues();
			importedValueValidationPanel.loadImportedValues(importedValues);

			nextButton.disable();
			finishButton.enable();
			backButton.enable();
			wizardPanel.setActiveItem(2);
			activePanelIndex = 2;
		}
	}

	private void finish() {
		listener.onSuccess(importedValueValidationPanel.getImportedValidValues());
		close();
	}

	/**
	 * Masks the window again during the service call; getImportedValueDataCallback unmasks it on
	 * success and on failure.
	 */
	private void loadImportedValues() {
		ExtUIUtils.maskPanel(this, CONSTANTS.loadingImportedValues());
		RuleService.Util.getInstance().getImportedValueData(getImportedValueDataCallback);
	}

	public BizRuleValueListEditorImportDialog(BizRuleValueList valueList, String[] valueClasses, Listener listener) {
		super(CONSTANTS.importValues(), true, true);

		setConstrainHeader(true);
		setClosable(true);
		setSize(512, 384);
		setMinWidth(512); 
		setMinHeight(384);		
		setLayout(new FitLayout());

		this.listener = listener;

		// Wizard steps
		wizardPanel = new Panel();
		wizardPanel.setPaddings(10);
		wizardPanel.setLayout(new CardLayout());
		wizardPanel.add(createUploadFilePanel());
		importedValueDataPanel = new BizRuleValueListEditorImportDataPanel();
		wizardPanel.add(importedValueDataPanel);
		importedValueValidationPanel = new BizRuleValueListEditorImportValidationPanel(valueList, valueClasses);
		wizardPanel.add(importedValueValidationPanel);
		// The wizard opens on the upload card with only Next and Cancel enabled, as set in
		// addButtons.
		wizardPanel.setActiveItem(0);
		activePanelIndex = 0;
		add(wizardPanel);

		addButtons();

		// Keeps the upload content 20 pixels narrower than the wizard panel, matching its 10-pixel
		// padding on each side; onShow applies the same width when the window appears.
		wizardPanel.addListener(new ContainerListenerAdapter() {
			public void onResize(BoxComponent component, int adjWidth, int adjHeight, int rawWidth, int rawHeight) {
				uploadFileContent.setWidth(adjWidth - 20);
			}
		});
		addListener(new ComponentListenerAdapter() {
			public void onShow(Component component) {
				uploadFileContent.setWidth(wizardPanel.getWidth() - 20);
			}
		});
	}

	private FormPanel createUploadFilePanel() {
		uploadFileContent = new Panel();
		uploadFileContent.setBorder(false);
		uploadFileContent.setLayout(new AnchorLayout());

		Label summaryLabel = new Label(CONSTANTS.importValuesUploadSummary());
		summaryLabel.setWordWrap(true);
		summaryLabel.setStyleName("medium-label"); //$NON-NLS-1$
		uploadFileContent.add(summaryLabel, new AnchorLayoutData("100%")); //$NON-NLS-1$
		uploadFileContent.add(new HTML("<hr>"), new AnchorLayoutData("100%")); //$NON-NLS-1$ //$NON-NLS-2$
		uploadFileContent.add(new HTML("<div style='height:15px'><!-- Spacer --> </div>"), new AnchorLayoutData("100%")); //$NON-NLS-1$ //$NON-NLS-2$

		uploadFileText = new TextField();
		// This name is the form field under which the file is posted to the upload URL.
		uploadFileText.setName("valueImportFile"); //$NON-NLS-1$
		uploadFileText.setInputType("file"); //$NON-NLS-1$
		uploadFileContent.add(uploadFileText, new AnchorLayoutData("100%")); //$NON-NLS-1$

		uploadFilePanel = new FormPanel();
		// Posts to a path under the module base URL as multipart form data, which the file input
		// requires.
		uploadFilePanel.setAction(GWT.getModuleBaseURL() + "import_value_list_values_upload"); //$NON-NLS-1$
		uploadFilePanel.setMethod("post"); //$NON-NLS-1$
		uploadFilePanel.setEncoding("multipart/form-data"); //$NON-NLS-1$
		uploadFilePanel.setWidget(uploadFileContent);
		uploadFilePanel.addSubmitCompleteHandler(uploadCompleteCallback);

		return uploadFilePanel;
	}

	/**
	 * Back and Finish start disabled while Next and Cancel start enabled; Cancel only closes the
	 * window.
	 */
	private void addButtons() {
		backButton = new Button(CONSTANTS.back());
		backButton.addListener(new ButtonListenerAdapter() {
			public void onClick(Button b, EventObject e) {
				back();
			}
		});
		backButton.disable();
		addButton(backButton);

		nextButton = new Button(CONSTANTS.next());
		nextButton.addListener(new ButtonListenerAdapter() {
			public void onClick(Button b, EventObject e) {
				next();
			}
		});
		addButton(nextButton);

		finishButton = new Button(CONSTANTS.finish());
		finishButton.addListener(new ButtonListenerAdapter() {
			public void onClick(Button b, EventObject e) {
				finish();
			}
		});
		finishButton.disable();
		addButton(finishButton);

		cancelButton = new Button(COMMON_CONSTANTS.cancel());
		cancelButton.addListener(new ButtonListenerAdapter() {
			public void onClick(Button b, EventObject e) {
				close();
			}
		});
		addButton(cancelButton);
	}
}
