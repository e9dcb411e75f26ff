// Plain stand-in for the widget library interface com.fenvozo.client.widgets.form.Validator.
package com.fenvozo.client.widgets.form;

public interface Validator {
    boolean validate(String value) throws ValidationException;
}
