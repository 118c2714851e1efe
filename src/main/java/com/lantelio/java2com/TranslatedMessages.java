/*
 * Holds every user-visible message as a public static string field, filled in as the class
 * initializes. After the message fields, the translator field asks Manager for a Translate
 * instance. If it gets one, the static block uses reflection to replace each String field with the
 * translator's text for that field's name, passing the current value as the default. The translate
 * overloads then fill the {n} placeholders of a message with MessageFormat, boxing primitive
 * arguments first.
 */
package com.lantelio.java2com;

import com.lantelio.spi.Manager;
import com.lantelio.spi.Translate;

import java.lang.reflect.Field;
import java.text.MessageFormat;

/**
 * All messages displayed to the user are in this file. <br>
 */

class TranslatedMessages {
  public static String PRODUCT_VERSION = decodeString("");
  public static String ABOUT = decodeString("");
  public static String ABOUT_COPYRIGHT_1 = decodeString("");
  public static String ABOUT_COPYRIGHT_2 = decodeString("");
  public static String ABOUT_DIALOG_TITLE = decodeString("");
  public static String ABOUT_PRODUCT_NAME = decodeString("");
  public static String ABOUT_TOOL_NAME = decodeString("");
  public static String ADD = decodeString("");
  public static String ADD_CLASS_NAME_MAP = decodeString("");
  public static String ADD_MEMBER_NAME_MAP = decodeString("");
  public static String ADDING_TYPE = decodeString("");
  public static String ANALYZING_CLASS = decodeString("");
  public static String AUTO_SAVE_SETTINGS_ON_EXIT = decodeString("");
  public static String CANCEL = decodeString("");
  public static String CANNOT_FIND_WRAPPER_FOR = decodeString("");
  public static String CANNOT_FIND_WRAPPER_FOR_SOURCE_INTERFACE = decodeString("");
  public static String CHAR_EXPECTED = decodeString("");
  public static String CLASS_DIALOG_TITLE = decodeString("");
  public static String CLOSE = decodeString("");
  public static String CLOSE_TAG_NAME_NOT_MATCHED = decodeString("");
  public static String COM_NAME = decodeString("");
  public static String COMPANY = decodeString("");
  public static String CONTACT_EMAIL = decodeString("");
  public static String CREATING_TYPE_LIB = decodeString("");
  public static String CREATING_WRAPPER_FOR = decodeString("");
  public static String DUMP_ANALYSIS = decodeString("");
  public static String EXISTING_CLASSES_INTERFACES = decodeString("");
  public static String EXISTING_NAME_CHANGES = decodeString("");
  public static String GENERATE = decodeString("");
  public static String GENERATED_WRAPPERS_WILL_NOT_COMPILE = decodeString("");
  public static String INTERNAL_ERROR_TRANSLATING = decodeString("");
  public static String JAVA_CLASS_INTERFACE = decodeString("");
  public static String JAVA_CLASSES_AND_INTERFACES = decodeString("");
  public static String LICENSE_CODE = decodeString("");
  public static String LICENSE_INFORMATION = decodeString("");
  public static String LOAD = decodeString("");
  public static String LOAD_LICENSE_DIALOG_TITLE = decodeString("");
  public static String LOAD_SETTINGS = decodeString("");
  public static String LOAD_SETTINGS_DIALOG_TITLE = decodeString("");
  public static String MAIN_DIALOG_TITLE = decodeString("");
  public static String MAIN_HELP_MESSAGE = decodeString("");
  public static String MEMBER = decodeString("");
  public static String METHOD_DECL_NOT_CONFIRMED_TO_EVENT_STANDARD = decodeString("");
  public static String METHOD_NOT_CONFORMED_TO_STANDARD_EVENT_SPEC = decodeString("");
  public static String NAME_EXPECTED = decodeString("");
  public static String NAME_OF_GENERATED_IDL_FILE = decodeString("");
  public static String NAMES = decodeString("");
  public static String NAMES_DIALOG_TITLE = decodeString("");
  public static String NEW_NAME = decodeString("");
  public static String OK = decodeString("");
  public static String OUTPUT_DIRECTORY = decodeString("");
  public static String OUTPUT_DIRECTORY_DIALOG_TITLE = decodeString("");
  public static String REMOVE = decodeString("");
  public static String REMOVE_SELECTED = decodeString("");
  public static String SAVE = decodeString("");
  public static String SAVE_LICENSE_DIALOG_TITLE = decodeString("");
  public static String SAVE_SETTINGS = decodeString("");
  public static String SAVE_SETTINGS_DIALOG_TITLE = decodeString("");
  public static String SETTINGS_FILE_NOT_EXIST = decodeString("");
  public static String SETTINGS_FILE_NOT_EXIST_OR_CORRUPTED = decodeString("");
  public static String SETTINGS_LOADED_FROM = decodeString("");
  public static String SETTINGS_SAVED_TO = decodeString("");
  public static String THERE_WERE_WARNINGS = decodeString("");
  public static String TYPE_LIBRARY_NAME_NOT_SPECIFIED = decodeString("");
  public static String TYPE_LIBRARY_NAME_NO_WHITESPACE = decodeString("");
  public static String UNEXPECTED_EXCEPTION = decodeString("");
  public static String UNEXPECTED_EXCEPTION_TEXT = decodeString("");
  public static String UNKNOWN_TH = decodeString("");
  public static String WAS_GENERATED_BY_COM2JAVA = decodeString("");
  public static String YES = decodeString("");

  /**
   * Static initializers run in textual order, so the message fields already hold their defaults
   * here. translateClass and managerClass are still null at this point and get assigned by this
   * expression. Because they have no initializers of their own, the later declarations do not
   * reset them.
   */
  private static Translate translator =
      (Translate)Manager.get(TranslatedMessages.translateClass == null ?
                             (TranslatedMessages.translateClass = loadClass(decodeString(""))) : TranslatedMessages.translateClass,
                             TranslatedMessages.managerClass == null ?
                             (TranslatedMessages.managerClass = loadClass(decodeString(""))) : TranslatedMessages.managerClass);

  static Class translateClass;
  static Class managerClass;

  // Replaces every message field with its translation when a translator is available.
  static {
    if (translator != null) {
      try {
        // Reuses the Class object cached while the translator was looked up, loading it only if
        // that cache is still empty.
        Field[] messageFields =
            (translateClass == null ?
             (translateClass = loadClass(decodeString(""))) : translateClass).getDeclaredFields();
        for (int i = 0; i < messageFields.length; i++) {
          String key = messageFields[i].getName();
          // Passing null to get reads a static field; the current value becomes the fallback text
          // handed to textOf.
          Object msg = messageFields[i].get(null);
          // Only String-valued fields are replaced; fields of any other type are skipped.
          if (msg instanceof String) {
            messageFields[i].set(null, translator.textOf(key, (String)msg));
          }
        }
      } catch (Exception e) {
        // Any reflection or translation failure becomes a RuntimeException prefixed with
        // INTERNAL_ERROR_TRANSLATING. Thrown from a static initializer, it surfaces as
        // ExceptionInInitializerError, and the class cannot be used afterwards.
        throw new RuntimeException(INTERNAL_ERROR_TRANSLATING + e);
      }
    }
  }

  public static String translate(String str, Object arg0) {
    // The argument fills {0}; for example, a message "Loaded {0}" with the argument "a.xml" gives
    // "Loaded a.xml".
    return MessageFormat.format(str, arg0);
  }

  public static String translate(String str, boolean arg0) {
    // MessageFormat takes objects, so the primitive is boxed before formatting.
    return MessageFormat.format(str, new Boolean(arg0));
  }

  public static String translate(String str, int arg0) {
    return MessageFormat.format(str, new Integer(arg0));
  }

  public static String translate(String str, int arg0, int arg1) {
    // The two numbers fill {0} and {1}; for example, a message "{0} of {1}" with 3 and 5 gives "3
    // of 5".
    return MessageFormat.format(str, new Integer(arg0), new Integer(arg1));
  }

  public static String translate(String str, Object arg0, Object arg1) {
    return MessageFormat.format(str, arg0, arg1);
  }

  public static String translate(String str, Object[] args) {
    // The array supplies {0}, {1} and so on, in index order.
    return MessageFormat.format(str, args);
  }

  static Class loadClass(String name) {
    try {
      // Converts the checked ClassNotFoundException into an unchecked Error, so loadClass can be
      // called inside field initializers.
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private static String decodeString(final String s)
  {
    char[] charArray = s.toCharArray();

    for (int i = 0, len = charArray.length ; i < len ; ++i) {
      // Uses a different five-entry XOR key cycle from the other files, so strings must be paired
      // with this class's decodeString.
      charArray[i] ^= (char)(i % 5 == 3 ? 0x1A : i % 5 == 1 ? 0x72 : i % 5 == 2 ? 0x58 : i % 5 == 0 ? 0x16 : 0x6C);
    }

    return new String(charArray);
  }

}
