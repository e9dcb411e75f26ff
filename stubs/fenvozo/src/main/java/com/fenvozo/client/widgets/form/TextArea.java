// Plain stand-in for the widget library class com.fenvozo.client.widgets.form.TextArea.
package com.fenvozo.client.widgets.form;

import com.google.gwt.core.client.JavaScriptObject;

public class TextArea extends TextField {

    public TextArea() {
    }

    public TextArea(String fieldLabel) {
        super(fieldLabel);
    }

    public TextArea(String fieldLabel, String name) {
        super(fieldLabel, name);
    }

    public TextArea(JavaScriptObject config) {
        super(config);
    }
}
