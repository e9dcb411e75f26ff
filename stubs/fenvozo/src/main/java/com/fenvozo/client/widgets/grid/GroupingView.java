// Plain stand-in for the widget library class com.fenvozo.client.widgets.grid.GroupingView: the view of a grid over a GroupingStore.
package com.fenvozo.client.widgets.grid;

public class GroupingView extends GridView {

    private boolean enableNoGroups;

    public GroupingView() {
    }

    public void setEnableNoGroups(boolean enableNoGroups) {
        this.enableNoGroups = enableNoGroups;
    }
}
