/*
 * Builds a check-box tree of a class path. Each directory or archive entry becomes a node, its
 * classes are grouped under package nodes, and leaf nodes carry the full class name. setClasspath
 * rebuilds the tree from a path-separated string, while addPath and addJar collect class names and
 * hand them to addEntry, which skips paths already listed. Clicks on a check box toggle a node,
 * and SelectableNode passes that down to its classes. The selected class names and the existing
 * entries are read back as strings.
 */
package com.lantelio.java2com;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The class path of the Swing window as a tree: one node per class path entry
 * (a directory or an archive), holding its packages and their classes. The
 * classes to generate for are chosen with the check boxes.
 */
class ClassTreeViewPanel extends JPanel {
	private static final String CLASS_SUFFIX = ".class";

	/**
	 * Paths in the order they were added, used to skip duplicates and to build the class path
	 * strings.
	 */
	private Vector classpath = new Vector();
	private DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private DefaultTreeModel treeModel = new DefaultTreeModel(root);
	private JTree tree = new JTree(treeModel);

	ClassTreeViewPanel() {
		super(new BorderLayout());
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		final ClassTreeCellRenderer renderer = new ClassTreeCellRenderer();
		tree.setCellRenderer(renderer);
		tree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if (path == null || !(path.getLastPathComponent() instanceof SelectableNode)) {
					return;
				}
				Rectangle bounds = tree.getPathBounds(path);
				// Only a press inside the check box, which the renderer draws at the left of the
				// row, toggles the node. For example, a row starting at x=40 with a 16-pixel box
				// toggles on presses from 40 to 55.
				if (e.getX() < bounds.x + renderer.check.getPreferredSize().width) {
					SelectableNode node = (SelectableNode) path.getLastPathComponent();
					node.setSelected(!node.isSelected());
					tree.repaint();
				}
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	/**
	 * Adds a directory of classes to the class path and the tree.
	 */
	void addPath(String path, String label) {
		Vector classNames = new Vector();
		// An empty prefix gives top-level classes no package, and each subdirectory extends the
		// prefix with its name and a dot.
		collectClasses(new File(path), "", classNames);
		addEntry(path, label, classNames);
	}

	/**
	 * Adds an archive to the class path and its classes to the tree.
	 */
	void addJar(String path, String label) {
		Vector classNames = new Vector();
		try {
			ZipFile zip = new ZipFile(path);
			for (Enumeration e = zip.entries(); e.hasMoreElements();) {
				String name = ((ZipEntry) e.nextElement()).getName();
				if (name.endsWith(CLASS_SUFFIX)) {
					// Entry names use '/' separators, so "a/b/C.class" becomes "a.b.C".
					classNames.addElement(name.substring(0, name.length() - CLASS_SUFFIX.length()).replace('/', '.'));
				}
			}
			zip.close();
		} catch (IOException e) {
			// an unreadable archive stays on the class path without classes
		}
		addEntry(path, label, classNames);
	}

	private void collectClasses(File dir, String packagePrefix, Vector classNames) {
		String[] names = dir.list();
		// list returns null for a missing or unreadable directory, which then adds no classes.
		if (names == null) {
			return;
		}
		for (int i = 0; i < names.length; i++) {
			File f = new File(dir, names[i]);
			if (f.isDirectory()) {
				collectClasses(f, packagePrefix + names[i] + ".", classNames);
			} else if (names[i].endsWith(CLASS_SUFFIX)) {
				classNames.addElement(packagePrefix + names[i].substring(0, names[i].length() - CLASS_SUFFIX.length()));
			}
		}
	}

	private void addEntry(String path, String label, Vector classNames) {
		// A path already on the class path is ignored, so adding it twice gives no second node.
		if (classpath.contains(path)) {
			return;
		}
		classpath.addElement(path);
		SelectableNode entryNode = new SelectableNode(label, null);
		Hashtable packageNodes = new Hashtable();
		java.util.Collections.sort(classNames);
		for (int i = 0; i < classNames.size(); i++) {
			String className = (String) classNames.elementAt(i);
			int dot = className.lastIndexOf('.');
			// A name without a dot is in the default package: "Foo" gets package "" and label
			// "Foo", since dot + 1 is 0.
			String packageName = dot == -1 ? "" : className.substring(0, dot);
			SelectableNode packageNode = (SelectableNode) packageNodes.get(packageName);
			if (packageNode == null) {
				packageNode = new SelectableNode(packageName, null);
				packageNodes.put(packageName, packageNode);
				entryNode.add(packageNode);
			}
			packageNode.add(new SelectableNode(className.substring(dot + 1), className));
		}
		root.add(entryNode);
		treeModel.reload();
	}

	/**
	 * Replaces the class path with the given one (entries separated by the path separator).
	 */
	void setClasspath(String classpathString) {
		// The list and the tree are cleared first, so entries from the old class path disappear.
		classpath.removeAllElements();
		root.removeAllChildren();
		treeModel.reload();
		for (StringTokenizer st = new StringTokenizer(classpathString, File.pathSeparator); st.hasMoreTokens();) {
			String path = st.nextToken();
			// Anything that is not a directory, including a missing path, goes to addJar, which
			// then adds it without classes.
			if (new File(path).isDirectory()) {
				addPath(path, path);
			} else {
				addJar(path, path);
			}
		}
	}

	/**
	 * Returns the class path entries that exist.
	 */
	String[] getSaneClasspath() {
		Vector sane = new Vector();
		for (int i = 0; i < classpath.size(); i++) {
			if (new File((String) classpath.elementAt(i)).exists()) {
				sane.addElement(classpath.elementAt(i));
			}
		}
		return (String[]) sane.toArray(new String[0]);
	}

	/**
	 * Joins the existing entries with the platform separator, e.g. "lib/a.jar:classes" on Unix.
	 */
	String getSaneClasspathString() {
		String[] sane = getSaneClasspath();
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < sane.length; i++) {
			if (i > 0) {
				result.append(File.pathSeparator);
			}
			result.append(sane[i]);
		}
		return result.toString();
	}

	String getSelectedClassesCommaSeparatedList() {
		StringBuffer result = new StringBuffer();
		// Only leaf nodes carry a class name, so package and entry nodes are skipped. A class
		// selected under two entries is listed twice.
		for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
			Object node = e.nextElement();
			if (node instanceof SelectableNode && ((SelectableNode) node).className != null && ((SelectableNode) node).isSelected()) {
				if (result.length() > 0) {
					result.append(',');
				}
				result.append(((SelectableNode) node).className);
			}
		}
		return result.toString();
	}

	/**
	 * Selects the classes of the given comma separated list and no others.
	 */
	void setClassesSelected(String classList) {
		Vector selected = new Vector();
		// Commas and spaces both separate names, so "a.B, c.D" yields a.B and c.D.
		for (StringTokenizer st = new StringTokenizer(classList, ", "); st.hasMoreTokens();) {
			selected.addElement(st.nextToken());
		}
		for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
			Object node = e.nextElement();
			if (node instanceof SelectableNode && ((SelectableNode) node).className != null) {
				((SelectableNode) node).setSelected(selected.contains(((SelectableNode) node).className));
			}
		}
		tree.repaint();
	}
}
