/*
 * Implements the opnum 4 call. The request carries the constructor's OXID and asks for one
 * protocol sequence, NCACN_IP_TCP. readResponseBody requires a binding array and parses it into
 * bindings, then reads the IPID; the version shorts and trailing words are read and discarded.
 * Unlike the other requests here, neither direction writes or reads a bind header.
 */
package com.lantelio.jintegra;

import java.io.IOException;

/**
 * ResolveOxidRequest request object.
 */
class ResolveOxidRequest
  extends Rpc
{
  /**
   * Written as an aligned 64-bit value, the first field of the body.
   */
  long oxid;
  private Uuid ipid;

  /**
   * {@inheritDoc}
   */
  String getCallName()
  {
    return decode("");
  }

  /**
   * Get the IPID read from the response.
   */
  Uuid getIpid()
  {
    return ipid;
  }

  /**
   * Bindings read from the response.
   */
  private RemoteConnection bindings;

  /**
   * Get RemoteConnections
   */
  RemoteConnection getBindings()
  {
    return bindings;
  }

  /**
   * Create a parameterized ResolveOxidRequest.
   * @param oxid The OXID written into the request.
   */
  ResolveOxidRequest(long oxid)
  {
    this.oxid = oxid;
  } // ResolveOxidRequest(long)

  /**
   * {@inheritDoc}
   */
  void writeRequestBody(PacketWriter writer)
    throws
      IOException
  {
    writer.traceBegin(decode(""));
    writer.writeAlignedInt64(oxid, decode(""), decode(""));
    writer.writeShort(1, decode(""), decode(""));
    writer.writeInt32(1L, decode(""), decode(""));
    writer.writeShort(RemoteConnection.NCACN_IP_TCP, decode(""), decode(""));
    writer.traceEnd();
  } // marshal(PacketWriter)

  /**
   * {@inheritDoc}
   */
  void readResponseBody(PacketReader reader)
    throws
      IOException
  {
    reader.traceBegin(decode(""));
    long eaUnion = reader.readInt(decode(""), decode(""));
    // Unlike in ComplexPingRequest, a missing binding array is an error here rather than an
    // optional case.
    if (eaUnion == 0)
    {
      throw new RuntimeException( Messages.IOXID_RESOLVER_NO_DUAL_STRING_ARRAY);
    } // if
    reader.readInt(decode(""), decode(""));

    bindings = new RemoteConnection(reader);

    // The parsed bindings get reference number 135 before getBindings can return them.
    bindings.setRefNumber(135);

    ipid = reader.readUuid(decode(""), decode(""));
    reader.readInt(decode(""), decode(""));

    reader.traceBegin(decode(""));
    // Both version shorts are read only to advance the reader.
    reader.readShort(decode(""), decode(""));
    reader.readShort(decode(""), decode(""));
    reader.traceEnd();

    // The final word is read and discarded before the outer trace closes.
    reader.readInt(decode(""), decode(""));
    reader.traceEnd();
  } // unmarshal(PacketReader)

  int getOpnum()
  {
    return 4;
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
          key = 124;
          break;
        case 1:
          key = 73;
          break;
        case 2:
          key = 57;
          break;
        case 3:
          key = 99;
          break;
        default:
          key = 83;
          break;
      } // switch
      cs[i] = (char) (cs[i] ^ key);
    } // for
    return new String(cs);
  }
} // ResolveOxidRequest
