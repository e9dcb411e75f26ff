// Plain stand-in for the widget library class com.fenvozo.client.core.Template.
package com.fenvozo.client.core;

import com.google.gwt.core.client.JavaScriptObject;
import com.fenvozo.client.util.JavaScriptObjectHelper;

public class Template extends BaseGWTJavaScriptObject {

    private final String html;
    private boolean compiled;

    public Template(String html) {
        this.html = html;
    }

    public void compile() {
        compiled = true;
    }

    public JavaScriptObject getJsObj() {
        boolean created = jsObj == null;
        JavaScriptObject result = super.getJsObj();
        if (created) {
            JavaScriptObjectHelper.setAttribute(result, "html", html);
        }
        return result;
    }
}
