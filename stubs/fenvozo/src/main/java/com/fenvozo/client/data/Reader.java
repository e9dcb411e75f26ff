// Plain stand-in for the widget library class com.fenvozo.client.data.Reader: turns a proxy's rows into records.
package com.fenvozo.client.data;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;

public abstract class Reader extends BaseGWTJavaScriptObject {

    Reader() {
    }

    abstract Record[] read(Object[][] rows);

    abstract RecordDef getRecordDef();
}
