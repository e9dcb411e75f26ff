// Plain stand-in for the widget library interface com.fenvozo.client.data.NodeTraversalCallback: visits a node; false skips its children.
package com.fenvozo.client.data;

public interface NodeTraversalCallback {

    boolean execute(Node node);
}
