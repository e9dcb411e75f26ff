/*
 * Lets a user add or edit one key/value entry of a lookup table and reports the result to an
 * EditListener. The two short constructors choose the title and the mode: edit mode fills both
 * fields and locks the key, and add mode starts with both fields empty. The OK button and ENTER in
 * either field both go through fireEdit. fireEdit notifies the listener only for a non-blank key
 * and value and, in edit mode, only when the value has changed. The window closes either way, and
 * Cancel closes it without notifying.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.ui.Label;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Component;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.KeyListener;
import com.fenvozo.client.widgets.event.WindowListenerAdapter;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.layout.AbsoluteLayout;
import com.fenvozo.client.widgets.layout.AbsoluteLayoutData;

public class EditLookupTableDialog extends Window {

    protected TextField keyText;
    protected TextField valueText;
    protected EditListener listener;
    /**
     * This is the value given at construction, and hasEditOccurred compares the trimmed value
     * field against it.
     */
    protected String initialValue;
    protected boolean editMode;

    protected static final Constants COMMON_CONSTANTS =
        Constants.Util.getInstance();
    protected static final
            com.qualabex.solutions.sdq.client.i18n.Constants CONSTANTS =
        com.qualabex.solutions.sdq.client.i18n.Constants.Util.getInstance();

    /**
     * Both text fields share this listener, so ENTER in either one acts like OK. Stopping the
     * event keeps the key press from going on to other handlers.
     */
    private KeyListener enterKeyListener = new KeyListener() {
        public void onKey(int keyCode, EventObject e) {
            fireEdit();
            // stop any further event processing
            e.stopEvent();
        }
    };

    public EditLookupTableDialog(final String key, String value,
                                 EditListener listener) {
        this("Edit Entry", key, value, true, listener);
    }

    public EditLookupTableDialog(EditListener listener) {
        this("Add Entry", "", "", false, listener);
    }

    public EditLookupTableDialog(String title, String key,
                                 String value, boolean editMode,
                                 final EditListener listener) {
        super(title, true, false);

        setConstrainHeader(true);

        this.listener = listener;
        this.initialValue = value;
        this.editMode = editMode;

        setLayout(new AbsoluteLayout());
        setSize("250px", "150px");

        // The "Value" label sits beside keyText and the "Maps To" label beside valueText. All
        // positions are absolute pixel offsets, with the fields starting 90 pixels in.
        add(new Label("Value"), new AbsoluteLayoutData(14, 13));

        keyText = new TextField();
        keyText.setValue(key);
        // In edit mode the key is shown but disabled, so only the mapped value can change.
        // fireEdit still reads the key from this field.
        keyText.setDisabled(editMode);
        keyText.addKeyListener(EventObject.ENTER, enterKeyListener);
        add(keyText, new AbsoluteLayoutData(90, 11));

        add(new Label("Maps To"), new AbsoluteLayoutData(14, 43));

        valueText = new TextField();
        valueText.setValue(value);
        valueText.addKeyListener(EventObject.ENTER, enterKeyListener);
        add(valueText, new AbsoluteLayoutData(90, 41));

        Button okButton = new Button(COMMON_CONSTANTS.ok());
        okButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                fireEdit();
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
                // Focus is requested through a deferred command, which runs after the current
                // event handling finishes, so the shown window is in place when the field gets
                // focus.
                DeferredCommand.addCommand(new Command() {
                    public void execute() {
                        ExtUIUtils.focus(keyText);
                    }
                });
            }
        });
    }

    private boolean hasEditOccurred() {
        // This is always false in add mode. Example: with initial value "A", submitting " A" trims
        // to "A" and matches, so no edit occurred, while submitting "B" counts as an edit.
        return editMode && !valueText.getText().trim().equals(initialValue);
    }

    private void fireEdit() {
        String key = keyText.getText().trim();
        String text = valueText.getText().trim();
        // In add mode the last part is always true. In edit mode it holds only when the value
        // changed. Both trimmed strings must be non-empty.
        if (listener != null && (key.length() > 0) && (text.length() > 0) &&
                (hasEditOccurred() || !editMode)) {
            listener.onEdit(key, text);
        }
        // The window closes whether or not the listener was called, so an empty or unchanged
        // submission just dismisses it.
        close();
    }

    /**
     * The caller implements this callback, and it receives the trimmed key and value.
     */
    public interface EditListener {
        void onEdit(String key, String value);
    }
}
