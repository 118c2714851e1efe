package com.lantelio.java2com;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Storage for name-related settings kept in the XML file. <br>
 */

class NameMapSettings {
  XmlElement generalNode;
  XmlElement dialogNode;
  XmlElement classNode;
  XmlElement memberNode;
  XmlElement changeNode;
  XmlElement extraNode;
  Hashtable classNameMap = new Hashtable();
  Hashtable memberNameMap = new Hashtable();

  NameMapSettings(XmlElement node) {
    generalNode = (XmlElement)node.children.elementAt(0);
    dialogNode = (XmlElement)node.children.elementAt(1);
    classNode = (XmlElement)node.children.elementAt(2);
    memberNode = (XmlElement)node.children.elementAt(3);
    changeNode = (XmlElement)node.children.elementAt(4);

    try {
      extraNode = (XmlElement)node.children.elementAt(5);
    } catch (Exception x) {
      extraNode = null;
    }

    for (Enumeration en = memberNode.children.elements(); en.hasMoreElements(); ) {
      XmlElement memberNode = (XmlElement)en.nextElement();
      classNameMap.put(memberNode.attributes.get(decodeString("")), memberNode.attributes.get(decodeString("")));
    }
    for (Enumeration en = changeNode.children.elements(); en.hasMoreElements(); ) {
      XmlElement changeNode = (XmlElement)en.nextElement();
      String method = changeNode.attributes.get(decodeString("")) + "";
      String javaName = changeNode.attributes.get(decodeString("")) + "";
      String vbName = changeNode.attributes.get(decodeString("")) + "";
      String jscriptName = changeNode.attributes.get(decodeString("")) + "";

      String[] names = {javaName, vbName, jscriptName};
      memberNameMap.put(method, names);
    }
  }

  private static String decodeString(final String s)
  {
    char[] charArray = s.toCharArray();
    for (int i = 0, len = charArray.length ; i < len ; ++i) {
      charArray[i] ^= (char)(i % 5 == 3 ? 0x13 : i % 5 == 1 ? 0x18 : i % 5 == 2 ? 0x13 : i % 5 == 0 ? 0x14 : 0x26);
    }
    return new String(charArray);
  }

}
