/*
 * Implements the opnum 5 call. writeRequestBody writes the bind header, then the entry count twice
 * (once as a short, once as an int). It then writes, for each IPID key in the table, its UUID, its
 * RefCounter count and a zero word. The response body holds only the bind header.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Request with opnum 5 that writes a reference count for each IPID in a table.
 */
class RemAddRefRequest
  extends Rpc
{
  /**
   * Maps Uuid keys to RefCounter values; writeRequestBody casts both, so entries of other types
   * throw ClassCastException.
   */
  Hashtable entries;

  RemAddRefRequest(Hashtable entries)
  {
    this.entries = entries;
  }

  RemAddRefRequest(Uuid ipid, int c)
  {
    // Holds exactly one entry, so the marshalled count is 1.
    entries = new Hashtable();
    entries.put(ipid, new RefCounter(c));
  } // RemAddRefRequest(Uuid, int)

  String getCallName()
  {
    return decode("");
  }

  void writeRequestBody(PacketWriter writer)
    throws
      IOException
  {
    writer.traceBegin(decode(""));
    writeBindRequest(writer);
    // The size is read once, and the table must not change during marshalling or the count written
    // would not match the entries that follow.
    int numElements = entries.size();

    writer.writeShort(numElements, decode(""), decode(""));
    writer.writeInt(numElements, decode(""), decode(""));

    writer.traceBegin(decode(""));

    Log.log(Log.LEVEL_DEBUG, decode("") + numElements + decode(""));
    Enumeration e = entries.keys();
    // Hashtable key order is unspecified, so entries go out in no fixed order. An empty table
    // writes two zero counts and no entries.
    while (e.hasMoreElements())
    {
      Uuid ipid = (Uuid)e.nextElement();
      int c = ((RefCounter)entries.get(ipid)).count;
      Log.log(Log.LEVEL_DEBUG, decode("") + c + decode("") + ipid);
      writer.writeUuid(ipid, decode(""));

      writer.writeInt(c, decode(""), decode(""));

      // Each entry ends with a zero word after its count.
      writer.writeInt32(0L, decode(""), decode(""));
    } // while

    writer.traceEnd();

    writer.traceEnd();

  } // marshal

  void readResponseBody(PacketReader reader)
    throws
      IOException
  {
    reader.traceBegin(decode(""));
    readBindResponse(reader);
    reader.traceEnd();
  } // unmarshal(PacketReader)

  int getOpnum()
  {
    return 5;
  }

  // Strings are stored XOR-masked with a repeating five-value key
  private static String decode(String s)
  {
    char[] cs = s.toCharArray();
    int length = cs.length;
    for (int i = 0; i < length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 75;
          break;
        case 1:
          key = 77;
          break;
        case 2:
          key = 24;
          break;
        case 3:
          key = 124;
          break;
        default:
          key = 51;
          break;
      } // switch
      cs[i] = (char) (cs[i] ^ key);
    } // for
    return new String(cs);
  }
}
