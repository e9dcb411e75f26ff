// Plain stand-in for the widget library class com.fenvozo.client.widgets.form.ValidationException.
package com.fenvozo.client.widgets.form;

public class ValidationException extends Exception {

    public ValidationException() {
    }

    public ValidationException(String message) {
        super(message);
    }
}
