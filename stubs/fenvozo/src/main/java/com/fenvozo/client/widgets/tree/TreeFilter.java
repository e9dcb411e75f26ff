// Plain stand-in for the widget library class com.fenvozo.client.widgets.tree.TreeFilter: hides the nodes of a tree that fail a test.
package com.fenvozo.client.widgets.tree;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;
import com.fenvozo.client.data.Node;
import com.fenvozo.client.data.NodeTraversalCallback;

import java.util.ArrayList;
import java.util.List;

public class TreeFilter extends BaseGWTJavaScriptObject {

    private final TreePanel tree;
    private final List<TreeNode> filtered = new ArrayList<TreeNode>();

    public TreeFilter(TreePanel tree) {
        this.tree = tree;
    }

    /**
     * Goes down from the root; a node the callback rejects is hidden together with all below it.
     */
    public void filterBy(final TreeTraversalCallback callback) {
        TreeNode root = tree.getRootNode();
        if (root == null) {
            return;
        }
        root.cascade(new NodeTraversalCallback() {
            public boolean execute(Node node) {
                TreeNode treeNode = (TreeNode) node;
                if (callback.execute(treeNode)) {
                    return true;
                }
                treeNode.hidden = true;
                filtered.add(treeNode);
                return false;
            }
        });
    }

    /**
     * Shows the nodes the last filters hid.
     */
    public void clear() {
        for (TreeNode node : filtered) {
            node.hidden = false;
        }
        filtered.clear();
    }
}
