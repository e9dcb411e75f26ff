// Plain stand-in for the widget library class com.fenvozo.client.widgets.grid.CellMetadata: the CSS class and attributes a renderer gives a cell.
package com.fenvozo.client.widgets.grid;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;

public class CellMetadata extends BaseGWTJavaScriptObject {

    private String cssClass;
    private String htmlAttribute;

    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    public void setHtmlAttribute(String htmlAttribute) {
        this.htmlAttribute = htmlAttribute;
    }
}
