// Plain stand-in for the widget library class com.fenvozo.client.widgets.form.Label.
package com.fenvozo.client.widgets.form;

import com.fenvozo.client.widgets.BoxComponent;

public class Label extends BoxComponent {

    private String text;

    public Label(String text) {
        this.text = text;
    }
}
