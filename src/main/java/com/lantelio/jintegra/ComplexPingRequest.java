/*
 * Implements the opnum 0 call as an Rpc. writeRequestBody marshals the class UUID, the interface
 * UUID and the authentication level. readResponseBody then fills in the OXID, the optional
 * bindings, the IPID, the version numbers and the object reference. When the static trace flag is
 * set, writeRequestBody passes the work to marshalLegacy. That method groups the zero words into
 * traced pairs and writes -1 after the level, where the default path writes 0, 1 and a call id
 * from the writer. The getters return null or zero until readResponseBody has run.
 */
package com.lantelio.jintegra;

import java.io.IOException;

/**
 * Request with opnum 0. The response carries an OXID, optional bindings,
 * a version and an object reference.
 */
class ComplexPingRequest
  extends Rpc
{
  private Uuid clsid;
  private Uuid iid;
  private Uuid ipid;
  private long oxid;
  private StdObjRef objRef;
  private RemoteConnection bindings;

  /**
   * Read once when the class loads, so changing the setting later does not switch marshalling
   * paths.
   */
  private static boolean traceEnabled = RuntimeSettings.isFlagSetting9();

  /**
   * Set by readResponseBody from two shorts in the response and zero until then; both are logged
   * at debug level.
   */
  int majorVersion;
  int minorVersion;

  long getOxid()
  {
    return oxid;
  }

  Uuid getIpid()
  {
    return ipid;
  }

  StdObjRef getObjRef()
  {
    return objRef;
  }

  RemoteConnection getBindings()
  {
    return bindings;
  }

  ComplexPingRequest(Uuid clsid, Uuid iid)
  {
    this.clsid = clsid;
    this.iid = iid;
  }

  String getCallName()
  {
    return decode("");
  }

  void marshalLegacy(PacketWriter writer)
    throws
      IOException
  {
    writer.traceBegin(decode(""));
    writeBindRequest(writer);
    writer.writeUuid(clsid, decode(""));
    writer.traceBegin(decode(""));
    writer.writeInt32(0L, decode(""), decode(""));
    writer.writeInt32(0L, decode(""), decode(""));
    writer.traceEnd();
    writer.traceBegin(decode(""));
    writer.writeInt32(0L, decode(""), decode(""));
    writer.writeInt32(0L, decode(""), decode(""));
    writer.traceEnd();
    AuthBase au = AuthBase.current();
    // With no current authentication object, the level defaults to 1.
    writer.writeInt((au == null) ? 1 : au.getLevel(), decode(""), decode(""));
    writer.writeInt32(-1L, decode(""), decode(""));
    writer.writeInt32(1L, decode(""), decode(""));
    writer.writeUuid(iid, decode(""));
    writer.writeShort(1, decode(""), decode(""));
    writer.traceBegin(decode(""));
    writer.writeInt32(1L, decode(""), decode(""));
    // Asks for a single protocol sequence, NCACN_IP_TCP.
    writer.writeShort(RemoteConnection.NCACN_IP_TCP, decode(""), decode(""));
    writer.traceEnd();
    writer.traceEnd();
  }

  void writeRequestBody(PacketWriter writer)
    throws
      IOException
  {
    // marshalLegacy writes the whole body, including the bind header, so the return is needed to
    // keep the default layout below from being appended.
    if (traceEnabled)
    {
      Log.log(Log.LEVEL_DEBUG, decode(""));
      marshalLegacy(writer);
      return;
    }
    writer.traceBegin(decode(""));
    writeBindRequest(writer);
    writer.writeUuid(clsid, decode(""));
    writer.writeInt32(0L, decode(""), decode(""));
    writer.writeInt32(0L, decode(""), decode(""));
    AuthBase au = AuthBase.current();
    writer.writeInt32(
                        (au instanceof NullAuth) ? 1L : au.getLevel(),
                        decode(""),
                        decode(""));
    writer.writeInt32(0L, decode(""), decode(""));
    writer.writeInt32(1L, decode(""), decode(""));
    // The call id comes from the writer rather than from any field of this request.
    writer.writeInt32(writer.nextCallId(), decode(""), decode(""));
    writer.writeInt32(1L, decode(""), decode(""));
    writer.writeUuid(iid, decode(""));
    writer.writeShort(1, decode(""), decode(""));
    writer.writeInt32(1L, decode(""), decode(""));
    writer.writeShort(RemoteConnection.NCACN_IP_TCP, decode(""), decode(""));
    writer.traceEnd();
  }

  void readResponseBody(PacketReader reader)
    throws
      IOException, AutomationException
  {
    reader.traceBegin(decode(""));
    readBindResponse(reader);
    // Aligned 64-bit read; the result is later returned by getOxid.
    oxid = reader.readAlignedInt64(decode(""), decode(""));
    long eaUnion = reader.readInt(decode(""), decode(""));
    // A zero union value means no binding array follows, and bindings stays null. Otherwise one
    // more word is skipped before RemoteConnection parses the array from the same reader.
    if (eaUnion != 0)
    {
      reader.readInt(decode(""), decode(""));
      bindings = new RemoteConnection(reader);
    } // if
    ipid = reader.readUuid(decode(""), decode(""));
    reader.readInt(decode(""), decode(""));
    reader.traceBegin(decode(""));
    majorVersion = reader.readShort(decode(""), decode(""));
    minorVersion = reader.readShort(decode(""), decode(""));
    Log.log(Log.LEVEL_DEBUG, decode("") + majorVersion + "" + minorVersion);
    reader.traceEnd();
    // A nonzero status throws AutomationException before objRef is read, so oxid, ipid and the
    // versions are already set while objRef stays null.
    long hresult = reader.readInt(decode(""), decode(""));
    if (hresult != 0)
    {
      throw new AutomationException(hresult);
    } // if

    reader.readInt(decode(""), decode(""));

    reader.readInt(decode(""), decode(""));
    // Uses the two-argument StdObjRef constructor with false, unlike the one-argument form in
    // RemQueryInterfaceRequest.
    objRef = new StdObjRef(false, reader);

    reader.readInt(decode(""), decode(""));

    reader.readInt(decode(""), decode(""));
    // Closes the trace opened at the start, after the last skipped word has been consumed.
    reader.traceEnd();
  }


  int getOpnum()
  {
    return 0;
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
          key = 40;
          break;
        case 1:
          key = 79;
          break;
        case 2:
          key = 123;
          break;
        case 3:
          key = 6;
          break;
        default:
          key = 114;
          break;
      } // switch
      cs[i] = (char) (cs[i] ^ key);
    } // for
    return new String(cs);
  }
}
