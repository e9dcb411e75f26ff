// Plain stand-in for the widget library class com.fenvozo.client.widgets.tree.event.DefaultSelectionModelListenerAdapter: tree selection callbacks that do nothing until overridden.
package com.fenvozo.client.widgets.tree.event;

import com.fenvozo.client.widgets.tree.DefaultSelectionModel;
import com.fenvozo.client.widgets.tree.TreeNode;

public class DefaultSelectionModelListenerAdapter {

    /**
     * Called before a node is selected; returning false keeps the old selection.
     */
    public boolean doBeforeSelect(DefaultSelectionModel selectionModel, TreeNode node, TreeNode oldSelection) {
        return true;
    }

    public void onSelectionChange(DefaultSelectionModel selectionModel, TreeNode node) {
    }
}
