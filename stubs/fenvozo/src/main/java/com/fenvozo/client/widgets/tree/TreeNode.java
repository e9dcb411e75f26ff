// Plain stand-in for the widget library class com.fenvozo.client.widgets.tree.TreeNode: a node of a tree panel with text, icon and a user object.
package com.fenvozo.client.widgets.tree;

import com.fenvozo.client.data.Node;
import com.fenvozo.client.widgets.tree.event.TreeNodeListener;

import java.util.ArrayList;
import java.util.List;

public class TreeNode extends Node {

    private String text;
    private String iconCls;
    private String tooltip;
    private Object userObject;
    private boolean expanded;
    /** Set while a TreeFilter hides the node. */
    boolean hidden;
    /** The tree whose root this node is. */
    TreePanel ownerTree;
    private TreeNodeUI ui;
    private final List<TreeNodeListener> listeners = new ArrayList<TreeNodeListener>();

    public TreeNode() {
        this(null);
    }

    public TreeNode(String text) {
        this(text, null);
    }

    public TreeNode(String text, String iconCls) {
        this.text = text;
        this.iconCls = iconCls;
    }

    public void addListener(TreeNodeListener listener) {
        listeners.add(listener);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIconCls(String iconCls) {
        this.iconCls = iconCls;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    public void expand() {
        expanded = true;
    }

    void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Nothing is drawn, so a node is never rendered.
     */
    public boolean isRendered() {
        return false;
    }

    public TreeNodeUI getUI() {
        if (ui == null) {
            ui = new TreeNodeUI();
        }
        return ui;
    }

    /**
     * The tree this node belongs to, or null.
     */
    TreePanel getOwnerTree() {
        Node node = this;
        while (node.getParentNode() != null) {
            node = node.getParentNode();
        }
        return node instanceof TreeNode ? ((TreeNode) node).ownerTree : null;
    }

    /**
     * Removes the child; a selection within it is cleared.
     */
    public void removeChild(Node node) {
        TreePanel tree = getOwnerTree();
        if (tree != null) {
            tree.getSelectionModel().onRemove(node);
        }
        super.removeChild(node);
    }

    /**
     * Drops the node's listeners and those of its descendants.
     */
    public void destroy() {
        listeners.clear();
        for (Node child : getChildNodes()) {
            ((TreeNode) child).destroy();
        }
    }
}
