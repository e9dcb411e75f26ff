package com.qualabex.solutions.gwt.client.fenvozo;

/**
 * The grouping view of grid.
 * <p>
 * Gwt-ext doesn't export following functionality.
 */
public class GroupingView extends com.fenvozo.client.widgets.grid.GroupingView {
    
    /**
     * Calling groupBy again on the current field rebuilds the grouping, and the groups come back
     * collapsed. This only works when the store is grouped on a field.
     */
    public native void collapseAllGroups() /*-{
        var gv = this;
        gv.grid.store.groupBy(gv.getGroupField());   // reset grouping, this is to collapse all groups
    }-*/;
    
    /**
     * Same regrouping, but the second argument asks the store to expand every group.
     */
    public native void expandAllGroups() /*-{
        var gv = this;
        gv.grid.store.groupBy(gv.getGroupField(), true);   // reset grouping, and expand all groups
    }-*/;
    
}
