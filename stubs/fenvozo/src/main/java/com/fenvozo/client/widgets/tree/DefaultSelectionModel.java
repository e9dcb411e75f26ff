// Plain stand-in for the widget library class com.fenvozo.client.widgets.tree.DefaultSelectionModel: the one selected node of a tree.
package com.fenvozo.client.widgets.tree;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;
import com.fenvozo.client.data.Node;
import com.fenvozo.client.widgets.tree.event.DefaultSelectionModelListenerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DefaultSelectionModel extends BaseGWTJavaScriptObject {

    private TreeNode selectedNode;
    private final List<DefaultSelectionModelListenerAdapter> listeners =
            new ArrayList<DefaultSelectionModelListenerAdapter>();

    DefaultSelectionModel() {
    }

    public void addSelectionModelListener(DefaultSelectionModelListenerAdapter listener) {
        listeners.add(listener);
    }

    public TreeNode getSelectedNode() {
        return selectedNode;
    }

    /**
     * Selects the node unless a listener refuses it.
     */
    public void select(TreeNode node) {
        if (node == selectedNode) {
            return;
        }
        for (DefaultSelectionModelListenerAdapter listener : new ArrayList<DefaultSelectionModelListenerAdapter>(listeners)) {
            if (!listener.doBeforeSelect(this, node, selectedNode)) {
                return;
            }
        }
        setSelected(node);
    }

    /**
     * Clears the selection when the selected node is the removed node or lies within it.
     */
    void onRemove(Node removed) {
        for (Node node = selectedNode; node != null; node = node.getParentNode()) {
            if (node == removed) {
                setSelected(null);
                return;
            }
        }
    }

    private void setSelected(TreeNode node) {
        selectedNode = node;
        for (DefaultSelectionModelListenerAdapter listener : new ArrayList<DefaultSelectionModelListenerAdapter>(listeners)) {
            listener.onSelectionChange(this, node);
        }
    }
}
