// Plain stand-in for the widget library class com.fenvozo.client.widgets.MessageBoxConfig.
package com.fenvozo.client.widgets;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;

/** What MessageBox.show asks: title, message, buttons and the callback for the answer. */
public class MessageBoxConfig extends BaseGWTJavaScriptObject {

    String title;
    String msg;
    Object buttons;
    MessageBox.PromptCallback callback;

    public MessageBoxConfig() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setButtons(Object buttons) {
        this.buttons = buttons;
    }

    public void setCallback(MessageBox.PromptCallback callback) {
        this.callback = callback;
    }
}
