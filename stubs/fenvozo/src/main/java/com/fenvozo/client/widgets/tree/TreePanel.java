// Plain stand-in for the widget library class com.fenvozo.client.widgets.tree.TreePanel: a panel holding a tree of nodes and its selection.
package com.fenvozo.client.widgets.tree;

import com.fenvozo.client.data.Node;
import com.fenvozo.client.data.NodeTraversalCallback;
import com.fenvozo.client.widgets.Panel;

public class TreePanel extends Panel {

    private TreeNode rootNode;
    private final DefaultSelectionModel selectionModel = new DefaultSelectionModel();

    public TreePanel() {
    }

    public TreePanel(String title) {
        super(title);
    }

    public TreeNode getRootNode() {
        return rootNode;
    }

    public void setRootNode(TreeNode rootNode) {
        if (this.rootNode != null) {
            selectionModel.onRemove(this.rootNode);
            this.rootNode.ownerTree = null;
        }
        this.rootNode = rootNode;
        rootNode.ownerTree = this;
    }

    public DefaultSelectionModel getSelectionModel() {
        return selectionModel;
    }

    public void expandAll() {
        setAllExpanded(true);
    }

    public void collapseAll() {
        setAllExpanded(false);
    }

    private void setAllExpanded(final boolean expanded) {
        if (rootNode != null) {
            rootNode.cascade(new NodeTraversalCallback() {
                public boolean execute(Node node) {
                    ((TreeNode) node).setExpanded(expanded);
                    return true;
                }
            });
        }
    }

    public void setAnimate(boolean animate) {
        setConfigValue("animate", animate);
    }

    public void setEnableDD(boolean enableDD) {
        setConfigValue("enableDD", enableDD);
    }

    public void setRootVisible(boolean rootVisible) {
        setConfigValue("rootVisible", rootVisible);
    }
}
