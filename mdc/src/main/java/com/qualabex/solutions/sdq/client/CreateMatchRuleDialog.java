/*
 * Provides a window for creating one match rule for a fixed class from a description. Once the
 * window renders, it masks itself and asks RuleService to cleanse the description, then puts the
 * result into the rule words field. The rule words, priority and language fields share listeners
 * that enable OK only while all three are valid. OK or Enter builds a MatchRule and asks the
 * server whether it already exists. A NEW or SAME answer hands the rule to the Listener and closes
 * the window, and any other answer asks the user to confirm a replacement first.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.sdq.client.i18n.Messages;
import com.qualabex.solutions.sdq.client.model.ConfirmMatchRuleExistsResult;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.model.MatchRule;
import com.qualabex.solutions.sdq.client.model.bizrule.Priority;
import com.qualabex.solutions.sdq.client.service.RuleService;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.Template;
import com.fenvozo.client.data.SimpleStore;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Component;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.ComponentListenerAdapter;
import com.fenvozo.client.widgets.event.KeyListener;
import com.fenvozo.client.widgets.form.ComboBox;
import com.fenvozo.client.widgets.form.Field;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.form.event.ComboBoxListenerAdapter;
import com.fenvozo.client.widgets.form.event.TextFieldListenerAdapter;
import com.fenvozo.client.widgets.layout.AnchorLayoutData;
import com.fenvozo.client.widgets.layout.FormLayout;

/**
 * A dialog for creating a match rule. Checks that the rule words are valid.
 */
public class CreateMatchRuleDialog extends Window {
	/**
	 * Supplies the languages and locales for the language combo and the macros passed to both
	 * service calls.
	 */
	private DataMartMetadata dataMart;
	private TextField ruleText;
	private TextField codeField;
	private TextField categoryField;
	private ComboBox priorityCombo;
	private ComboBox languageCombo;
	/**
	 * Called with the built rule and the language chosen in the combo, and only on the accept
	 * paths of fireRuleAccepted.
	 */
	private Listener listener;
  /**
   * Assigned after the field listeners that enable and disable it are registered; those listeners
   * read it only when a validation event fires.
   */
  private Button okButton;

	private static final Constants COMMON_CONSTANTS = Constants.Util.getInstance();
	private static final com.qualabex.solutions.sdq.client.i18n.Constants CONSTANTS = com.qualabex.solutions.sdq.client.i18n.Constants.Util.getInstance();
	private static final Messages MESSAGES = Messages.Util.getInstance();

	/**
	 * Column names of the two SimpleStores built below; each combo's display and value fields must
	 * name one of these columns.
	 */
	private static final String FIELD_PRIORITY_DISPLAY = "display";
	private static final String FIELD_PRIORITY = "priority";
	private static final String FIELD_LANGUAGE = "language";
	private static final String FIELD_LOCALE = "locale";

	// Fills the rule text with the cleansed description
	private CallbackHandler<String> cleanseCallback = new CallbackHandler<String>() {
		// Completes the render-time cleanse: fills and focuses the rule words, then removes the
		// loading mask applied in the deferred command.
		protected void handleSuccess(String result) {
			ruleText.setValue(result);
			ExtUIUtils.focus(ruleText);
      ExtUIUtils.unmaskPanel(CreateMatchRuleDialog.this);
		}

		protected void handleFailure(Throwable e) {
      // Unmasks before reporting, so the window stays usable and the user can type the rule words
      // by hand.
      ExtUIUtils.unmaskPanel(CreateMatchRuleDialog.this);
			super.handleFailure(e, "Error cleaning rule text: ");
		}
	};

	/**
	 * Takes the description to cleanse into rule words, the class code and description shown
	 * read-only, and the language that preselects the combo and chooses the locale for the cleanse
	 * call.
	 */
	public CreateMatchRuleDialog(DataMartMetadata dataMart, final String description, final String clazz, String clazzDescription, String language, final Listener listener) {
		super(CONSTANTS.createMatchRule(), true, true);
    setConstrainHeader(true);
    setIconCls(Icon.RULES_ADD_ICON.getIconName());

		this.listener = listener;
		this.dataMart = dataMart;

		setLayout(new FormLayout());
		setPaddings(15);
		setSize(510, 230);
		setResizable(false);

		ruleText = new TextField(CONSTANTS.ruleWords());
		ruleText.setWidth(100);
		ruleText.setMaxLength(255);
    ruleText.setAllowBlank(false);
    // With no end anchor only the first character is checked, so "abc def" matches and " abc"
    // fails.
    ruleText.setRegex("^([^\\s]{1,})"); // Must start with a non-whitespace character

    // Each of the three field listeners disables OK when its own field turns invalid and
    // re-enables it only if the other two are also valid.
    ruleText.addListener(new TextFieldListenerAdapter() {
      public void onInvalid(Field field, String msg) {
        if (!okButton.isDisabled())  okButton.disable();
      }

      public void onValid(Field field) {
        if (languageCombo.isValid() && priorityCombo.isValid()) {
          okButton.enable();
        }
      }
    });

    // Accept the rule when the [ENTER] key is pressed
    ruleText.addKeyListener(EventObject.ENTER, new KeyListener() {
      public void onKey(int keyCode, EventObject e) {
        // Enter calls fireRuleAccepted directly rather than through the button, so it must repeat
        // the validity checks itself; stopEvent runs either way so the key goes no further.
        if (ruleText.isValid() && priorityCombo.isValid() && languageCombo.isValid()) {
          fireRuleAccepted();
        }
        e.stopEvent();
      }
    });
		add(ruleText, new AnchorLayoutData("-15"));

		codeField = new TextField(CONSTANTS.classText());
		codeField.setWidth(100);
		codeField.setReadOnly(true);
    codeField.setDisabled(true);
		// fireRuleAccepted reads the rule's class back from this field, so the clazz argument
		// becomes the class of the new rule.
		codeField.setValue(clazz);
		add(codeField, new AnchorLayoutData("-15"));

		categoryField = new TextField(CONSTANTS.classDescription());
		categoryField.setWidth(100);
		categoryField.setReadOnly(true);
    categoryField.setDisabled(true);
		categoryField.setValue(clazzDescription);
		add(categoryField, new AnchorLayoutData("-15"));

		// Each row is a display label and the Priority value stored in the rule; the combo shows
		// the label, and getValue returns the value.
		String[][] priorities = new String[][] {
			new String[] { CONSTANTS.highPriority(), Priority.HIGH.getValue() },
			new String[] { CONSTANTS.mediumPriority(), Priority.MEDIUM.getValue() },
			new String[] { CONSTANTS.lowPriority(), Priority.LOW.getValue() },
		};
		SimpleStore store = new SimpleStore(new String[] { FIELD_PRIORITY_DISPLAY, FIELD_PRIORITY }, priorities );
		store.load();

		priorityCombo = new ComboBox(CONSTANTS.priority());
		priorityCombo.setWidth(100);
    priorityCombo.setStore(store);
    priorityCombo.setDisplayField(FIELD_PRIORITY_DISPLAY);
    priorityCombo.setValueField(FIELD_PRIORITY);
    priorityCombo.setValue(Priority.MEDIUM.getValue());
    // Together with the non-blank rule, this makes only the three listed priorities valid.
    priorityCombo.setForceSelection(true);
    priorityCombo.setAllowBlank(false);

    priorityCombo.addListener(new ComboBoxListenerAdapter() {
      public void onInvalid(Field field, String msg) {
        if (!okButton.isDisabled())  okButton.disable();
      }

      public void onValid(Field field) {
        if (languageCombo.isValid() && ruleText.isValid()) {
          okButton.enable();
        }
      }
    });

		add(priorityCombo);

    // Row i pairs language i with locale i, so the locales array needs at least as many entries as
    // the languages array.
    String[] languagesAsArray = dataMart.getLanguagesAsArray();
    String[] localesAsArray = dataMart.getLocalesAsArray();

    Object[][] data = new Object[languagesAsArray.length][2];
    for (int i = 0; i < data.length; i++)	{
      data[i][0] = languagesAsArray[i];
      data[i][1] = localesAsArray[i];
    }

    SimpleStore languageStore = new SimpleStore(new String[] { FIELD_LANGUAGE, FIELD_LOCALE }, data);
    languageStore.load();

    // Each list item shows a flag image named after the lowercased language, so "English" loads
    // flags/english.gif.
    Template template = new Template(
      "<div class=\"x-combo-list-item\"><img src=\"common/images/flags/{language:lowercase}.gif\"> {language}" +
      "<div class=\"x-clear\"></div></div>");

    languageCombo = new ComboBox(COMMON_CONSTANTS.language());
    languageCombo.setWidth(100);
    languageCombo.setStore(languageStore);
    languageCombo.setValueField(FIELD_LANGUAGE);
    languageCombo.setDisplayField(FIELD_LANGUAGE);
    // The same language argument also selects the locale for the cleanse call in onRender.
    languageCombo.setValue(language);
    languageCombo.setTpl(template);
    languageCombo.setForceSelection(true);
    languageCombo.setAllowBlank(false);

    languageCombo.addListener(new ComboBoxListenerAdapter() {
      public void onInvalid(Field field, String msg) {
        if (!okButton.isDisabled())  okButton.disable();
      }

      public void onValid(Field field) {
        if (priorityCombo.isValid() && ruleText.isValid()) {
          okButton.enable();
        }
      }
    });

    add(languageCombo);

		okButton = new Button(COMMON_CONSTANTS.ok());
		okButton.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {
				// No validity check here, because the field listeners keep the button disabled
				// while any field is invalid.
				fireRuleAccepted();
			}
		});
		addButton(okButton);

		Button cancel = new Button(COMMON_CONSTANTS.cancel());
		cancel.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {
				close();
			}
		});
		addButton(cancel);

		// Set the cursor focus on the rule text entry field, and prefill the
		//   text with the cleansed description.
		addListener(new ComponentListenerAdapter() {
			public void onRender(Component component) {
				// Deferring runs the mask and the service call after the current event finishes,
				// once the rendered panel exists.
				DeferredCommand.addCommand(new Command() {
					public void execute() {
						ExtUIUtils.maskPanel(CreateMatchRuleDialog.this, COMMON_CONSTANTS.loading());

            RuleService.Util.getInstance().cleanseMatchRuleText(description, language,
              dataMart.getLocaleForLanguage(language), dataMart.getMacros(), cleanseCallback);
					}
				});
			}
		});
	}

  /**
   * Builds the rule from the trimmed words, the class code and the priority value, and sends the
   * combo's language separately. The saving mask set here is removed in both the success and
   * failure callbacks.
   */
  private void fireRuleAccepted() {
    final MatchRule rule = new MatchRule();
    rule.setWords(ruleText.getText().trim());
    rule.setClazz(codeField.getText());
    rule.setPriority(priorityCombo.getValue());
    ExtUIUtils.maskPanel(CreateMatchRuleDialog.this, COMMON_CONSTANTS.saving());

    RuleService.Util.getInstance().confirmMatchRuleExists(rule, languageCombo.getValue(), dataMart.getMacros(),
      new CallbackHandler<ConfirmMatchRuleExistsResult>() {
        protected void handleSuccess(final ConfirmMatchRuleExistsResult result) {
          ExtUIUtils.unmaskPanel(CreateMatchRuleDialog.this);
          // NEW or SAME needs no prompt. CODECHANGE shows the existing rule's class, and any other
          // status is reported as a priority difference using the existing rule's priority label.
          if (result.getStatus() == ConfirmMatchRuleExistsResult.Status.NEW ||
            result.getStatus() == ConfirmMatchRuleExistsResult.Status.SAME) {
            listener.onRuleAccepted(rule, languageCombo.getValue());
            close();
          } else {
            String msgText = (result.getStatus() == ConfirmMatchRuleExistsResult.Status.CODECHANGE)
              ? MESSAGES.matchRuleExistsWithDifferentClass(result.getExistingRule().getClazz(), result.getExistingRule().getClazzDescription())
              : MESSAGES.matchRuleExistsWithDifferentPriority(Priority.fromValue(result.getExistingRule().getPriority()).getValueAsLabel());

            MessageBox.confirm(CONSTANTS.confirmReplaceMatchRule(), msgText, new MessageBox.ConfirmCallback() {
              public void execute(String btnID) {
                // The window closes whatever button is pressed, but the rule reaches the listener
                // only on "yes", so "no" discards it.
                if ("yes".equals(btnID)) {
                  listener.onRuleAccepted(rule, languageCombo.getValue());
                }
                close();
              }
            });
          }
        }

        protected void handleFailure(Throwable e) {
          // The window stays open after a failure, so the user can retry.
          ExtUIUtils.unmaskPanel(CreateMatchRuleDialog.this);
          super.handleFailure(e, "Error confirming the existance of the match rule: ");
        }
      });
  }

	/**
	 * Listener used to respond to rules being accepted.
	 */
	public interface Listener {
    public void onRuleAccepted(MatchRule rule, String ruleLanguage);
	}
}
