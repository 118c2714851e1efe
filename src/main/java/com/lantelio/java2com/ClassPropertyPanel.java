package com.lantelio.java2com;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The names editor of the names dialog: a tree with the global name mappings
 * and the analyzed classes, beside the mapping table of the chosen node.
 * It edits a copy of the mappings, which the dialog takes on OK.
 */
class ClassPropertyPanel extends JPanel implements TreeSelectionListener {
	private Hashtable mappings;
	private DefaultMutableTreeNode classesNode;
	private DefaultTreeModel treeModel;
	private JTree tree;
	private MappingPanel mappingPanel;

	ClassPropertyPanel(Hashtable mappings, JLabel statusLabel) {
		// The table is copied so edits stay out of the caller's table until it calls
		// getNameMappings. The keys and values themselves are shared.
		this.mappings = new Hashtable(mappings);

		// Class and member keys hold a space ("class a.B", "public int a.B.f"), global ones are bare names
		Vector globalNames = new Vector();
		for (Enumeration e = this.mappings.keys(); e.hasMoreElements();) {
			// Appending "" gives the string form of any key.
			String key = e.nextElement() + "";
			if (key.indexOf(' ') == -1) {
				globalNames.addElement(key);
			}
		}
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		root.add(new ClassTreeNode(ClassTreeNode.TYPE_GLOBAL, TranslatedMessages.EXISTING_NAME_CHANGES, globalNames));
		classesNode = new DefaultMutableTreeNode(TranslatedMessages.EXISTING_CLASSES_INTERFACES);
		root.add(classesNode);

		treeModel = new DefaultTreeModel(root);
		tree = new JTree(treeModel);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(this);

		// The mapping panel edits this same copy, so getNameMappings returns its changes.
		mappingPanel = new MappingPanel(this.mappings, statusLabel);
		setLayout(new BorderLayout());
		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), mappingPanel), BorderLayout.CENTER);
	}

	void addClass(ComWrapper wrapper) {
		// Added at the end. The classes node is expanded so the new class shows.
		treeModel.insertNodeInto(new ClassTreeNode(wrapper), classesNode, classesNode.getChildCount());
		tree.expandPath(new TreePath(classesNode.getPath()));
	}

	Map getNameMappings() {
		return mappings;
	}

	public void valueChanged(TreeSelectionEvent e) {
		Object node = e.getPath().getLastPathComponent();
		// Other nodes, such as the classes heading, leave the mapping panel as it was.
		if (node instanceof ClassTreeNode) {
			mappingPanel.setCurrentClassNode((ClassTreeNode) node);
		}
	}
}
