// Plain stand-in for the widget library class com.fenvozo.client.dd.DragData: what a drag carries.
package com.fenvozo.client.dd;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;

public class DragData extends BaseGWTJavaScriptObject {
}
