/*
 * Wraps a parsed settings element and picks out its child elements by position: the first five are
 * required and a sixth is optional. The constructor then fills two lookup tables. The first maps
 * one attribute of each mapping child to another. The second maps a class-name attribute of each
 * uuid child to a three-string array.
 */
package com.lantelio.java2com;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Storage for name-related settings kept in the XML file. <br>
 */

class NameMapSettings {
  XmlElement classesNode;
  XmlElement libraryNode;
  XmlElement autoSaveNode;
  XmlElement mappingsNode;
  XmlElement uuidsNode;
  XmlElement classPathNode;
  Hashtable nameMappings = new Hashtable();
  Hashtable uuidCache = new Hashtable();

  NameMapSettings(XmlElement node) {
    // Children are read by position, so their order in the file matters; fewer than five children
    // makes elementAt throw.
    classesNode = (XmlElement)node.children.elementAt(0);
    libraryNode = (XmlElement)node.children.elementAt(1);
    autoSaveNode = (XmlElement)node.children.elementAt(2);
    mappingsNode = (XmlElement)node.children.elementAt(3);
    uuidsNode = (XmlElement)node.children.elementAt(4);

    try {
      // The sixth child is optional: any failure leaves classPathNode null, so users of it must
      // check for null.
      classPathNode = (XmlElement)node.children.elementAt(5);
    } catch (Exception x) {
      classPathNode = null;
    }

    for (Enumeration en = mappingsNode.children.elements(); en.hasMoreElements(); ) {
      XmlElement mapNode = (XmlElement)en.nextElement();
      // Hashtable rejects null keys and values, so a mapping child missing either attribute throws
      // here; a repeated key keeps the last value.
      nameMappings.put(mapNode.attributes.get(decodeString("")), mapNode.attributes.get(decodeString("")));
    }
    for (Enumeration en = uuidsNode.children.elements(); en.hasMoreElements(); ) {
      XmlElement uuidNode = (XmlElement)en.nextElement();
      // Appending "" turns a missing attribute into the string "null", so these puts never receive
      // null.
      String className = uuidNode.attributes.get(decodeString("")) + "";
      String classUuid = uuidNode.attributes.get(decodeString("")) + "";
      String iid = uuidNode.attributes.get(decodeString("")) + "";
      String eventUuid = uuidNode.attributes.get(decodeString("")) + "";

      String[] uuids = {classUuid, iid, eventUuid};
      uuidCache.put(className, uuids);
    }
  }

  private static String decodeString(final String s)
  {
    char[] charArray = s.toCharArray();
    for (int i = 0, len = charArray.length ; i < len ; ++i) {
      // The XOR key repeats every five characters, and applying the same XOR again restores the
      // input; for example, index 7 gives 7 % 5 = 2, so key 0x13.
      charArray[i] ^= (char)(i % 5 == 3 ? 0x13 : i % 5 == 1 ? 0x18 : i % 5 == 2 ? 0x13 : i % 5 == 0 ? 0x14 : 0x26);
    }
    return new String(charArray);
  }

}
