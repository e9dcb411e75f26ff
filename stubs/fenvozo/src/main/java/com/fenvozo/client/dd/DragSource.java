// Plain stand-in for the widget library class com.fenvozo.client.dd.DragSource: where a drag starts.
package com.fenvozo.client.dd;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;

public class DragSource extends BaseGWTJavaScriptObject {
}
