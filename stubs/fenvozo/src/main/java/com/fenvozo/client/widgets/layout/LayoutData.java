// Plain stand-in for the widget library class com.fenvozo.client.widgets.layout.LayoutData.
package com.fenvozo.client.widgets.layout;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;

/** Where and how a child sits in its panel's layout; kept as settings only. */
public class LayoutData extends BaseGWTJavaScriptObject {

    protected LayoutData() {
    }
}
