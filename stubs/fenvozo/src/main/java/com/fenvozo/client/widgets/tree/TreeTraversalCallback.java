// Plain stand-in for the widget library interface com.fenvozo.client.widgets.tree.TreeTraversalCallback: a test on one tree node.
package com.fenvozo.client.widgets.tree;

public interface TreeTraversalCallback {

    boolean execute(TreeNode node);
}
