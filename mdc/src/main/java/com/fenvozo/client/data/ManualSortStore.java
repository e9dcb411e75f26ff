package com.fenvozo.client.data;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * <p>A Store which notifies registered listeners whenever it is sorted.</p>
 */
public class ManualSortStore extends Store {

    public ManualSortStore(DataProxy proxy, Reader reader) {
        super(proxy, reader);
    }

    /**
     * Both remote flags are set so a sort request goes back through the proxy instead of
     * reordering loaded records locally.
     */
    native JavaScriptObject create(JavaScriptObject config) /*-{
        return new $wnd.Ext.data.Store({remoteGroup: true, remoteSort: true, proxy: config.proxy, reader: config.reader});
    }-*/;
    
    /**
     * Each call registers another native handler; listeners are never removed, so calling this
     * twice delivers every sort event twice.
     */
    public native void addSortListener(SortListener listener) /*-{	
    	var jsObj = this.@com.fenvozo.client.core.BaseGWTJavaScriptObject::getJsObj()();
    	var self = this;
	    var listener2 = function() {
	    	listener.@com.fenvozo.client.data.ManualSortStore.SortListener::onSort(Lcom/fenvozo/client/data/Store;)(self);
	    }
	    jsObj.on("sort", listener2);
		
	}-*/;
    
    public interface SortListener {
       public void onSort(Store gs);
    }
}
