package com.fenvozo.client.data;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * <p>A GroupingStore which notifies registered listeners whenever it is sorted.</p>
 */
public class ManualGroupingSortStore extends GroupingStore {

    public ManualGroupingSortStore(DataProxy proxy, Reader reader) {
        super(proxy, reader);
    }

    /**
     * The native store is created with remoteGroup and remoteSort set, so sorting and grouping are
     * delegated to the server through the proxy rather than done in the browser.
     */
    native JavaScriptObject create(JavaScriptObject config) /*-{
        return new $wnd.Ext.data.GroupingStore({remoteGroup: true, remoteSort: true, proxy: config.proxy, reader: config.reader});
    }-*/;
    
    public native void addSortListener(SortListener listener) /*-{
    
    	var jsObj = this.@com.fenvozo.client.core.BaseGWTJavaScriptObject::getJsObj()();
    	var self = this;
    
	    var listener2 = function() {
	    
	    	if(arguments[1]=="DESC") {
	    		//Custom property clear of groups element before issuing sort.
		    	jsObj.groups={};
	    	}
	    	listener.@com.fenvozo.client.data.ManualGroupingSortStore.SortListener::onSort(Lcom/fenvozo/client/data/GroupingStore;)(self);
	    }
	    jsObj.addListener("sort", listener2);
		
	}-*/;
    
    public interface SortListener {
       public void onSort(GroupingStore gs);
    }
}
