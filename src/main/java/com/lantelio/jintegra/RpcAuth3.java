/*
 * Builds and parses a short packet tied to an earlier bind request: it carries that request's call
 * id and an auth level behind a PDU header. The reading constructor takes the level, then tries
 * the remaining fields, and treats an early end of stream as a packet that stops after the level.
 */
package com.lantelio.jintegra;

import java.io.EOFException;
import java.io.IOException;

final class RpcAuth3
    implements RpcPacket
{
    int authLevel;
    long trailerFlags;
    long callId;

    RpcAuth3(RpcBindRequest request, int authLevel)
    {
        // The bind request's call id is copied so writeTo can put it into this packet's PDU
        // header.
        callId = request.getCallId();
        this.authLevel = authLevel;
    }

    RpcAuth3(PacketReader packetReader)
        throws IOException
    {
        packetReader.traceBegin(decodeString(""));
        authLevel = packetReader.readShort(decodeString(""), decodeString(""));
        // The two bytes and the flags word are optional: an EOFException leaves trailerFlags at 0,
        // and the trace is still closed.
        try
        {
            packetReader.readByte(decodeString(""), decodeString(""));
            packetReader.readByte(decodeString(""), decodeString(""));
            trailerFlags = packetReader.readInt(decodeString(""), decodeString(""));
        }
        catch(EOFException ignored) { }
        packetReader.traceEnd();
    }

    void writeTo(PacketWriter packetWriter)
        throws IOException
    {
        packetWriter.traceBegin(decodeString(""));
        IRpcCommonHeader rpcCommonHeader = (IRpcCommonHeader)InternalInstanciator.getObj(this);
        // The frag length is passed as a fixed 20 and the auth length as 0; neither is computed
        // from the fields written after the header.
        RpcPduHeader rpcPduHeader = new RpcPduHeader(rpcCommonHeader.getValue(5), rpcCommonHeader.getValue(26), callId, 20);
        rpcPduHeader.writeTo(packetWriter);
        packetWriter.writeShort(authLevel, decodeString(""), decodeString(""));
        packetWriter.writeByte(rpcCommonHeader.getValue(22), decodeString(""), decodeString(""));
        packetWriter.writeByte(rpcCommonHeader.getValue(23), decodeString(""), decodeString(""));
        // The last word is always 5, so a trailerFlags value read by the other constructor is
        // never written back.
        packetWriter.writeInt32(5L, decodeString(""), decodeString(""));
        packetWriter.traceEnd();
    }

    private static String decodeString(String s) {
		char[] carr;
		int len = (carr = s.toCharArray()).length;

		for (int i = 0; i < len; i++) {
			byte key =
					 (i  % 5 == 4 ? (byte) 0b110101 :
					  (i % 5 == 3 ? (byte) 0b100111 :
					   (i % 5 == 2 ? (byte) 0b1000011 :
					    (i % 5 == 1 ? (byte) 0b1001100 :
					     (byte) 0b1010))));// 10 76 67 39 53
			carr[i] = ((char) (carr[i] ^ key));
		}

		return new String(carr);
	}


}
