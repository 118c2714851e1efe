/*
 * Table model over the shared mappings Hashtable for one ClassTreeNode at a time. Rows come from
 * the node's row methods, and the four columns are the enabled flag, the Java name, the COM name
 * and an icon. Each row is looked up under two keys: its full signature for a per-member mapping,
 * and its bare name for a global mapping, which takes precedence. A stored "" means disabled and a
 * missing key means enabled with no custom name. addGlobalMapping, removeGlobalMapping and
 * setCurrentClassNode each fire a full data-changed event.
 */
package com.lantelio.java2com;

import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

/**
 * Class that is responsible for keeping track of the
 * mappings Java->COM names, and which also provides the 
 * data for the table that's located/managed in a MappingPanel
 * on the GUI.
 */
class MappingTableModel extends DefaultTableModel {
   
   static final int COL_ENABLED  = 0;
   static final int COL_NAME     = 1;
   static final int COL_COM_NAME = 2;
   static final int COL_ICON     = 3;
   /**
    * iconResourceClass has no initializer, so it is null at this point. It is resolved by name on
    * this first use, cached, and used to load the icon for COL_ICON.
    */
   static final ImageIcon ICON = new ImageIcon((MappingTableModel.iconResourceClass == null
         ? (MappingTableModel.iconResourceClass = classForName(decryptString("")))
         : MappingTableModel.iconResourceClass).getResource(decryptString("")));
   private ClassTreeNode currentNode;
   private Hashtable mappings = null;

   /* -------------- Public methods -------------------------- */

   public ClassTreeNode getCurrentNode() {
      return currentNode;
   }
   
   public MappingTableModel(Hashtable mappings) {
      super();
      this.mappings = mappings;
   }
   
   /**
    * Writes the pair to the map and appends the name to the node, so the current node must be a
    * global-mapping node with a non-null entries Vector.
    */
   public void addGlobalMapping(String javaName, String comName) {
      mappings.put(javaName, comName);
      currentNode.addField(javaName);
      fireTableDataChanged();
   }
   
   public void removeGlobalMapping(String javaName) {
      mappings.remove(javaName);
      currentNode.removeField(javaName);
      fireTableDataChanged();
   }
   
   public void setCurrentClassNode(ClassTreeNode node) {
      currentNode = node;
      fireTableDataChanged();
   }

   /* -------------- Stuff from DefaultTableModel ------------ */

   public int getRowCount() {
      // With no node set, the table is empty, which lets the JTable be built before any selection.
      return (currentNode == null ? 0 : currentNode.getFieldCount());
   }
   
   public int getColumnCount() {
      return 4;
   }
   
   public String getColumnName(int columnIndex) {
      switch(columnIndex) {
      
         case COL_ENABLED:  return decryptString("");
         case COL_NAME:     return decryptString("");
         case COL_COM_NAME: return decryptString("");
         // The icon column's header is a single space.
         case COL_ICON:     return " ";
         default: return null;
      }
   }
   
   public Class getColumnClass(int columnIndex) {
      // JTable uses these column classes to pick renderers and editors. Each class is resolved by
      // name once and cached in a static field.
      if (columnIndex == COL_ENABLED)
         return (enabledColumnClass == null ? (enabledColumnClass = classForName(decryptString(""))) : enabledColumnClass);
      else if(columnIndex == COL_ICON)
         return (iconColumnClass == null ? (iconColumnClass = classForName(decryptString(""))) : iconColumnClass);
      else 
         return (textColumnClass == null ? (textColumnClass = classForName(decryptString(""))) : textColumnClass); 
   }
   
   public boolean isCellEditable(int row, int column) {
      // On global nodes, the enabled column is always editable. Other columns are editable unless
      // the row's stored value is "", and a missing value also counts as editable.
      if (currentNode.isGlobalMapping() && ((column == COL_ENABLED) || (!"".equals(getGlobalMapping(row))))) {
         return true;
      }
      // On non-global nodes, any row covered by a global mapping is read-only.
      if (getGlobalMapping(row) != null) {
         return false;
      }
      if (column == COL_COM_NAME) {
         // Enabled only if the Java method name is not greyed out
         if (getMappedName(row) == null) {
            return true;
         }
         // The COM name cell is editable unless the member is disabled, meaning its mapped value
         // is "".
         return (getMappedName(row).equals("") ? false : true);
      }
      if (column == COL_ENABLED) {
         return true;
      }
      return false;
   }
   
   /**
    * A global mapping takes precedence over the entry stored under the member's signature.
    */
   private String getMappedName(int row) {
      return (getGlobalMapping(row) != null ? 
               getGlobalMapping(row) : (String)mappings.get(currentNode.getFieldSignature(row)));
   }
   
   public Object getValueAt(int row,int column) {
      if(column == COL_NAME) {
         return currentNode.getFieldName(row);
      }
      if(column == COL_ICON) {
         // The icon marks rows of non-global nodes that a global mapping overrides.
         return (getGlobalMapping(row) != null && !(currentNode.isGlobalMapping()) ? ICON : null);
      }
      // Per-member values are stored under the full signature, so overloads are mapped separately.
      String key = currentNode.getFieldSignature(row);
      String mapped = (String)mappings.get(key);
      
      if(column == COL_COM_NAME) {
         // This is a Java method function global mapping.
         if (getGlobalMapping(row) != null) {
            return getGlobalMapping(row);
         }
         // If the method is not mapped, keep it as an empty string
         return (mapped == null ? "" : mapped);
      } else if(column == COL_ENABLED) {
         // This is a Java method function global mapping
         return (getGlobalMapping(row) != null ? 
            new Boolean(!"".equals(getGlobalMapping(row))) : (mapped != null ? 
                  new Boolean(!"".equals(mapped)) : new Boolean(true)));
      }
      // Reached only for column indices outside 0 to 3.
      return null;
   }
   
   // Returns the mapping associated to the argument row
   public String getGlobalMapping(int row) {
      // For example, "foo(int)" becomes "foo" before it is looked up as a global key.
      String currentName = currentNode.getFieldName(row);
      if (currentName.indexOf('(') != -1) {
         currentName = currentName.substring(0, currentName.indexOf('('));
      }
      return (String)mappings.get(currentName);
   }
   
   public void setValueAt(java.lang.Object aValue, int row, int column) {
      if (column != COL_NAME) {
         String key = currentNode.getFieldSignature(row);

         // For method params mapping, strip them off as we are 
         // just interested in the function name mapping
         if (column == COL_COM_NAME && !aValue.equals("")) {
            String currentValue = (String)aValue;
            if (currentValue.indexOf('(') != -1) {
               currentValue = currentValue.substring(0, currentValue.indexOf('('));
            }
            mappings.put(key, currentValue);
            if (Main.flag == 0)
               return;
         }
         
         if (column != COL_ENABLED)
            return;

         // Value has changed to whether globally disabled/enabled
         if (((Boolean)aValue).booleanValue()) { 
            mappings.remove(key);
            if (Main.flag == 0)
               return;
         }
         mappings.put(key, "");
         if (Main.flag == 0)
            return;
      }

      // With Main.flag zero, only COL_NAME edits reach here. On a global node they rename the
      // entry, moving its mapped value to the new key.
      if(currentNode.isGlobalMapping()) {
         String mapped  = (String)mappings.get(currentNode.getFieldName(row));
         String oldName = currentNode.getFieldName(row);
         
         if (mapped != null) {
            mappings.remove(oldName);
            mappings.put(aValue, mapped);
         }
         currentNode.updateFieldName(oldName, (String)aValue);
         fireTableRowsUpdated(row,row);
      }
   }

   // Loads a class by name, reporting a missing class as NoClassDefFoundError
   static Class classForName(String s) {
      try {
         return Class.forName(s);
      } catch(ClassNotFoundException cnfe) {
         // NoClassDefFoundError is unchecked, so the static initializer and getColumnClass need no
         // throws clause.
         throw new NoClassDefFoundError(cnfe.getMessage());
      }
   }
   
   /**
    * XORs each character with the key entry at index i % 5, cycling through this file's five key
    * values.
    */
   private static String decryptString(final String st)
   {
      final char[] stArray = st.toCharArray();
      final int xor[] = { 46, 33, 27, 29, 46 };

      final int length = stArray.length;
      for (int i = 0; i < length; ++i)
      {
         stArray[i] = (char) (stArray[i] ^ xor[i % 5]);
      }
      return new String(stArray);
   }

/**
 * These hold classForName results and stay null until their first use.
 */
static Class iconResourceClass;
static Class enabledColumnClass;
static Class iconColumnClass;
static Class textColumnClass;
}
