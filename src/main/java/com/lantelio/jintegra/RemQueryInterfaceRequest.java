/*
 * Implements the opnum 3 call: the request carries the target IPID, the value 30, a count of 1 and
 * one interface UUID. readResponseBody reads the bind header and then a pointer word. If that word
 * is zero, it logs the remaining bytes in hex and throws. If a result entry carries a nonzero
 * status, it logs that status and returns. A zero status leads to an 8-aligned StdObjRef, stored
 * in objRef.
 */
package com.lantelio.jintegra;

import java.io.IOException;

/**
 * Request with opnum 3 that asks for one interface and reads back an object reference.
 */
class RemQueryInterfaceRequest
  extends Rpc
{
  Uuid ipid;
  Uuid iid;
  /**
   * Stays null until a successful response is read, and also when the server's status is nonzero.
   */
  StdObjRef objRef;

  StdObjRef getObjRef()
  {
    return objRef;
  }

  RemQueryInterfaceRequest(Uuid ipid, Uuid iid)
  {
    this.ipid = ipid;
    this.iid = iid;
  }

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
    writer.writeUuid(ipid, decode(""));
    writer.writeInt32(30L, decode(""), decode(""));
    writer.writeShort(1, decode(""), decode(""));
    writer.traceBegin(decode(""));
    writer.writeInt32(1L, decode(""), decode(""));
    writer.writeUuid(iid, decode(""));
    writer.traceEnd();
  }


  void readResponseBody(PacketReader reader)
    throws
      IOException
  {
    reader.traceBegin(decode(""));
    readBindResponse(reader);
    reader.traceBegin(decode(""));
    long retval = reader.readInt(decode(""), decode(""));
    // A zero word means the response carries no result array.
    if (retval == 0)
    {
      // No result: dump the remaining bytes as hex and fail
      StringBuffer buf = new StringBuffer();
      // The byte count is taken before the loop, so each remaining byte is read once and the
      // reader ends empty.
      int nbytes = reader.available();
      for (int i = 0; i < nbytes; i = i + 1)
      {
        int value = reader.readByte(null, null);
        buf.append(Integer.toHexString(value) + " ");
      } // for
      Log.info(Messages.translate(Messages.NO_QI_RESULT, buf));
      throw new RuntimeException(Messages.NO_QI_RESULTS_IN_RESPONSE);
    }
    else
    if (reader.readInt(decode(""), decode("")) == 1)
    {
      // Only read when the word before it equals 1. Any other value skips straight to the trace
      // end with objRef still null.
      long hresult = reader.readInt(decode(""), decode(""));
      if (hresult != 0)
      {
        Log.info(decode("") + hresult);
        // This early return skips both traceEnd calls and the trailing word read.
        return;
      } // if
      // StdObjRef starts on an 8-byte boundary.
      reader.align(8);

      objRef = new StdObjRef(reader);
      Log.log(Log.LEVEL_DEBUG, decode("") + objRef);
    } // if

    reader.traceEnd();

    reader.readInt(decode(""), decode(""));
    reader.traceEnd();
  } // unmarshal(PacketReader)

  int getOpnum()
  {
    return 3;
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
          key = 46;
          break;
        case 1:
          key = 32;
          break;
        case 2:
          key = 123;
          break;
        case 3:
          key = 94;
          break;
        default:
          key = 43;
          break;
      } // switch
      cs[i] = (char) (cs[i] ^ key);
    } // for
    return new String(cs);
  }
}
