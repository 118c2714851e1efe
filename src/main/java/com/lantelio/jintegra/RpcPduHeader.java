/*
 * Models the fixed header at the start of each RPC PDU. An instance is either built from fields
 * and written out, or read through a PacketReader. The static helpers inspect raw packet bytes at
 * fixed offsets: flags at 3, data representation at 4, frag length at 8, auth length at 10 and
 * call id at 12. Version bytes, flag masks and the one PDU type whose header omits the call id
 * come from values looked up through InternalInstanciator, not from constants in this file.
 * writeFragLengths overwrites both length fields in an existing packet byte array.
 */
package com.lantelio.jintegra;

import java.io.ByteArrayInputStream;
import java.io.IOException;

final class RpcPduHeader
    implements RpcPacket
{

    int getFragLength()
    {
        return fragLength;
    }

    int getAuthLen()
    {
        return authLen;
    }

    int getPduType()
    {
        return pduType;
    }

    long getCallId()
    {
        return callId;
    }

    boolean hasObjectUuid()
    {
        IRpcCommonHeader rpcCommonHeader = (IRpcCommonHeader)InternalInstanciator.getObj(this);
        // This returns true only when every bit of the looked-up mask is set in flags, whereas the
        // static overload accepts any overlapping bit.
        return (flags & rpcCommonHeader.getValue(27)) == rpcCommonHeader.getValue(27);
    }

    static boolean hasObjectUuid(byte packet[])
        throws IOException
    {
        IRpcCommonHeader rpcCommonHeader = (IRpcCommonHeader)InternalInstanciator.getObj(new HeaderProbe());
        return (packet[FLAGS_OFFSET] & rpcCommonHeader.getValue(27)) != 0x00;
    }

    static boolean isLittleEndian(byte packet[])
    {
        if (packet.length < 4);
        // This tests the high nibble of the data-representation byte, where any non-zero value
        // counts as little-endian: 0x10 gives true and 0x00 gives false. A packet shorter than
        // five bytes throws here.
        return (packet[DATA_REP_OFFSET] & 0xF0) != 0;
    }

    static byte getPacketType(byte packet[])
        throws IOException
    {
        return packet[2];
    }

    static int readFragLength(byte packet[], boolean littleEndian)
        throws IOException
    {
        // Only the two bytes at offset 8 are wrapped in a PacketReader, so the caller's endianness
        // flag decides the byte order.
        ByteArrayInputStream stream = new ByteArrayInputStream(packet, FRAG_LENGTH_OFFSET, 2);
        PacketReader reader = new PacketReader(littleEndian, stream, null);
        return reader.readShort(null, null);
    }

    static long readCallId(byte packet[], boolean littleEndian)
        throws IOException
    {
        return PacketReader.unsignedIntAt(littleEndian, packet, CALL_ID_OFFSET);
    }

    static boolean isLastFragment(byte packet[])
        throws IOException
    {
        IRpcCommonHeader rpcCommonHeader = (IRpcCommonHeader)InternalInstanciator.getObj(new FlagProbe());
        // Any overlap between the flags byte and the looked-up bit counts as the last fragment.
        return (packet[FLAGS_OFFSET] & rpcCommonHeader.getValue(25)) != 0x00;
    }

    static void writeFragLengths(byte packet[], int fragLength, int authLength, boolean littleEndian)
        throws IOException
    {
        // Both lengths are encoded in the requested byte order into one four-byte buffer and then
        // split: bytes 0-1 go to offset 8 and bytes 2-3 to offset 10, overwriting whatever the
        // packet held there.
        PacketWriter writer = new PacketWriter(littleEndian, null);
        writer.writeShort(fragLength, null, null);
        writer.writeShort(authLength, null, null);
        byte lengths[] = writer.getBytes();
        System.arraycopy(lengths, 0, packet, FRAG_LENGTH_OFFSET, 2);
        System.arraycopy(lengths, 2, packet, AUTH_LENGTH_OFFSET, 2);
    }

    RpcPduHeader(int pduType, int flags, long callId)
        throws IOException
    {
        // The frag and auth lengths default to 0.
        this(pduType, flags, callId, 0, 0);
    }

    RpcPduHeader(int pduType, int flags, long callId, int fragLength)
        throws IOException
    {
        this(pduType, flags, callId, fragLength, 0);
    }

    RpcPduHeader(int pduType, int flags, long callId, int fragLength, int authLen)
        throws IOException
    {
        // Headers built for writing use reserved bytes 0x10 0 0 0, while the reading constructor
        // fills a zeroed array from the stream instead.
        reserved = new byte[] { 0x10, 0, 0, 0 };
        this.fragLength = 72;
        this.pduType = pduType;
        this.flags = flags;
        this.fragLength = fragLength;
        this.authLen = authLen;
        this.callId = callId;
    }

    final void writeTo(PacketWriter packetWriter)
        throws IOException
    {
        packetWriter.traceBegin(decodeString(""));
        IRpcCommonHeader rpcCommonHeader = (IRpcCommonHeader)InternalInstanciator.getObj(this);
        packetWriter.writeByte(rpcCommonHeader.getValue(22), decodeString(""), decodeString(""));
        packetWriter.writeByte(rpcCommonHeader.getValue(23), decodeString(""), decodeString(""));
        packetWriter.writeByte(pduType, decodeString(""), decodeString(""));
        packetWriter.writeByte(flags, decodeString(""), decodeString(""));
        packetWriter.writeBytes(reserved, 0, 4, decodeString(""));
        packetWriter.writeShort(fragLength, decodeString(""), decodeString(""));
        packetWriter.writeShort(authLen, decodeString(""), decodeString(""));
        // The call id is left out for the PDU type matched by table value 8, so that header is
        // four bytes shorter than the others.
        if(pduType != rpcCommonHeader.getValue(8))
            packetWriter.writeInt32(callId, decodeString(""), decodeString(""));
        packetWriter.traceEnd();
    }

    RpcPduHeader(PacketReader packetReader)
        throws IOException
    {
        reserved = new byte[4];
        fragLength = 72;
        packetReader.traceBegin(decodeString(""));
        // The two version bytes are read but not checked against the values writeTo sends.
        packetReader.readByte(decodeString(""), decodeString(""));
        packetReader.readByte(decodeString(""), decodeString(""));
        pduType = packetReader.readByte(decodeString(""), decodeString(""));
        flags = packetReader.readByte(decodeString(""), decodeString(""));
        packetReader.readBytes(reserved, decodeString(""));
        fragLength = packetReader.readShort(decodeString(""), decodeString(""));
        authLen = packetReader.readShort(decodeString(""), decodeString(""));
        // Unlike writeTo, the reading side always consumes a call id, whatever the PDU type.
        callId = packetReader.readInt(decodeString(""), decodeString(""));
        packetReader.traceEnd();
    }

    private int pduType;
    private int flags;
    private byte reserved[];
    private int fragLength;
    private int authLen;
    private long callId;
    /**
     * These are the byte offsets of header fields inside a raw packet, used by the static helpers.
     */
    private static final int FLAGS_OFFSET = 3;
    private static final int DATA_REP_OFFSET = 4;
    private static final int FRAG_LENGTH_OFFSET = 8;
    private static final int AUTH_LENGTH_OFFSET = 10;
    private static final int CALL_ID_OFFSET = 12;


    /**
     * Each char is XORed with a key picked by its index mod 5, so applying the method twice
     * returns the input.
     */
    private static String decodeString(String s) {
		char[] carr;
		int len = (carr = s.toCharArray()).length;

		for (int i = 0; i < len; i++) {
			byte pad =
					 (i  % 5 == 4 ? (byte) 0b1101000 :
					  (i % 5 == 3 ? (byte) 0b100011 :
					   (i % 5 == 2 ? (byte) 0b1100 :
					    (i % 5 == 1 ? (byte) 0b1000000 :
					     (byte) 0b11100))));// 28 then 64 then 12 then 35 then 104
			/* XOR with the padding: */
			carr[i] = ((char) (carr[i] ^ pad));
		}

		return new String(carr);
	}

}
