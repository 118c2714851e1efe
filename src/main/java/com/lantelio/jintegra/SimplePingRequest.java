package com.lantelio.jintegra;

import java.io.IOException;

/**
 * Request with opnum 1 that writes a single OXID and reads nothing back.
 */
class SimplePingRequest
  extends Rpc
{
  long oxid;

  SimplePingRequest(long oxid)
  {
    this.oxid = oxid;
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
    writer.writeAlignedInt64(oxid, decode(""), decode(""));
    writer.traceEnd();
  }


  void readResponseBody(PacketReader reader)
    throws
      IOException
  {
  }


  int getOpnum()
  {
    return 1;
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
          key = 105;
          break;
        case 1:
          key = 124;
          break;
        case 2:
          key = 43;
          break;
        case 3:
          key = 14;
          break;
        default:
          key = 5;
          break;
      } // switch
      cs[i] = (char) (cs[i] ^ key);
    } // for
    return new String(cs);
  }
}
