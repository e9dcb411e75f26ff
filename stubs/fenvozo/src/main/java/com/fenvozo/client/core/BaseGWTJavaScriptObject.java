// Plain stand-in for the widget library class com.fenvozo.client.core.BaseGWTJavaScriptObject.
package com.fenvozo.client.core;

import com.google.gwt.core.client.JavaScriptObject;
import com.fenvozo.client.util.JavaScriptObjectHelper;

public abstract class BaseGWTJavaScriptObject {

    protected JavaScriptObject jsObj;

    protected BaseGWTJavaScriptObject() {
    }

    protected BaseGWTJavaScriptObject(JavaScriptObject jsObj) {
        this.jsObj = jsObj;
    }

    public JavaScriptObject getJsObj() {
        if (jsObj == null) {
            jsObj = JavaScriptObjectHelper.createObject();
        }
        return jsObj;
    }
}
