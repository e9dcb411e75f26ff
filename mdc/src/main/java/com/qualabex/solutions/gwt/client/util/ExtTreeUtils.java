package com.qualabex.solutions.gwt.client.util;

import com.google.gwt.user.client.Element;
import com.fenvozo.client.core.Ext;
import com.fenvozo.client.data.Node;
import com.fenvozo.client.widgets.tree.TreeNode;

public class ExtTreeUtils {
	
	/**
	 * Sets the icon CSS class of a tree node
	 * 
	 * @param treeNode The tree node that is to have its icon class set / altered 
	 * @param cls The CSS class to use for the tree node's icon
	 */
	public static void setTreeNodeIconCls(TreeNode treeNode, String cls) {
		// On IE the icon class is always set through the node
		if (Ext.isIE() || Ext.isIE6() || Ext.isIE7()) {
			treeNode.setIconCls(cls);
			return;
		}
		
		if (!treeNode.isRendered()) {
			treeNode.setIconCls(cls);
		} else {
			Element iconEl = treeNode.getUI().getIconEl();
			// Once rendered, the icon element's class is replaced directly so the change shows
			// without re-rendering.
			if (iconEl.getAttribute("class") != null) {
				iconEl.setClassName("x-tree-node-icon " + cls);
			} else {
				treeNode.setIconCls(cls);
			}
		}
	}
	
	/**
	 * Returns the next sibling of the specified node.
	 * 
	 * @param node The node whose next sibling is needed
	 * @return The node's next sibling, or {@code null} if the node has no next sibling
	 */
	public static Node getNextSibling(Node node) {
		if (node.getParentNode() != null) {
			Node[] siblings = node.getParentNode().getChildNodes();
			for (int i = 0; i < siblings.length - 1; i++) {
				if (siblings[i] == node) {
					return siblings[i + 1];
				}
			}
		}
		return null;
	}
	
	/**
	 * A rendered node needs its ext:qtip attribute changed; setTooltip only takes effect before
	 * rendering.
	 */
	public static void setTreeNodeTooltip(TreeNode treeNode, String tooltip) {
		if (treeNode.isRendered()) {
			setTreeNodeTooltipRendered(treeNode, tooltip);
		} else {
			treeNode.setTooltip(tooltip);
		}
	}
	
	/**
	 * Sets the tooltip in a rendered tree node
	 * 
	 * @param treeNode The rendered tree node to change the tooltip on
	 * @param tooltip The tooltip text
	 */
	public native static void setTreeNodeTooltipRendered(TreeNode treeNode, String tooltip) /*-{
		var treeNodeJS = treeNode.@com.fenvozo.client.core.BaseGWTJavaScriptObject::getJsObj()();
		treeNodeJS.getUI().textNode.setAttribute("ext:qtip", tooltip);
	}-*/;
	
	private ExtTreeUtils() {
		// Utility class
	}
	

}
