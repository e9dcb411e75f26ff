// Plain stand-in for the widget library class com.fenvozo.client.data.DataProxy: where a store loads its rows from.
package com.fenvozo.client.data;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;

public abstract class DataProxy extends BaseGWTJavaScriptObject {

    DataProxy() {
    }

    /**
     * The rows the proxy holds now.
     */
    abstract Object[][] getRows();
}
