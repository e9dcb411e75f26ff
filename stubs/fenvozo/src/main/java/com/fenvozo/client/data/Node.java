// Plain stand-in for the widget library class com.fenvozo.client.data.Node: a node of a tree with a parent and ordered children.
package com.fenvozo.client.data;

import com.fenvozo.client.core.BaseGWTJavaScriptObject;

import java.util.ArrayList;
import java.util.List;

public class Node extends BaseGWTJavaScriptObject {

    private Node parentNode;
    private final List<Node> childNodes = new ArrayList<Node>();

    public Node getParentNode() {
        return parentNode;
    }

    public Node[] getChildNodes() {
        return childNodes.toArray(new Node[childNodes.size()]);
    }

    /**
     * Adds the node as the last child, taking it from its former parent first.
     */
    public void appendChild(Node node) {
        if (node.parentNode != null) {
            node.parentNode.removeChild(node);
        }
        node.parentNode = this;
        childNodes.add(node);
    }

    public void removeChild(Node node) {
        if (childNodes.remove(node)) {
            node.parentNode = null;
        }
    }

    /**
     * 0 for a node without a parent, 1 for its children, and so on.
     */
    public int getDepth() {
        return parentNode == null ? 0 : parentNode.getDepth() + 1;
    }

    /**
     * Calls the callback on this node and then on its descendants, depth first; where it returns false the
     * children of that node are skipped.
     */
    public void cascade(NodeTraversalCallback callback) {
        if (callback.execute(this)) {
            for (Node child : getChildNodes()) {
                child.cascade(callback);
            }
        }
    }
}
