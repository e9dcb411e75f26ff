// Plain stand-in for the widget library class com.fenvozo.client.widgets.tree.event.TreeNodeListenerAdapter: tree node callbacks that do nothing until overridden.
package com.fenvozo.client.widgets.tree.event;

import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.data.Node;

public class TreeNodeListenerAdapter implements TreeNodeListener {

    public void onDblClick(Node node, EventObject e) {
    }
}
