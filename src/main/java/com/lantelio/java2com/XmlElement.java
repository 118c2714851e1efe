/*
 * Reads XML with recursive descent: each constructor call consumes one element, including all of
 * its nested children, from a shared PushbackReader. advance reads one character into current and
 * resolves entities, setting escaped for characters produced by an entity. The helpers read one
 * character ahead and push it back, so the next helper sees it again. The reader must therefore
 * allow two characters of pushback, because a child start pushes back both '<' and the character
 * after it.
 */
package com.lantelio.java2com;

import java.io.EOFException;
import java.io.IOException;
import java.io.PushbackReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Xml parser. <br>
 */

class XmlElement {
  String tagName = "";
  String text = "";
  Hashtable attributes = new Hashtable();
  Vector children = new Vector();

  PushbackReader reader;
  char current;
  // true while current was decoded from an entity: it is text, never markup
  boolean escaped;

  void advance() throws IOException {
    int c = reader.read();

    // Input that ends anywhere inside an element is an error, not a quiet stop.
    if (c == -1) {
      throw new EOFException();
    }

    current = (char)c;
    escaped = false;

    if (current == '&') {
      readEntity();
    }
  }

  // Reads the entity name up to ';' and replaces the entity with its character.
  void readEntity() throws IOException {
    {
      String tag = "";
      int c = reader.read();

      if (c == -1) {
        throw new EOFException();
      }

      current = (char)c;

      // Accumulates the entity name up to ';', with no length limit; input that ends first throws
      // EOFException.
      while (current != ';') {
        tag += current;
        c = reader.read();

        if (c == -1) {
          throw new EOFException();
        }

        current = (char)c;
      }

      // Exactly one entity name is recognized, and it yields a literal '<'; any other name throws
      // with UNKNOWN_TH.
      if (tag.equals(decodeString(""))) {
        current = '<';
        escaped = true;
      } else {
        throw new RuntimeException(TranslatedMessages.translate(TranslatedMessages.UNKNOWN_TH, tag));
      }
    }
  }

  XmlElement(PushbackReader reader) throws IOException {
    this.reader = reader;
    readDeclaration();
    readAttributes();
    advance();

    // A '/' straight after the attributes means a self-closing element such as <a/>, which has no
    // text or children.
    if (current == '/') {
      expect('>');
      return;
    }

    reader.unread(current);
    expect('>');

    while (true) {   advance();
      {
        // A '<' that came from an entity fails the escaped check and is kept as text.
        while (true) {         if (current == '<' && !escaped) {
            skipWhitespace();
            advance();

            if (current == '/') {
              readEndTag();
              return;
            }

            reader.unread(current);
            // Pushes back in reverse, so the child constructor reads '<' first; whitespace skipped
            // after '<' is dropped.
            reader.unread('<');
            children.addElement(new XmlElement(reader));
            break;
          }
          text += current;

          advance();

        }

      }

    }
  }

  private void readDeclaration() throws IOException {
    expect('<');

    advance();

    // A <?...?> declaration is skipped up to the next '>', and the recursion then reads the next
    // tag, so several declarations in a row are allowed.
    if (current == '?') {
      while (true) {     if (current == '>')
          break;
        advance();
      }
      readDeclaration();
      return;
    }

    reader.unread(current);
    tagName = readName();
    skipWhitespace();
  }

  private void readAttributes() throws IOException {
    skipWhitespace();
    advance();

    while (true) {
      if (current == '/' || current == '>') {
        reader.unread(current);
        break;
      }

      // Pushed back so readName's first advance sees the attribute name's first character.
      reader.unread(current);

      String name = readName();
      String value = "";

      expect('=');
      expect('"');
      advance();

      while (true) {    if (current == '"') {
          // The value is taken verbatim up to the next '"'; a repeated attribute name overwrites
          // the earlier value.
          attributes.put(name, value);
          skipWhitespace();
          advance();
          break;
        }
        value += current;

        advance();

      }
    }
  }

  void readEndTag() throws IOException {
    String name = readName();

    // The closing name must equal the opening one exactly, and both names are reported on
    // mismatch.
    if (!name.equals(tagName)) {
      throw new RuntimeException(TranslatedMessages.translate(TranslatedMessages.CLOSE_TAG_NAME_NOT_MATCHED, name,
                                                              tagName));
    }

    expect('>');
  }

  String readName() throws IOException {
    String name = "";

    advance();

    // Names may contain only letters, digits and '_'; a name containing '-', ':' or '.' stops
    // early, and the next expect then fails.
    while (true) {   if (Character.isLetterOrDigit(current) || current == '_') {
        name += current;

        advance();

      } else {
        if (current == -1) {
          throw new EOFException();
        }
        reader.unread(current);

        if (name.length() == 0) {
          throw new RuntimeException(TranslatedMessages.NAME_EXPECTED);
        }

        return name;
      }
    }
  }

  void skipWhitespace() throws IOException {
    advance();

    while (true) {   if (current != -1 && Character.isWhitespace(current)) {
        advance();

      } else {
        // The first character that is not whitespace is always pushed back for the next reader.
        reader.unread(current);
        break;
      }
    }
  }

  void expect(char ch) throws IOException {
    // Whitespace before the expected character is allowed, and any other character throws
    // CHAR_EXPECTED.
    skipWhitespace();
    advance();

    if (current != ch) {
      throw new RuntimeException(TranslatedMessages.translate(TranslatedMessages.CHAR_EXPECTED, new Character(ch)));
    }
  }

  private static String decodeString(final String s)
  {
    char[] charArray = s.toCharArray();
    for (int i = 0, len = charArray.length ; i < len ; ++i) {
      // Uses its own five-entry XOR key cycle, distinct from the other files.
      charArray[i] ^= (char)(i % 5 == 3 ? 0x60 : i % 5 == 1 ? 0x30 : i % 5 == 2 ? 0x6F : i % 5 == 0 ? 0x34 : 0x44);
    }
    return new String(charArray);
  }

}
