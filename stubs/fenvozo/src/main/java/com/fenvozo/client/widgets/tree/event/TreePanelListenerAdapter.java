// Plain stand-in for the widget library class com.fenvozo.client.widgets.tree.event.TreePanelListenerAdapter: tree panel callbacks that do nothing until overridden.
package com.fenvozo.client.widgets.tree.event;

import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.event.PanelListenerAdapter;
import com.fenvozo.client.widgets.tree.TreeNode;

public class TreePanelListenerAdapter extends PanelListenerAdapter {

    public void onContextMenu(TreeNode node, EventObject e) {
    }
}
