/*
 * Edits the shared mappings Hashtable for whichever tree node is passed to setCurrentClassNode. It
 * hands that node to the MappingTableModel, shows its full name in a large label and swaps in one
 * of two toolbars. Global-mapping nodes get the add/remove toolbar, whose buttons create and
 * delete rows through the model. Class nodes get an enable checkbox and a COM-name field, which
 * write the entry keyed by the full class name. setCurrentClassNode must run before any toolbar
 * event, because the handlers dereference currentClassNode.
 */
package com.lantelio.java2com;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel showing the mapping table for the selected node.
 * It contains the table showing the mappings from Java
 * names to COM names, and it contains the toolbars and
 * labels and input fields above the table.
 */
class MappingPanel
   extends JPanel
   implements ActionListener, FocusListener, ListSelectionListener {
	
   // Color constants
   static final Color TEXT_COLOR         = Color.black;
   static final Color GRID_COLOR         = new Color(186,216,246);
   static final Color HEADER_COLOR       = new Color(194,228,248);
   /**
    * This is packed RGB computed as r*65536 + g*256 + b, so it equals new Color(234,244,250). The
    * next two constants follow the same pattern.
    */
   static final Color TOOLBAR_COLOR      = new Color(234*256*256 + 244*256 + 250);
   static final Color CLASS_LABEL_COLOR  = new Color(31*256*256 + 163*256 + 255);
   static final Color PANEL_BORDER_COLOR = new Color(69*256*256 + 185*256 + 251);
   
   ClassTreeNode currentClassNode = null;  // The node that's selected
   /**
    * This is the same Hashtable the table model receives. Keys are class names, member signatures
    * or global mapping names, and an empty-string value marks an entry as disabled.
    */
   Hashtable mappings  = null;
   /**
    * The caller supplies this label, and valueChanged rewrites its text and icon.
    */
   JLabel statusLabel = null;
   JTable table       = null;
   MappingTableModel tableModel  = null;
   MappingHeaderRenderer  headerRenderer = null;
   JScrollPane scrollPane;
   JLabel classNameLabel = null;
   /**
    * Holds the class name label and the toolbar that is currently active; setCurrentClassNode
    * swaps the toolbar in and out.
    */
   JPanel mappingPanel = null;

   // Toolbar and fields
   JToolBar globalToolBar = null;
   JButton  addButton    = null;
   JButton  removeButton = null;

   JToolBar classToolBar    = null;
   JCheckBox enableCheckBox = null;
   JTextField comNameField  = null;
   JLabel comNameLabel      = null;
   
   // Number of global mappings added so far, used to name new ones
   int mappingCounter = 0;
   
   /**
    * Shown in the status label when the selected row has a global mapping.
    */
   ImageIcon fieldIcon = new ImageIcon(getClass().getResource(decryptString("")));

   /**
    * Builds the whole widget tree once. The table, toolbars and label are then reused for every
    * node that is selected later.
    */
   MappingPanel(Hashtable mappings, JLabel statusLabel) {
      this.mappings    = mappings;
      this.statusLabel = statusLabel;
      
      setLayout(new BorderLayout());

      // Global mapping toolbar
      globalToolBar = new JToolBar();
      globalToolBar.setFloatable(false);

      addButton    = new JButton(decryptString(""), 
                         new ImageIcon(getClass().getResource(decryptString(""))));
      removeButton = new JButton(decryptString(""),
                         new ImageIcon(getClass().getResource(decryptString(""))));
      globalToolBar.add(addButton);
      globalToolBar.add(removeButton);
      addButton.addActionListener(this);
      removeButton.addActionListener(this);
      // A border width of 1 with no border color gives a 1-pixel empty border, plus a 1-pixel
      // margin on every side.
      styleButton(addButton, null, TOOLBAR_COLOR, 1, null, 1);
      styleButton(removeButton, null, TOOLBAR_COLOR, 1, null, 1);
      // Width 2 with no color gives a 2-pixel empty border.
      styleComponent(globalToolBar, null, TOOLBAR_COLOR, 2, null);

      // Class toolbar
      classToolBar = new JToolBar();
      classToolBar.setFloatable(false);
      comNameField  = new JTextField();
      enableCheckBox = new JCheckBox(decryptString(""));
      comNameLabel  = new JLabel(decryptString(""));
      styleComponent(classToolBar, null, TOOLBAR_COLOR, 2, null);
      styleComponent(enableCheckBox, null, TOOLBAR_COLOR, 2, null);
      // A width of -1 removes the label's border entirely.
      styleComponent(comNameLabel, null, null, -1, null);
      // Passing a border color gives the field a 1-pixel line border in HEADER_COLOR.
      styleComponent(comNameField, 
                     null,  null, 1, HEADER_COLOR);
      classToolBar.add(enableCheckBox);
      classToolBar.addSeparator();
      classToolBar.add(comNameLabel);
      classToolBar.add(comNameField);
      // Both pressing Enter and leaving the field commit the typed name through updateComName.
      comNameField.addActionListener(this);
      comNameField.addFocusListener(this);
      enableCheckBox.addActionListener(this);
      
      // The table
      tableModel = new MappingTableModel(mappings);
      table = new JTable(tableModel);
      table.setShowHorizontalLines(true);
      table.setShowVerticalLines(false);
      table.setGridColor(GRID_COLOR);
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      styleComponent(table, 
                     null, Color.white, -1, null);
      // Each selection change updates the status label in valueChanged.
      table.getSelectionModel().addListSelectionListener(this);
      styleComponent(table.getTableHeader(), 
                     null, HEADER_COLOR, -1, null);

      // Custom table header renderer
      headerRenderer = new MappingHeaderRenderer(HEADER_COLOR);
      // A single renderer instance serves every header cell, and setEnabled recolors it.
      table.getTableHeader().setDefaultRenderer(headerRenderer);

      // Make the first column narrow
      table.getColumnModel().getColumn(0).setMinWidth(1);
      // The minimum width of 1 lets the column shrink almost to nothing, while 35 is its starting
      // width.
      table.getColumnModel().getColumn(0).setPreferredWidth(35);

      // Main pane, holding all tables
      styleComponent(this, 
                     null, Color.white, -1, null);

      // The scroll pane
      scrollPane = new JScrollPane(table);
      // Keeping the vertical scroll bar always visible stops the table's width from jumping as
      // rows are added or removed.
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      styleComponent(scrollPane, 
                     null, HEADER_COLOR, 0, null);
      // A white viewport makes the empty area below the last row match the table.
      scrollPane.getViewport().setBackground(Color.white);

      // Add the table to this pane
      add(scrollPane, decryptString(""));
      
      // Show the class we're looking at
      classNameLabel = new JLabel();
      styleComponent(classNameLabel, 
                     CLASS_LABEL_COLOR, Color.white, -1, null);
      // This call runs after styleComponent, which always sets a 10-point font, so the 20-point
      // font is kept.
      classNameLabel.setFont(new Font(decryptString(""), Font.PLAIN, 20));
      classNameLabel.setHorizontalTextPosition(SwingConstants.CENTER);
      classNameLabel.setHorizontalAlignment(SwingConstants.CENTER);

      mappingPanel = new JPanel(new BorderLayout());
      styleComponent(mappingPanel, 
                     null, Color.white, 1, PANEL_BORDER_COLOR);
      mappingPanel.add(classNameLabel, decryptString(""));
      add(mappingPanel, decryptString(""));
   }
   
   // Sets the colors, font and border of the given component.
   private void styleComponent(JComponent component, 
      Color foreground, Color background, int borderWidth, Color borderColor)
   {
      // A null color leaves the component's current color unchanged.
      if(foreground != null)
         component.setForeground(foreground);
      if(background != null)
         component.setBackground(background);
      // The font is always reset to 10-point plain, so any font set before this call is
      // overwritten.
      component.setFont(new Font(decryptString(""), Font.PLAIN, 10));
      
      // set the border
      if(borderWidth == -1) {
         // The border cases are checked in order. A width of -1 clears the border, a null color
         // gives an empty border of that width, and otherwise a line border is used. When
         // Main.flag is zero, each case returns after applying its border.
         component.setBorder(null);
         if(Main.flag == 0)
            return;
      }
      if(borderColor == null) {
         component.setBorder(BorderFactory.createEmptyBorder(
            borderWidth, borderWidth, borderWidth, borderWidth));
         if(Main.flag == 0)
            return;
      }
      component.setBorder(BorderFactory.createLineBorder(borderColor, borderWidth));
   }
   
   private void styleButton(AbstractButton button, 
      Color foreground, Color background, int borderWidth, Color borderColor, int margin)
   {
      styleComponent(button, foreground, background, borderWidth, borderColor);
      // The same margin is applied to all four sides of the button.
      button.setMargin(new Insets(margin, margin, margin, margin));
      
      // For a width of -1, the button also stops painting its look-and-feel border.
      if(borderWidth == -1)
         button.setBorderPainted(false);
   }

   public void setCurrentClassNode(ClassTreeNode node) {
      // Stop all cell editing
      if (table.getCellEditor() != null)
         table.getCellEditor().stopCellEditing();
      
      // Editing is stopped first so that a pending cell value is written against the old node's
      // row. Clearing the selection makes valueChanged empty the status label.
      table.getSelectionModel().clearSelection();
      
      currentClassNode = node;
      // The model fires a data-changed event, so the table redraws its rows for the new node.
      tableModel.setCurrentClassNode(currentClassNode);
      classNameLabel.setText(currentClassNode.getFullClassname());
      
      // Change which toolbar to show
      mappingPanel.add(this.currentClassNode.isGlobalMapping() ? globalToolBar : classToolBar,
                           decryptString(""));
      // Adding the active toolbar and removing the other leaves exactly one toolbar inside
      // mappingPanel.
      mappingPanel.remove(this.currentClassNode.isGlobalMapping() ? classToolBar : globalToolBar);
      
      // Show only the active toolbar
      globalToolBar.setVisible(this.currentClassNode.isGlobalMapping());
      classToolBar.setVisible( !this.currentClassNode.isGlobalMapping());
      
      if(this.currentClassNode.isClass()) {
         // The class-level entry is read here. Null means no override, so the default COM name is
         // shown and enabled; "" means the class is disabled; any other text is the custom name.
         String mapped = (String)mappings.get(node.getFullClassname());
         if (mapped != null) { 
            comNameField.setText(mapped);
            enableCheckBox.setSelected( !(mapped.equals("")));
         if (Main.flag != 0) {
            enableCheckBox.setSelected(true);
               comNameField.setText(this.currentClassNode.getCOMName());
            }
         }
         else {
            enableCheckBox.setSelected(true);
            comNameField.setText(this.currentClassNode.getCOMName());
         }
         
         // A null mapping counts as enabled, because "".equals(null) is false.
         setEnabled(!"".equals(mapped));
      }
      repaint();
   }

   /**
    * The event source is compared against the checkbox, the add button, the remove button and the
    * name field, in that order.
    */
   public void actionPerformed(ActionEvent e) {
      // If it's the checkbox that was checked
      if ((e.getSource() == enableCheckBox)) {
         setEnabled(enableCheckBox.isSelected());
         if (enableCheckBox.isSelected()) {
            // Enabling removes the class key, which restores the default COM name, and the field
            // is refilled with that default.
            mappings.remove(currentClassNode.getFullClassname());
            comNameField.setText(currentClassNode.getCOMName());
            if (Main.flag == 0)
               return;
         }
         // Disabling stores "" under the full class name, which the rest of the code reads as
         // disabled.
         mappings.put(currentClassNode.getFullClassname(), "");
         if (Main.flag == 0)
            return;
      }
      
      // If it was the add button
      if ((e.getSource() == addButton)) {
         // The counter only increases, so new names stay distinct even after removals. After two
         // adds and one remove, the next add uses 3.
         mappingCounter++;
         tableModel.addGlobalMapping(decryptString("") + mappingCounter, decryptString("") + mappingCounter);
         // The target rectangle sits at the table's lower right and is as tall as the table, so
         // the newly appended last row scrolls into view.
         table.scrollRectToVisible(new Rectangle(
            (int)table.getVisibleRect().getWidth(),
            (int)table.getVisibleRect().getHeight(),
            0, table.getHeight()));
         if (Main.flag == 0)
            return;
      }
      
      // If it was the remove button
      if ((e.getSource() == removeButton)) {
         // With no row selected, the remove button does nothing.
         if (table.getSelectedRow() == -1) return;
         // The row's Java name in COL_NAME is the key removed from both the map and the node.
         tableModel.removeGlobalMapping((String)tableModel.getValueAt(table.getSelectedRow(), MappingTableModel.COL_NAME));
         if (Main.flag == 0)
            return;
      }

      if ((e.getSource() == comNameField)) {
         updateComName(comNameField.getText());
      }
   }
   
   /**
    * This override does not call super. Only the table, the name field, its label and the header
    * change state, so the enable checkbox stays usable for turning the mapping back on.
    */
   public void setEnabled(final boolean enabled) {
      if(enabled) {
         table.setEnabled(true);
         table.setForeground(TEXT_COLOR);
         table.setGridColor(GRID_COLOR);
         headerRenderer.setBackground(HEADER_COLOR);
         table.getTableHeader().repaint();
         comNameField.setEnabled(true);
         comNameLabel.setForeground(Color.black);
         if (Main.flag == 0)
            return;
      }
      // Disabled
      comNameField.setEnabled(false);
      table.setEnabled(false);
      table.setForeground(Color.lightGray);
      table.setGridColor(Color.lightGray);
      headerRenderer.setBackground(Color.lightGray);
      comNameLabel.setForeground(Color.lightGray);
      table.getTableHeader().repaint();
   }
   
   // Stores the COM name of the current class, unless it is the default one
   private void updateComName(String newName) {
      String key = currentClassNode.getFullClassname();
      // The key is removed first, so typing the default COM name back clears the override. An
      // empty newName stores "", which marks the class as disabled.
      mappings.remove(key);
      if(!newName.equals(currentClassNode.getCOMName()))
         mappings.put(key, newName);
   }

   // -------- FocusListener ------------------------------

   public void focusLost(FocusEvent e) {
      if (e.getSource() == comNameField)
         updateComName(comNameField.getText());
   }

   /**
    * Empty because the FocusListener interface requires it; only focus loss commits the name.
    */
   public void focusGained(FocusEvent e) {
   }

   // -------- ListSelectionListener ------------------------------
   
   public void valueChanged(ListSelectionEvent e) {
      // If the selection has changed, show an appropriate status bar
      if (table.getSelectedRow() != -1
            && tableModel.getGlobalMapping(table.getSelectedRow()) != null
            && !tableModel.getCurrentNode().isGlobalMapping()) {
         // We selected a field name which is tied to a mapping, so show it in the statusbar
         String currentName = tableModel.getCurrentNode().getFieldName(table.getSelectedRow());
         // If the row name holds an opening parenthesis, only the text before it is shown.
         if (currentName.indexOf('(') != -1) {
            currentName = currentName.substring(0, currentName.indexOf('('));
         }
         // Reached only when the selected row of a non-global node has its bare name present as a
         // key in mappings.
         statusLabel.setText(decryptString("") + currentName + decryptString(""));
         statusLabel.setIcon(fieldIcon);
         if (Main.flag == 0)
            return;
      }
      // Any other selection, including a cleared one, empties the status label and removes its
      // icon.
      statusLabel.setText("");
      statusLabel.setIcon(null);
   }
   
   /**
    * XORs each character with the key entry at index i % 5, cycling through this file's five key
    * values.
    */
   private static String decryptString(final String st)
   {
      final char[] stArray = st.toCharArray();
      final int xor[] = { 99, 81, 67, 13, 94 };
   
      final int length = stArray.length;
      for (int i = 0; i < length; ++i)
      {
         stArray[i] = (char) (stArray[i] ^ xor[i % 5]);
      }
      return new String(stArray);
   }

}
