// Plain stand-in for the widget library class com.fenvozo.client.widgets.form.TextField.
package com.fenvozo.client.widgets.form;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.fenvozo.client.core.EventCallback;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.Function;
import com.fenvozo.client.core.ListenerConfig;
import com.fenvozo.client.util.DelayedTask;
import com.fenvozo.client.widgets.event.KeyListener;

/**
 * A text field: it keeps its text and checks it against its rules (required, maximum length,
 * pattern, validator); keys pressed in its element reach the key listeners.
 */
public class TextField extends Field {

    private String value;
    private boolean readOnly;
    private boolean allowBlank = true;
    private String blankText = "This field is required";
    private int maxLength = Integer.MAX_VALUE;
    private String regex;
    private Validator validator;
    private String invalidText = "The value in this field is invalid";
    private String emptyText;
    private String inputType = "text";

    public TextField() {
    }

    public TextField(String fieldLabel) {
        super(fieldLabel);
    }

    public TextField(String fieldLabel, String name) {
        super(fieldLabel, name);
    }

    public TextField(String fieldLabel, String name, int width) {
        super(fieldLabel, name);
        setWidth(width);
    }

    public TextField(JavaScriptObject config) {
        super(config);
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The text as typed. */
    public String getText() {
        return value == null ? "" : value;
    }

    public String getValueAsString() {
        return getText();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setAllowBlank(boolean allowBlank) {
        this.allowBlank = allowBlank;
    }

    public void setBlankText(String blankText) {
        this.blankText = blankText;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public void setValidator(Validator validator) {
        this.validator = validator;
    }

    public void setInvalidText(String invalidText) {
        this.invalidText = invalidText;
    }

    protected String getInvalidText() {
        return invalidText;
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public void setGrow(boolean grow) {
        setConfigValue("grow", grow);
    }

    public void setHideLabel(boolean hideLabel) {
        setConfigValue("hideLabel", hideLabel);
    }

    public void setLabelSeparator(String labelSeparator) {
        setConfigValue("labelSeparator", labelSeparator);
    }

    public void setLabelStyle(String labelStyle) {
        setConfigValue("labelStyle", labelStyle);
    }

    public void setSelectOnFocus(boolean selectOnFocus) {
        setConfigValue("selectOnFocus", selectOnFocus);
    }

    /** Checks the value, marks the field valid or invalid, and says whether it is valid. */
    public boolean isValid() {
        String error = getErrorText(getText());
        if (error == null) {
            clearInvalid();
            return true;
        }
        markInvalid(error);
        return false;
    }

    public boolean validate() {
        return isValid();
    }

    /** Why the text breaks this field's rules, or null when it keeps them. */
    protected String getErrorText(String text) {
        if (text.length() == 0) {
            return allowBlank ? null : blankText;
        }
        if (text.length() > maxLength) {
            return "The maximum length for this field is " + maxLength;
        }
        if (regex != null && !matches(regex, text)) {
            return invalidText;
        }
        if (validator != null) {
            try {
                if (!validator.validate(text)) {
                    return invalidText;
                }
            } catch (ValidationException e) {
                return e.getMessage();
            }
        }
        return null;
    }

    private static native boolean matches(String regex, String text) /*-{
        return new RegExp(regex).test(text);
    }-*/;

    public void addKeyListener(int key, KeyListener listener) {
        addKeyListener(new int[] {key}, listener);
    }

    public void addKeyListener(final int[] keys, final KeyListener listener) {
        addDomHandler(new KeyDownHandler() {
            public void onKeyDown(KeyDownEvent event) {
                EventObject e = new EventObject(event.getNativeEvent());
                for (int key : keys) {
                    if (key == e.getKey() && !isEventsSuspended()) {
                        listener.onKey(key, e);
                    }
                }
            }
        }, KeyDownEvent.getType());
    }

    /** Calls the callback for key presses, once the configured delay has passed without one. */
    public void addKeyPressListener(final EventCallback callback, final ListenerConfig config) {
        final DelayedTask task = new DelayedTask();
        addDomHandler(new KeyPressHandler() {
            public void onKeyPress(KeyPressEvent event) {
                final EventObject e = new EventObject(event.getNativeEvent());
                task.delay(config == null ? 0 : config.getDelay(), new Function() {
                    public void execute() {
                        callback.execute(e);
                    }
                });
            }
        }, KeyPressEvent.getType());
    }
}
