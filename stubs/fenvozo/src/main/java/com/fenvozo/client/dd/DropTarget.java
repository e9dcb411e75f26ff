// Plain stand-in for the widget library class com.fenvozo.client.dd.DropTarget: a grid that takes drops of its drag group.
package com.fenvozo.client.dd;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.grid.GridPanel;

public class DropTarget extends BaseGWTJavaScriptObject {

    private final GridPanel target;
    private final String ddGroup;

    public DropTarget(GridPanel target, DropTargetConfig config) {
        this.target = target;
        this.ddGroup = config.getDdGroup();
    }

    /**
     * Called while a drag is over the target; returns the CSS class showing whether a drop is taken
     * (by default it is not).
     */
    public String notifyOver(DragSource source, EventObject e, DragData data) {
        return "x-dd-drop-nodrop";
    }

    /**
     * Called on a drop; returns whether it was taken.
     */
    public boolean notifyDrop(DragSource source, EventObject e, DragData data) {
        return false;
    }
}
