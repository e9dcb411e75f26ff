/*
 * Edits a user's preferences and saves any changes to cookies through UserPreferences. The
 * preferences are how matching items are auto-confirmed, how confirmed items are auto-promoted,
 * and how many records show per page. The constructor reads the current preferences from cookies
 * and builds two radio-button groups and a number field set to those values. Radio listeners keep
 * selectedConfirmMatchingItem and selectedPromoteConfirmedItem in step with the checked buttons,
 * and the page-size field enables or disables OK according to its validity. okClicked reads the
 * cookies again, writes back only the values that differ, tells the Listener only about a
 * page-size change, and closes the window.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.sdq.client.i18n.Constants;
import com.qualabex.solutions.sdq.client.i18n.Messages;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.model.UserPreferences;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.Ext;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.KeyListener;
import com.fenvozo.client.widgets.form.Checkbox;
import com.fenvozo.client.widgets.form.Field;
import com.fenvozo.client.widgets.form.NumberField;
import com.fenvozo.client.widgets.form.Radio;
import com.fenvozo.client.widgets.form.event.CheckboxListenerAdapter;
import com.fenvozo.client.widgets.form.event.FieldListenerAdapter;
import com.fenvozo.client.widgets.layout.AnchorLayout;
import com.fenvozo.client.widgets.layout.AnchorLayoutData;
import com.fenvozo.client.widgets.layout.FormLayout;

public class EditUserPreferencesDialog extends Window {
        private static final Constants CONSTANTS =
        Constants.Util.getInstance();
    private static final
    com.qualabex.solutions.gwt.client.i18n.Constants COMMON_CONSTANTS =
            com.qualabex.solutions.gwt.client.i18n.Constants.Util
                    .getInstance();
    private static final Messages MESSAGES = Messages.Util.getInstance();

    private NumberField pageSizeField;
    private Radio autoConfirmMatchingItemAlways;
    private Radio autoConfirmMatchingItemNever;
    private Radio autoConfirmMatchingItemAsk;
    private Radio autoPromoteConfirmedItemAlways;
    private Radio autoPromoteConfirmedItemNever;
    private Radio autoPromoteConfirmedItemMatching;
    private Radio autoPromoteConfirmedItemAsk;

    /**
     * These hold the localized text of the checked choice in each group: CONSTANTS.always, never
     * or ask, plus matching for promotion. The panel builders set them first, the radio handlers
     * update them, and okClicked compares and stores them. The saved preference is therefore that
     * label text.
     */
    private String selectedConfirmMatchingItem;
    private String selectedPromoteConfirmedItem;

    /**
     * It is kept as a field so the page-size validity listener can enable and disable it.
     */
    private Button okButton;


    private Listener listener;

    private static String NUMBER_FIELD_LABEL_SPACER = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
    // Need to know if we are Internet Explorer as browsers differ on label spacing
    private static String IE_LABEL_STYLE = 
        "white-space: nowrap;";
    private static String LABEL_STYLE = 
        "white-space: nowrap; padding-right: 100px !important;";
    
    public EditUserPreferencesDialog(User currentUser,
                                     DataMartMetadata dataMart,
                                     Listener listener) {
        // The title comes from the message template filled with the username without its domain.
        super(MESSAGES.editPreferencesFor
                (currentUser.getUsernameWithoutDomain()), true, false);
        setClosable(true);
        setConstrainHeader(true);
        setIconCls(Icon.EDIT_USER_PREFERENCES.getIconName());
        setSize(450, 350);
        setPaddings(10);
        setBorder(true);

        this.listener = listener;

        setLayout(new AnchorLayout());

        // These preferences only set the starting state of the controls. okClicked reads the
        // cookies again instead of reusing this object.
        UserPreferences prefs = UserPreferences.loadFromCookies();

        Label autoConfirmMatchingItemsLabel = new 
            Label(CONSTANTS.autoConfirmMatchingItems());
        autoConfirmMatchingItemsLabel.addStyleName("x-form-field");
        add(autoConfirmMatchingItemsLabel, new AnchorLayoutData
                ("100%"));
        // The order of the add calls sets the vertical order: confirm label and radios, promote
        // label and radios, then the page-size field.
        add(autoConfirmMatchingItems(prefs.getAutoConfirmMatchingItem
                ()), new AnchorLayoutData("100%"));

        Label autoPromoteConfirmedMatchingItemsLabel = new 
            Label(CONSTANTS.autoPromoteConfirmedItems());
        autoPromoteConfirmedMatchingItemsLabel.addStyleName("x-form-field");
        add(autoPromoteConfirmedMatchingItemsLabel, new AnchorLayoutData
                ("100%"));
        add(autoPromoteMatchingItems(prefs.getAutoPromoteConfirmedItem
                ()), new AnchorLayoutData("100%"));
                
        add(createPageSizeField(prefs.getPageSize()), new AnchorLayoutData
                ("100%"));

        okButton = new Button(COMMON_CONSTANTS.ok());
        okButton.addListener(new ButtonListenerAdapter() {
                    public void onClick(Button button, EventObject e) {
                      okClicked();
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
     * Each radio gets its own handler instance. On any check change it works out the selection
     * from the state of all three buttons, not from the field that fired, and falls back to ask
     * when neither always nor never is checked. Example: after checking Never, always reads false
     * and never reads true, so the selection becomes CONSTANTS.never().
     */
    private CheckboxListenerAdapter autoConfirmMatchingItemHandler() {
        return new CheckboxListenerAdapter() {
            public void onCheck(Checkbox field, boolean checked) {
                if (autoConfirmMatchingItemAlways.getValue()) {
                  selectedConfirmMatchingItem = CONSTANTS.always();
                } else if (autoConfirmMatchingItemNever.getValue()) {
                  selectedConfirmMatchingItem = CONSTANTS.never();
                } else {
                  selectedConfirmMatchingItem = CONSTANTS.ask();
                }
            }
        };
    }

    /**
     * This follows the same scheme with four buttons: always, then never, then matching are tested
     * in turn, and ask is the fallback.
     */
    private CheckboxListenerAdapter autoPromoteConfirmedItemHandler() {
        return new CheckboxListenerAdapter() {
            public void onCheck(Checkbox field, boolean checked) {
              if (autoPromoteConfirmedItemAlways.getValue()) {
                selectedPromoteConfirmedItem = CONSTANTS.always();
              } else if (autoPromoteConfirmedItemNever.getValue()) {
                selectedPromoteConfirmedItem = CONSTANTS.never();
              } else if (autoPromoteConfirmedItemMatching.getValue()) {
                selectedPromoteConfirmedItem = CONSTANTS.matching();
              } else {
                selectedPromoteConfirmedItem = CONSTANTS.ask();
              }
            }
        };
    }

    
    private Panel autoConfirmMatchingItems
            (String autoConfirmMatchingItem) {
        Panel autoConfirmMatchingItemsPanel =
                new Panel();
        autoConfirmMatchingItemsPanel.setBorder(false);
        autoConfirmMatchingItemsPanel.setPaddings(10, 5, 5, 10);

        autoConfirmMatchingItemsPanel.setLayout
                (new AnchorLayout());

        // All three buttons get the same second argument, CONSTANTS.autoConfirmMatchingItems().
        // The promotion group uses its own, so the two groups stay separate. The first argument is
        // the text shown beside each button.
        autoConfirmMatchingItemAsk = 
                new Radio(CONSTANTS.ask(), CONSTANTS.autoConfirmMatchingItems());
        autoConfirmMatchingItemAlways = 
                new Radio(CONSTANTS.always(), CONSTANTS.autoConfirmMatchingItems());
        autoConfirmMatchingItemNever = 
                new Radio(CONSTANTS.never(), CONSTANTS.autoConfirmMatchingItems());
        
        autoConfirmMatchingItemAsk.addStyleName("x-form-field");
        autoConfirmMatchingItemAlways.addStyleName("x-form-field");
        autoConfirmMatchingItemNever.addStyleName("x-form-field");
        
        // The handlers are attached before the initial setValue below, so setting the starting
        // button may also run a handler. Each branch still assigns selectedConfirmMatchingItem
        // itself, so the field is right either way.
        autoConfirmMatchingItemAsk.addListener
                (autoConfirmMatchingItemHandler());
        autoConfirmMatchingItemAlways.addListener
                (autoConfirmMatchingItemHandler());
        autoConfirmMatchingItemNever.addListener
                (autoConfirmMatchingItemHandler());

        // The stored cookie value is matched case-insensitively against the localized labels, and
        // any unrecognised value selects ask.
        if (autoConfirmMatchingItem.equalsIgnoreCase(CONSTANTS.always())) {
          autoConfirmMatchingItemAlways.setValue(true);
          selectedConfirmMatchingItem = CONSTANTS.always();
        } else if (autoConfirmMatchingItem.equalsIgnoreCase(CONSTANTS.never())) {  
          autoConfirmMatchingItemNever.setValue(true);
          selectedConfirmMatchingItem = CONSTANTS.never();
        } else {
          autoConfirmMatchingItemAsk.setValue(true);
          selectedConfirmMatchingItem = CONSTANTS.ask();
        }

        // The buttons are always added in the order ask, always, never, whichever one is checked,
        // with a 1-pixel spacer div between neighbours.
        autoConfirmMatchingItemsPanel.add(autoConfirmMatchingItemAsk);
        
        // add a spacer between the radio buttons
        autoConfirmMatchingItemsPanel.add(
                new HTML("<div style='height:1px'><!-- Spacer --></div>"));        
        
        autoConfirmMatchingItemsPanel.add(autoConfirmMatchingItemAlways);

        // add a spacer between the radio buttons
        autoConfirmMatchingItemsPanel.add(
                new HTML("<div style='height:1px'><!-- Spacer --></div>"));
        
        autoConfirmMatchingItemsPanel.add(autoConfirmMatchingItemNever);

        return autoConfirmMatchingItemsPanel;
    }

    private Panel autoPromoteMatchingItems
        (String autoPromoteConfirmedItem) {
        Panel autoPromoteMatchingItemsPanel = new Panel();
        autoPromoteMatchingItemsPanel.setBorder(false);
        autoPromoteMatchingItemsPanel.setPaddings(10, 5, 5, 10);

        autoPromoteMatchingItemsPanel.setLayout(new AnchorLayout());

        autoPromoteConfirmedItemAsk = 
            new Radio(CONSTANTS.ask(), CONSTANTS.autoPromoteConfirmedItems());
        autoPromoteConfirmedItemAlways = 
            new Radio(CONSTANTS.always(),
                      CONSTANTS.autoPromoteConfirmedItems());
        autoPromoteConfirmedItemNever = 
            new Radio(CONSTANTS.never(), CONSTANTS.autoPromoteConfirmedItems());
        autoPromoteConfirmedItemMatching = 
            new Radio(CONSTANTS.matching(), 
                      CONSTANTS.autoPromoteConfirmedItems());
        
        autoPromoteConfirmedItemAsk.addStyleName("x-form-field");
        autoPromoteConfirmedItemAlways.addStyleName("x-form-field");
        autoPromoteConfirmedItemNever.addStyleName("x-form-field");
        autoPromoteConfirmedItemMatching.addStyleName("x-form-field");
        
        // As in the confirm group, the handlers are attached before the starting button is set,
        // and each branch below also sets the field directly.
        autoPromoteConfirmedItemAsk.addListener
            (autoPromoteConfirmedItemHandler());
        autoPromoteConfirmedItemAlways.addListener
            (autoPromoteConfirmedItemHandler());
        autoPromoteConfirmedItemNever.addListener
            (autoPromoteConfirmedItemHandler());
        autoPromoteConfirmedItemMatching.addListener
            (autoPromoteConfirmedItemHandler());

        // The same matching applies with four choices, and an unrecognised stored value again
        // selects ask.
        if (autoPromoteConfirmedItem.equalsIgnoreCase(CONSTANTS.always())) {
          autoPromoteConfirmedItemAlways.setValue(true);
          selectedPromoteConfirmedItem = CONSTANTS.always();
        } else if (autoPromoteConfirmedItem.equalsIgnoreCase(CONSTANTS.never())) {  
          autoPromoteConfirmedItemNever.setValue(true);
          selectedPromoteConfirmedItem = CONSTANTS.never();
        } else if (autoPromoteConfirmedItem.equalsIgnoreCase(CONSTANTS.matching())) {  
          autoPromoteConfirmedItemMatching.setValue(true);
          selectedPromoteConfirmedItem = CONSTANTS.matching();
        } else {
          autoPromoteConfirmedItemAsk.setValue(true);
          selectedPromoteConfirmedItem = CONSTANTS.ask();
        }

        // The order here is ask, always, never, matching, with a spacer between each pair.
        autoPromoteMatchingItemsPanel.add(autoPromoteConfirmedItemAsk);
        
        // add a spacer between the radio buttons
        autoPromoteMatchingItemsPanel.add(
                new HTML("<div style='height:1px'><!-- Spacer --></div>"));        
        
        autoPromoteMatchingItemsPanel.add(autoPromoteConfirmedItemAlways);

        // add a spacer between the radio buttons
        autoPromoteMatchingItemsPanel.add(
                new HTML("<div style='height:1px'><!-- Spacer --></div>"));        

        autoPromoteMatchingItemsPanel.add(autoPromoteConfirmedItemNever);

        // add a spacer between the radio buttons
        autoPromoteMatchingItemsPanel.add(
                new HTML("<div style='height:1px'><!-- Spacer --></div>"));        

        autoPromoteMatchingItemsPanel.add(autoPromoteConfirmedItemMatching);

        return autoPromoteMatchingItemsPanel;
    }

    /**
     * The field gets its own form-layout panel so it can carry a side label. The 200-pixel label
     * width and 50-pixel pad set how far in the field starts.
     */
    private Panel createPageSizeField(int pageSize) {
        Panel pageSizeFieldPanel =
                new Panel();
        pageSizeFieldPanel.setBorder(false);
        FormLayout layout = new FormLayout();
        layout.setLabelWidth(200);
        layout.setLabelPad(50);
        pageSizeFieldPanel.setLayout(layout);

        // The valid values are whole numbers from 1 to 1000, and blank is not allowed. Example: 0,
        // 1001 or 2.5 is invalid, which fires onInvalid and disables OK until a valid value is
        // entered.
        pageSizeField = new NumberField(CONSTANTS.recordsToDisplayPerPage());
        pageSizeField.setAllowDecimals(false);
        pageSizeField.setAllowNegative(false);
        pageSizeField.setAllowBlank(false);
        pageSizeField.setValue(pageSize);
        pageSizeField.setWidth(40);
        pageSizeField.setMinValue(1);
        pageSizeField.setMaxValue(1000);
        // Because the NumberField is not sizing correctly with label,
        // we add some dummy space to compensate
        pageSizeField.setLabelSeparator(NUMBER_FIELD_LABEL_SPACER);
        pageSizeField.addListener(new FieldListenerAdapter() {
            public void onInvalid(Field field, String msg) {
                // Disable OK button if NumberField is not in valid range
                okButton.disable();
            }

            public void onValid(Field field) {
                // Enable OK button when NumberField is valid range
                okButton.enable();
            }
        });
        pageSizeField.addKeyListener(EventObject.ENTER, new KeyListener() {
            public void onKey(int keyCode, EventObject e) {
                // ENTER only accepts the dialog when the NumberField is
                // valid, just like the OK button
                if (pageSizeField.isValid()) {
                    okClicked();
                }
                // stop any further event processing
                e.stopEvent();
            }
        });
        // We have some styling differences with the NumberField labels between
        // IE and other browsers, so make sure we apply the correct style
        pageSizeField.setLabelStyle(Ext.isIE() ? IE_LABEL_STYLE : LABEL_STYLE);
        pageSizeFieldPanel.add(pageSizeField);
        
        return pageSizeFieldPanel;
    }

    private void okClicked() {
        // getValue returns a Number, and intValue converts it. Decimals are already rejected by
        // the field settings.
        int pageSize = pageSizeField.getValue().intValue();
        // The cookies are read again here, so each comparison is against the stored preferences as
        // they are now, not the copy loaded when the dialog opened.
        UserPreferences prefs = UserPreferences.loadFromCookies();
        // Only a page-size change notifies the listener. Example: if the cookie holds 50 and the
        // user enters 100, it is saved and onPageSizeChanged(100) is called, while entering 50
        // does nothing here.
        if (pageSize != prefs.getPageSize()) {
            prefs.setPageSize(pageSize);
            prefs.storeAsCookies();
            listener.onPageSizeChanged(pageSize);
        } 

        // Each changed setting is saved right after its setter, so storeAsCookies can run up to
        // three times, and unchanged settings are not rewritten. Because the comparison ignores
        // case, a value that differs only in letter case counts as unchanged.
        if (!selectedConfirmMatchingItem.
            equalsIgnoreCase(prefs.getAutoConfirmMatchingItem())) {
          prefs.setAutoConfirmMatchingItem(selectedConfirmMatchingItem);
          prefs.storeAsCookies();
        }
        
        if (!selectedPromoteConfirmedItem.
            equalsIgnoreCase(prefs.getAutoPromoteConfirmedItem())) {
          prefs.setAutoPromoteConfirmedItem(selectedPromoteConfirmedItem);
          prefs.storeAsCookies();
        }

        // The window closes whether or not anything was saved.
        close();
    }

    /**
     * The caller implements this to react to a new page size. It is called only when the entered
     * size differs from the size stored in the cookies.
     */
    public interface Listener {

        void onPageSizeChanged(int pageSize);
    }
}
