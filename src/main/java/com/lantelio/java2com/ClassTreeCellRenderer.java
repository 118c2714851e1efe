/*
 * Paints each node of a JTree as a checkbox followed by a label with an icon, but only for
 * SelectableNode values whose selectable flag is set; every other value is passed to a stock
 * DefaultTreeCellRenderer. A single panel instance is reconfigured on each call to
 * getTreeCellRendererComponent, so the checkbox state, label text and icon always come from the
 * node being painted at that moment. Because the constructor sets a null layout, getPreferredSize
 * and doLayout place the two children side by side, vertically centred against the taller one.
 */
package com.lantelio.java2com;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Class that is responsible for painting a node on
 * the mapping hierarchy part of the GUI.
 */
class ClassTreeCellRenderer extends JPanel implements TreeCellRenderer {
   /**
    * Both children belong to this panel and are positioned by hand in doLayout, not by a layout
    * manager.
    */
   protected DirtyCheckBox check;
   protected JLabel label;
   /**
    * Loaded once in the constructor and reused for every leaf that is painted.
    */
   protected ImageIcon classIcon = null;
   
   // Used on nodes that are not selectable,
   // to return a default TreeCellRenderer
   DefaultTreeCellRenderer defaultRenderer = new DefaultTreeCellRenderer();
   
   public ClassTreeCellRenderer() {
      super();
      
      // With no layout manager, the children get their bounds only from the doLayout override
      // below.
      setLayout(null);
      add(check = new DirtyCheckBox());
      add(label = new JLabel());
      
      // The UIManager key and the resource path are both produced by decryptString at run time.
      check.setBackground(UIManager.getColor(ClassTreeCellRenderer.decryptString("")));
      classIcon = new ImageIcon(getClass().getResource(
            ClassTreeCellRenderer.decryptString("")));
   }
   
   public Component getTreeCellRendererComponent(
                                              JTree tree,
                                              Object value,
                                              boolean selected,
                                              boolean expanded,
                                              boolean leaf,
                                              int row,
                                              boolean hasFocus) {

      // Non-selectable SelectableNodes also take the else branch and are drawn by the default
      // renderer.
      if (value instanceof SelectableNode && ((SelectableNode)value).selectable) {
         SelectableNode node = (SelectableNode)value;

         String stringValue = tree.convertValueToText(node, selected,
                                                     expanded, leaf, row, hasFocus);

         // Checkbox
         setEnabled(tree.isEnabled());
         // The checkbox is reset from the node on every call, because the same component is reused
         // for every row.
         check.setSelected(node.isSelected());
         check.setDirty(node.isDirty());
         
         // Label
         label.setFont(tree.getFont());
         label.setText(stringValue);
         
         // Leaves get classIcon, expanded non-leaf nodes get one UIManager icon, and the remaining
         // nodes get the other. When Main.flag is zero, each branch returns right after setting
         // its icon.
         if (leaf) {
            label.setIcon(classIcon);
            if (Main.flag == 0)
               return this;
         }
         
         if (expanded) {
            label.setIcon(UIManager.getIcon(ClassTreeCellRenderer.decryptString("")));
            if (Main.flag == 0)
               return this;
         }
         label.setIcon(UIManager.getIcon(ClassTreeCellRenderer.decryptString("")));
      }
      else
         return defaultRenderer.getTreeCellRendererComponent(tree, value,
               selected, expanded, leaf, row, hasFocus);

      return this;
   }
   
   /**
    * The width is the sum of both children and the height is the larger of the two. For example, a
    * 20x18 checkbox and an 80x16 label give 100x18.
    */
   public Dimension getPreferredSize() {
      Dimension d_check = check.getPreferredSize();
      Dimension d_label = label.getPreferredSize();
      
      return new Dimension(d_check.width + d_label.width,
               (d_check.height < d_label.height ? d_label.height : d_check.height));
   }

   public void doLayout() {
      Dimension d_check = check.getPreferredSize();
      Dimension d_label = label.getPreferredSize();
      int y_check = 0;
      int y_label = 0;
      
      // The shorter child is moved down by half the height difference. With a 16-high checkbox and
      // a 20-high label, y_check becomes 2 and the label stays at 0.
      if(d_check.height < d_label.height) {
         y_check = (d_label.height - d_check.height)/2;
         if (Main.flag != 0)
            y_label = (d_check.height - d_label.height)/2;
      } else {
         y_label = (d_check.height - d_label.height)/2;
      }
      
      check.setLocation(0, y_check);
      // setBounds sets both position and size, so it supersedes the setLocation call just before
      // it.
      check.setBounds(0, y_check, d_check.width, d_check.height);
      label.setLocation(d_check.width, y_label);
      label.setBounds(d_check.width, y_label, d_label.width, d_label.height);
   }

   /**
    * Backgrounds of type ColorUIResource come from the look and feel. Replacing them with null
    * makes the panel take its parent's background, while explicit colors are kept.
    */
   public void setBackground(Color color) {
      if(color instanceof ColorUIResource)
         color = null;
      super.setBackground(color);
   }
   
   /**
    * XORs each character with the key entry at index i % 5, cycling through the five values.
    * Running it twice with the same key returns the input, because XOR undoes itself.
    */
   private static String decryptString(final String st)
   {
      final char[] stArray = st.toCharArray();
      final int xor[] = { 36, 40, 73, 72, 56 };

      final int length = stArray.length;
      for (int i = 0; i < length; ++i)
      {
         stArray[i] = (char) (stArray[i] ^ xor[i % 5]);
      }
      return new String(stArray);
   }
}
