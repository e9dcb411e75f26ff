// Plain stand-in for the widget library interface com.fenvozo.client.widgets.tree.event.TreeNodeListener: tree node callbacks.
package com.fenvozo.client.widgets.tree.event;

import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.data.Node;

public interface TreeNodeListener {

    void onDblClick(Node node, EventObject e);
}
