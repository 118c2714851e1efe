/*
 * Holds shared timing constants and the interface and class identifiers used by the COM protocol
 * code, each built as a Uuid from text returned by decodeString. When the class loads, a static
 * block fills uuidsToNames, which nameOf uses to turn an identifier into a readable name and
 * otherwise falls back to the identifier's own text. The same block fills iidsWeDontSupport, which
 * isUnsupported checks.
 */
package com.lantelio.jintegra;

import java.util.Hashtable;
import java.util.Vector;

class ComConstants {

  public static final long PONG_SLEEP_INTERVAL_MILLIS = 2 * 60 * 1000;
  public static final int ORPHAN_TIMEOUT_MINUTES = 6;
  /**
   * Computed in int arithmetic as 6 * 60 * 1000 = 360000 and then widened to long, three times the
   * 120000 ms pong interval; the int product stays far below overflow.
   */
  public static final long ORPHAN_TIMEOUT_MILLIS = ORPHAN_TIMEOUT_MINUTES * 60 * 1000;

  /**
   * Each identifier text passes through decodeString before Uuid parses it; this works during
   * static field initialization because decodeString is a static method that keeps no state.
   */
  public static final Uuid IID_IDISPATCH = new Uuid(decodeString(""));
  public static final Uuid IID_IDISPATCH_EX = new Uuid(decodeString(""));
  public static final Uuid IID_IUNKNOWN = new Uuid(decodeString(""));
  public static final Uuid ERROR_HANDLER_CLSID = new Uuid(decodeString(""));
  public static final Uuid RECORD_HANDLER_CLSID = new Uuid(decodeString(""));
  public static final Uuid RECORD_HANDLER_CLSID2 = new Uuid(decodeString(""));
  public static final Uuid NULL_UUID = new Uuid(decodeString(""));
  public static final Uuid ERR_UUID1 = new Uuid(decodeString(""));
  public static final Uuid ERR_UUID2 = new Uuid(decodeString(""));
  public static final Uuid ERR_UUID3 = new Uuid(decodeString(""));

  public static final Uuid IID_IREM_UNKNOWN = new Uuid(decodeString(""));
  public static final Uuid IID_ISUPPORT_ERROR_INFO = new Uuid(decodeString(""));
  public static final Uuid IID_IPROVIDE_CLASS_INFO = new Uuid(decodeString(""));
  public static final Uuid IID_ICONNECTION_POINT_CONTAINER = new Uuid(decodeString(""));
  public static final Uuid IID_ICONNECTION_POINT = new Uuid(decodeString(""));
  public static final Uuid IID_IENUM_CONNECTIONS = new Uuid(decodeString(""));
  public static final Uuid IID_ITYPE_INFO = new Uuid(decodeString(""));
  public static final Uuid IID_ISOMETHING = new Uuid(decodeString(""));
  public static final Uuid IID_VB_COLLECTION = new Uuid(decodeString(""));
  public static final Uuid IID_IENUM_VARIANT = new Uuid(decodeString(""));
  public static final Uuid IID_IOXID_RESOLVER = new Uuid(decodeString(""));
  public static final Uuid IID_IREMOTE_ACTIVATION = new Uuid(decodeString(""));
  public static final Uuid ACTIVATOR_IPID = new Uuid(decodeString(""));
  public static final Uuid IID_IOBJECT_CONTEXT = new Uuid(decodeString(""));
  public static final Uuid IID_IGET_CONTEXT_PROPERTIES = new Uuid(decodeString(""));
  public static final Uuid IID_IENUM_NAMES = new Uuid(decodeString(""));
  public static final Uuid IID_ISECURITY_PROPERTY = new Uuid(decodeString(""));
  public static final Uuid IID_IOBJECT_CONTROL = new Uuid(decodeString(""));
  public static final Uuid IID_IOBJECT_CONTEXT_ACTIVITY = new Uuid(decodeString(""));
  public static final Uuid IID_IMTS_EVENTS = new Uuid(decodeString(""));
  public static final Uuid IID_IMTS_EVENT_INFO = new Uuid(decodeString(""));
  public static final Uuid IID_IEVENT_MONIKER = new Uuid(decodeString(""));
  public static final Uuid IID_IMTS_LOCATER = new Uuid(decodeString(""));
  public static final Uuid IID_IPERSIST_PROPERTY_BAG = new Uuid(decodeString(""));
  public static final Uuid IID_IPERSIST_STREAM_INIT = new Uuid(decodeString(""));

  /**
   * Keys and elements are Uuid objects; both are synchronized collections, filled in the static
   * block below and read through nameOf and isUnsupported.
   */
  public static Hashtable uuidsToNames = new Hashtable();
  public static Vector iidsWeDontSupport = new Vector();

  static {
    // This block must stay after the field declarations: static initializers run in textual order,
    // so moving it earlier would call put on a still-null table. A later put with an equal key
    // replaces the earlier entry.
    uuidsToNames.put(IID_IDISPATCH, decodeString(""));
    uuidsToNames.put(IID_IDISPATCH_EX, decodeString(""));
    uuidsToNames.put(IID_IUNKNOWN, decodeString(""));
    uuidsToNames.put(IID_ISUPPORT_ERROR_INFO, decodeString(""));
    uuidsToNames.put(IID_IPROVIDE_CLASS_INFO, decodeString(""));
    uuidsToNames.put(IID_ICONNECTION_POINT_CONTAINER, decodeString(""));
    uuidsToNames.put(IID_ICONNECTION_POINT, decodeString(""));
    uuidsToNames.put(IID_IENUM_CONNECTIONS, decodeString(""));
    uuidsToNames.put(IID_IENUM_CONNECTIONS, decodeString(""));
    uuidsToNames.put(IID_ITYPE_INFO, decodeString(""));
    uuidsToNames.put(IID_VB_COLLECTION, decodeString(""));
    uuidsToNames.put(IID_IENUM_VARIANT, decodeString(""));
    /* context names */
    uuidsToNames.put(IID_IOBJECT_CONTEXT, decodeString(""));
    uuidsToNames.put(IID_IGET_CONTEXT_PROPERTIES, decodeString(""));
    uuidsToNames.put(IID_IENUM_NAMES, decodeString(""));
    uuidsToNames.put(IID_ISECURITY_PROPERTY, decodeString(""));
    uuidsToNames.put(IID_IOBJECT_CONTROL, decodeString(""));
    uuidsToNames.put(IID_IOBJECT_CONTEXT_ACTIVITY, decodeString(""));
    uuidsToNames.put(IID_IMTS_EVENTS, decodeString(""));
    uuidsToNames.put(IID_IMTS_EVENT_INFO, decodeString(""));
    uuidsToNames.put(IID_IEVENT_MONIKER, decodeString(""));
    uuidsToNames.put(IID_IMTS_LOCATER, decodeString(""));
    uuidsToNames.put(IID_IPERSIST_PROPERTY_BAG, decodeString(""));
    uuidsToNames.put(IID_IPERSIST_STREAM_INIT, decodeString(""));

    // isUnsupported matches these four through Vector.contains, which compares with equals.
    iidsWeDontSupport.addElement(IID_IPERSIST_PROPERTY_BAG);
    iidsWeDontSupport.addElement(IID_IPERSIST_STREAM_INIT);
    iidsWeDontSupport.addElement(IID_IDISPATCH_EX);
    iidsWeDontSupport.addElement(IID_IPROVIDE_CLASS_INFO);
  }

  /**
   * Parses the text into a Uuid and reuses the Uuid lookup, so an unknown identifier comes back in
   * that Uuid's toString form.
   */
  static String nameOf(final String uuid) {
    return nameOf(new Uuid(uuid));
  }

  /**
   * For example, ERROR_HANDLER_CLSID has no table entry, so its toString text is returned.
   */
  static String nameOf(final Uuid uuid) {
    Object name = uuidsToNames.get(uuid);
    if (name == null) return uuid.toString();
    return name.toString();
  }

  static boolean isUnsupported(final Uuid uuid) {
    return iidsWeDontSupport.contains(uuid);
  }

  /**
   * XORs each character with a key chosen by its index modulo 5 from 91, 15, 45, 104 and 96; index
   * 7 gives 7 % 5 = 2 and key 45. Applying the transform twice returns the input.
   */
  private static String decodeString(final String message) {
    final char[] chars = message.toCharArray();
    final int max = chars.length;
    for(int i = 0; i < max; i++) {
      final int pos = i;
      final char c = chars[pos];
      final int ch;
      switch(i % 5) {
        case 0 : ch = 91; break;
        case 1 : ch = 15; break;
        case 2 : ch = 45; break;
        case 3 : ch = 104; break;
        default : ch = 96; break;
      }
      chars[pos] = (char)(c ^ ch);
    }
    return new String(chars);
  }
}
