// Plain stand-in for the widget library class com.fenvozo.client.dd.DropTargetConfig: the settings of a drop target.
package com.fenvozo.client.dd;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;

public class DropTargetConfig extends BaseGWTJavaScriptObject {

    private String ddGroup;

    public DropTargetConfig() {
    }

    /**
     * The drag group whose drags the target takes.
     */
    public void setdDdGroup(String ddGroup) {
        this.ddGroup = ddGroup;
    }

    String getDdGroup() {
        return ddGroup;
    }
}
