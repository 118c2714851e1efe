package com.lantelio.java2com;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of the class tree: a class (a leaf, with the full class name), or a
 * class path entry or package holding classes. A node that holds classes is
 * selected when all of them are, and dirty when only some are.
 */
class SelectableNode extends DefaultMutableTreeNode {
	boolean selectable = true;
	String className;
	private boolean selected;

	SelectableNode(String label, String className) {
		super(label);
		this.className = className;
	}

	boolean isSelected() {
		if (className != null) {
			return selected;
		}
		// A node with no classes below it is not selected.
		return countClasses(true) > 0 && countClasses(false) == 0;
	}

	boolean isDirty() {
		// Dirty needs at least one selected and one unselected class below.
		return className == null && countClasses(true) > 0 && countClasses(false) > 0;
	}

	void setSelected(boolean selected) {
		if (className != null) {
			this.selected = selected;
			return;
		}
		// Children must all be SelectableNodes. The new state reaches every class leaf.
		for (Enumeration e = children(); e.hasMoreElements();) {
			((SelectableNode) e.nextElement()).setSelected(selected);
		}
	}

	// Counts the classes below this node whose selection is the given one.
	private int countClasses(boolean selection) {
		int count = 0;
		// The enumeration includes this node, so a class leaf counts itself.
		for (Enumeration e = depthFirstEnumeration(); e.hasMoreElements();) {
			SelectableNode node = (SelectableNode) e.nextElement();
			if (node.className != null && node.selected == selection) {
				count++;
			}
		}
		return count;
	}
}
