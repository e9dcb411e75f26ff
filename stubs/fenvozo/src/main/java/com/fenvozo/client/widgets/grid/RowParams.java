// Plain stand-in for the widget library class com.fenvozo.client.widgets.grid.RowParams: extra settings of a grid row, handed to GridView.getRowClass.
package com.fenvozo.client.widgets.grid;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;

public class RowParams extends BaseGWTJavaScriptObject {
}
