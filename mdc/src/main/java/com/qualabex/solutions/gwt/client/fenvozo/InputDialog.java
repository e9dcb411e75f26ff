/*
 * Shows a small window with one text field plus OK and Cancel buttons, and hands the text to a
 * Listener only when the field is valid. Pressing Enter in the field and clicking OK both go
 * through okClicked, which validates the field, notifies the listener and reports whether the
 * window may close. After the window is shown, focus moves to the field through a deferred
 * command.
 */
package com.qualabex.solutions.gwt.client.fenvozo;

import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Component;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.KeyListener;
import com.fenvozo.client.widgets.event.WindowListenerAdapter;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.layout.AnchorLayoutData;
import com.fenvozo.client.widgets.layout.FormLayout;

/**
 * Dialog to input a string
 * <p>
 * Size is fixed, the dialog is not resizable.
 */
public class InputDialog extends Window {

    /**
     * Listener to catch the event after user clicked ok button.
     */
    public interface Listener {
        /**
         * Receives the field's text at the moment OK is accepted, and is called before the dialog
         * closes.
         */
        void onOkClicked(String value);
    }

    private static final Constants COMMON_CONSTANTS = Constants.Util.getInstance();

    private TextField text;

    private Listener listener;

    /**
     * @param title
     *            dialog title.
     * @param iconCls
     *            icon class.
     * @param fieldLabel
     *            used as text field label.
     * @param initialValue
     *            default value of the text field.
     * @param listener
     *            listener to catch the event after user clicked ok button.
     */
    public InputDialog(String title, String iconCls, String fieldLabel,
            String initialValue, Listener listener) {
        // A maxLength of -1 means no limit, because makeTextField applies a limit only when the
        // value is positive.
        this(title, iconCls, fieldLabel, initialValue, listener, -1);
    }

    public InputDialog(String title, String iconCls, String fieldLabel,
            String initialValue, Listener listener, int maxLength) {

        // makeTextField is static so it can run inside this(...), before the instance exists.
        this(title, iconCls, makeTextField(fieldLabel,
                initialValue, maxLength), listener);
    }

    public InputDialog(String title, String iconCls, TextField textfield, Listener listener) {
        super(title, true, false);

        setClosable(true);
        setIconCls(iconCls);
        setConstrainHeader(true);
        setPaddings(10);
        setLayout(new FormLayout());
        setSize("300px", "120px");
        setBodyBorder(false);
        setBorder(false);

        // The field is used as given; only fields built by makeTextField are guaranteed to reject
        // blank input.
        this.text = textfield;
        this.text.addKeyListener(EventObject.ENTER, new KeyListener() {

            public void onKey(int keyCode, EventObject e) {
                // okClicked's return value already reflects validity and also fires the listener,
                // so each accepted Enter notifies the listener once. stopEvent runs whether or not
                // the input is accepted, keeping Enter from reaching other handlers.
                if (okClicked()) { // use return value instead of isValid()
                    close();
                }
                e.stopEvent();
            }

        });
        // "-20" anchors the field's width to 20 pixels less than the container's width.
        add(this.text, new AnchorLayoutData("-20"));

        this.listener = listener;
        Button okButton = new Button(COMMON_CONSTANTS.ok());
        okButton.addListener(new ButtonListenerAdapter() {

            public void onClick(Button button, EventObject e) {
                if (okClicked()) { // use return value instead of isValid()
                    close();
                } else {
                    // On invalid input the window stays open and focus returns to the field so the
                    // user can correct it.
                    InputDialog.this.text.focus(true);
                }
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

        addListener(new WindowListenerAdapter() {
            public void onShow(Component component) {
                // Deferred so that focus is set after the show event has finished and the field is
                // rendered.
                DeferredCommand.addCommand(new Command() {
                    public void execute() {
                        ExtUIUtils.focus(text);
                    }
                });
            }
        });
    }

    private static TextField makeTextField(String label, String initialValue, int maxLength) {
        TextField newName = new TextField(label);
        newName.setValue(initialValue);
        newName.setWidth(200);
        newName.setAllowBlank(false);
        // Zero or a negative value leaves the field unlimited; for example, the five-argument
        // constructor passes -1.
        if (maxLength > 0) {
            newName.setMaxLength(maxLength);
        }
        return newName;
    }

    private boolean okClicked() {
        // Blank text fails here for fields built by makeTextField, so the listener is not called
        // and the caller keeps the dialog open.
        if (!text.isValid()) {
            return false;
        }
        listener.onOkClicked(text.getText());
        return true;
    }

}
