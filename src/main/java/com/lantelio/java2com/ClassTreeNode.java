/*
 * Models one node of the class tree. A class node is built from a ComWrapper and its rows are the
 * wrapper's methods followed by its fields; a global-mapping node holds a plain Vector of names
 * instead. getFieldCount, getFieldName and getFieldSignature all index the same row space, so for
 * a class with 3 methods and 2 fields, rows 0-2 are methods and rows 3-4 are fields. addField,
 * removeField and updateFieldName work only on the Vector, which the ComWrapper constructor never
 * sets.
 */
package com.lantelio.java2com;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Class used to represent the java mappings on the nodes
 * of the class tree in the mapping GUI
 */
class ClassTreeNode extends DefaultMutableTreeNode {
   
   // Node types
   static final int TYPE_NONE   = 0;
   /**
    * kind holds one of these values. Nodes that are neither TYPE_CLASS nor TYPE_GLOBAL fall
    * through to the fallback results of the row methods, such as a count of 0.
    */
   static final int TYPE_CLASS  = 1;
   static final int TYPE_GLOBAL = 2;
   static final int TYPE_MEMBER = 3;
  
   // Node type
   private int kind;
   
   // Used when creating a global mapping node
   private String name;
   /**
    * Holds one name per row for global-mapping nodes and is set only by the three-argument
    * constructor.
    */
   private Vector entries;
   
   // Used when creating a non-global mapping node
   private ComWrapper classDescriptor;
   
   /**
    * classDescriptor stays null on nodes built here, so getCOMName, which dereferences it, must
    * not be called on them.
    */
   public ClassTreeNode(int kind, String name, Vector entries) {
      this.kind    = kind;
      this.name    = name;
      this.entries = entries;
   }
   
   public ClassTreeNode(ComWrapper classDescriptor) {
      this.classDescriptor = classDescriptor;
      
      MemberComparator comparator = new MemberComparator(this);
      // Sorting both lists with the same comparator fixes the row order that the index-based row
      // methods depend on.
      Collections.sort(this.classDescriptor.getMethods(), comparator);
      Collections.sort(this.classDescriptor.getFields(),  comparator);

      // Shorten the node name to its last part
      String temp = this.classDescriptor.wrappedClass.toString();
      String shortStart = "";
      int lastDotIndex = temp.lastIndexOf(shortStart);
      if (lastDotIndex != -1) {
         temp = temp.substring(lastDotIndex + 1, temp.length());
      }
      this.name = temp;
      this.kind = TYPE_CLASS;
   }
   
   public boolean isClass() {
      return this.kind == TYPE_CLASS;
   }
   
   public boolean isGlobalMapping() {
      return this.kind == TYPE_GLOBAL;
   }
   
   /**
    * For a class node, a method row is named from its getName plus the text between the
    * parentheses of Method.toString, which is the parameter type list. A field row gives only the
    * field name.
    */
   public String getFieldName(int which) {
      if (isGlobalMapping()) {
         return (String)entries.get(which);
      }
      else if (isClass()){
         int size = classDescriptor.getMethods().size();

         if(which < size) {
            Method m = (Method)classDescriptor.getMethods().get(which);
            String temp = m.toString();
            String params = temp.substring(temp.indexOf('(') + 1, temp.indexOf(')'));
            return m.getName() + "" + params + "";
         }
         
         // Indices past the methods are shifted into the field list, so with 3 methods, row 4
         // reads field 1.
         Field f = (Field)classDescriptor.getFields().get(which - size);
         return f.getName();
      }
      return decryptString("");
   }

   // Returns the key under which the mapping of the given member is stored
   public String getFieldSignature(int which) {
      if (isGlobalMapping()) {
         return getFieldName(which);
      }
      else if (isClass()){
         int size = classDescriptor.getMethods().size();
         
         if(which < size) {
            // Method.toString includes modifiers, return type, declaring class and parameter
            // types, so overloaded methods get distinct keys.
            return classDescriptor.getMethods().get(which).toString();
         }
         
         return classDescriptor.getFields().get(which - size).toString();
      }
      return "";
   }
   
   public int getFieldCount() {
      if (isGlobalMapping()) {
         return entries.size();
      }
      else if (isClass()){
         return (classDescriptor.getMethods().size() + classDescriptor.getFields().size());
      }
      return 0;
   }
   
   public void addField(String name) {
      entries.add(name);
   }

   public void removeField(String name) {
      entries.remove(name);
   }

   public void updateFieldName(String oldName, String newName) {
      // The entry is replaced in place, so the row keeps its position. If oldName is absent,
      // indexOf returns -1 and setElementAt throws.
      entries.setElementAt(newName, entries.indexOf(oldName));
   }
   
   public String getFullClassname() {
      return (isClass() ? classDescriptor.wrappedClass.toString() : name);
   }
   
   /**
    * Interfaces and classes take their COM name from different ComWrapper getters.
    */
   public String getCOMName() {
      return (classDescriptor.isInterface() ? classDescriptor.getIdlInterfaceName():
                     classDescriptor.getIdlClassName());
   }

   /**
    * JTree uses this text as the node's label.
    */
   public String toString() {
      return name;
   }
   
   /**
    * XORs each character with the key entry at index i % 5, cycling through this file's five key
    * values.
    */
   private static String decryptString(final String st)
   {
      final char[] stArray = st.toCharArray();
      final int xor[] = { 47, 57, 43, 54, 124 };

      final int length = stArray.length;
      for (int i = 0; i < length; ++i)
      {
         stArray[i] = (char) (stArray[i] ^ xor[i % 5]);
      }
      return new String(stArray);
   }

}
