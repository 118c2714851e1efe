/*
 * Encodes and decodes a bind packet. writeTo emits a PDU header, fragment sizes, association
 * group, pipe name, one entry naming the interface UUID and version, and, when an auth length was
 * requested, a trailer built from an eight-byte challenge and an optional target name. The reading
 * constructor parses the matching reply: it rejects any result count other than one and any
 * non-zero result, then passes a trailer to the given AuthBase when the header's auth length is
 * non-zero. ntlmCredentials is loaded once, in the static block. When it is set, writeTo takes its
 * challenge and target name from an NTLMAuthenticate; otherwise it draws random bytes.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

class RpcBind implements RpcPacket
{
    /**
     * A placeholder trailer size set when the request asks for auth; writeTo later overwrites
     * authLength with the size it actually wrote.
     */
    private static final int DEFAULT_AUTH_LENGTH = 40;
    /**
     * Read once from RuntimeSettings when the class loads and shared by all instances; when it is
     * null, writeTo sends an empty target name and a random challenge.
     */
    private static String ntlmCredentials;
    private Uuid interfaceUuid;
    private int interfaceVersion;
    int maxTransmitFrag;
    int maxReceiveFrag;
    long assocGroupId;
    /**
     * The eight bytes sent as the challenge, taken from NTLMAuthenticate or from random. writeTo
     * leaves this field holding eight zero bytes once it has written them.
     */
    byte serverChallenge[];
    String targetName;
    boolean complete;
    String pipeName;
    long callId;
    /**
     * When this is zero, writeTo writes no auth trailer at all.
     */
    int authLength;
    long authContextId;
    long flags;
    NTLMAuthenticate ntlmAuth;
    /**
     * The shared SecureRandom, used only when no challenge came from the credentials.
     */
    static Random random = new SecureRandom();

    final int getAuthLength()
    {
        return authLength;
    }

    boolean isComplete()
    {
        return complete;
    }

    long getAssocGroupId()
    {
        return assocGroupId;
    }

    long getAuthContextId()
    {
        return authContextId;
    }

    int getMaxTransmitFrag()
    {
        return maxTransmitFrag;
    }

    String getLabel()
    {
        return decodeString("");
    }

    RpcBind(RpcBindRequest request, long assocGroupId, String pipeName)
    {
        complete = false;
        interfaceUuid = request.getInterfaceUuid();
        interfaceVersion = request.getInterfaceVersion();
        maxTransmitFrag = request.getMaxXmitFrag();
        maxReceiveFrag = request.getMaxRecvFrag();
        callId = request.getCallId();
        this.assocGroupId = assocGroupId;
        this.pipeName = pipeName;
        authContextId = request.getAuthContextId();
        flags = request.getFlags();
        // Only whether the request's auth length is zero matters; any non-zero value becomes
        // DEFAULT_AUTH_LENGTH, so 16 becomes 40.
        if (request.getAuthLength() != 0)
            authLength = DEFAULT_AUTH_LENGTH;
    }

    int getPduType()
    {
        // writeTo reads this to fill the header's type byte, and subclasses override it to send
        // another PDU type.
        return ((IRpcCommonHeader)InternalInstanciator.getObj(this)).getValue(4);
    }

    void writeTo(PacketWriter packetWriter)
        throws IOException
    {
        packetWriter.traceBegin(getLabel());
        IRpcCommonHeader rpcCommonHeader = (IRpcCommonHeader)InternalInstanciator.getObj(this);
        // The three-argument header constructor is used here, so the header goes out with frag and
        // auth lengths of 0.
        RpcPduHeader rpcPduHeader = new RpcPduHeader(getPduType(), rpcCommonHeader.getValue(26), callId);
        rpcPduHeader.writeTo(packetWriter);
        packetWriter.writeShort(maxTransmitFrag, decodeString(""), decodeString(""));
        packetWriter.writeShort(maxReceiveFrag, decodeString(""), decodeString(""));
        packetWriter.writeInt32(assocGroupId, decodeString(""), decodeString(""));
        packetWriter.traceBegin(decodeString(""));
        // The length prefix is pipeName.length() in chars, and the string bytes follow; a null
        // pipeName throws at this point.
        packetWriter.writeShort(pipeName.length(), decodeString(""), decodeString(""));
        packetWriter.writeStringBytes(pipeName, decodeString(""));
        packetWriter.traceEnd();
        // Alignment is switched on before padding to 4, so the result list starts after that
        // padding.
        packetWriter.alignmentEnabled = true;
        packetWriter.writePadding(4);
        packetWriter.traceBegin(decodeString(""));
        // A single entry is written with a zero byte and a zero short after the count, which is
        // the same shape the reading constructor requires a count of exactly one for.
        packetWriter.writeByte(1, decodeString(""), decodeString(""));
        packetWriter.writeByte(0, decodeString(""), decodeString(""));
        packetWriter.writeShort(0, decodeString(""), decodeString(""));
        packetWriter.traceBegin(decodeString(""));
        // Result and reason are both written as 0, the values the reading constructor treats as
        // acceptance.
        packetWriter.writeShort(0, decodeString(""), decodeString(""));
        packetWriter.writeShort(0, decodeString(""), decodeString(""));
        packetWriter.traceBegin(decodeString(""));
        packetWriter.writeUuid(interfaceUuid, decodeString(""));
        packetWriter.writeInt(interfaceVersion, decodeString(""), decodeString(""));
        packetWriter.traceEnd();
        packetWriter.traceEnd();
        packetWriter.traceEnd();
        // Bit 0x4 of the request flags decides whether the trailer carries a target name.
        boolean sendTargetName = (flags & 4L) != 0L;
        if (authLength != 0)
        {
            // A failure while building NTLMAuthenticate is only logged. Writing continues with
            // whatever targetName and serverChallenge were set before the failure, and a challenge
            // that is still null falls back to random bytes further down.
            try
            {
                targetName = "";
                if (ntlmCredentials != null)
                {
                    ntlmAuth = new NTLMAuthenticate(ntlmCredentials);
                    serverChallenge = ntlmAuth.getServerChallenge();
                    targetName = ntlmAuth.getTargetName();
                }
            }
            catch (Exception exception)
            {
                Log.info(Messages.translate(Messages.INITIALIZING_AUTH_EXCEPTION, exception));
            }
            packetWriter.traceBegin(decodeString(""));
            packetWriter.writeByte(10, decodeString(""), decodeString(""));
            packetWriter.writeByte(2, decodeString(""), decodeString(""));
            packetWriter.writeByte(0, decodeString(""), decodeString(""));
            packetWriter.writeByte(0, decodeString(""), decodeString(""));
            packetWriter.writeInt32(authContextId, decodeString(""), decodeString(""));
            // authStart marks the end of the eight-byte trailer header, so the final authLength
            // counts only the payload written from here on.
            int authStart = packetWriter.position;
            packetWriter.writeStringBytes(decodeString(""), decodeString(""));
            packetWriter.writePadding(4);
            packetWriter.writeInt32(2L, decodeString(""), decodeString(""));
            // In the target-name branch, this labelled block skips the plain fields when
            // Dispatch.mode is 0; for any other mode both sets of fields are written one after the
            // other.
            messageFields:
            {
                if (sendTargetName)
                {
                    packetWriter.writeShort(targetName.length(), decodeString(""), decodeString(""));
                    packetWriter.writeShort(targetName.length(), decodeString(""), decodeString(""));
                    packetWriter.writeInt32(48L, decodeString(""), decodeString(""));
                    // The flags get bit 0x10000 set and bit 0x1 cleared, so 0x5 becomes 0x10004.
                    long authFlags = flags | 0x10000L;
                    authFlags &= -2L;
                    packetWriter.writeInt32(authFlags, decodeString(""), decodeString(""));
                    if (Dispatch.mode == 0)
                        break messageFields;
                }
                packetWriter.writeShort(0, decodeString(""), decodeString(""));
                packetWriter.writeShort(0, decodeString(""), decodeString(""));
                packetWriter.writeInt32(40L, decodeString(""), decodeString(""));
                packetWriter.writeInt32(flags, decodeString(""), decodeString(""));
            }
            // When no challenge came from the credentials, eight random bytes are drawn from the
            // shared SecureRandom.
            if (serverChallenge == null)
            {
                serverChallenge = new byte[8];
                random.nextBytes(serverChallenge);
            }
            packetWriter.writeBytes(serverChallenge, 0, 8, decodeString(""));
            // Eight zero bytes follow the challenge, and serverChallenge is left holding this
            // zeroed array.
            serverChallenge = new byte[8];
            packetWriter.writeBytes(serverChallenge, 0, 8, decodeString(""));
            // When a target name is sent, it goes out as a zero word, then its char length, then
            // its bytes.
            if (sendTargetName)
            {
                packetWriter.writeInt32(0L, decodeString(""), decodeString(""));
                packetWriter.writeInt(targetName.length(), decodeString(""), decodeString(""));
                packetWriter.writeStringBytes(targetName, decodeString(""));
            }
            packetWriter.traceEnd();
            // authLength is replaced with the number of bytes written since authStart.
            authLength = packetWriter.position - authStart;
        }
        packetWriter.traceEnd();
    }

    RpcBind(PacketReader packetReader, RpcPduHeader rpcPduHeader, AuthBase authBase)
        throws IOException
    {
        complete = false;
        packetReader.traceBegin(getLabel());
        maxTransmitFrag = packetReader.readShort(decodeString(""), decodeString(""));
        maxReceiveFrag = packetReader.readShort(decodeString(""), decodeString(""));
        assocGroupId = packetReader.readInt(decodeString(""), decodeString(""));
        packetReader.traceBegin(decodeString(""));
        // The pipe name is read and not kept; its length prefix gives the number of bytes to read.
        packetReader.readFixedString(packetReader.readShort(decodeString(""), decodeString("")), decodeString(""));
        packetReader.traceEnd();
        // Padding is skipped to a 4-byte boundary, mirroring the padding writeTo adds after the
        // name.
        packetReader.align(4);
        packetReader.traceBegin(decodeString(""));
        int resultCount = packetReader.readByte(decodeString(""), decodeString(""));
        packetReader.readByte(decodeString(""), decodeString(""));
        packetReader.readShort(decodeString(""), decodeString(""));
        // Only a single result is handled; any other count, including 0, throws before the result
        // itself is read.
        if (resultCount != 1)
            throw new RuntimeException(Messages.translate(Messages.EXPECTED_RESULT_EQUAL_TO_ONE_BUT_GOT, Integer.toString(resultCount)));
        packetReader.traceBegin(decodeString(""));
        int result = packetReader.readShort(decodeString(""), decodeString(""));
        int reason = packetReader.readShort(decodeString(""), decodeString(""));
        // Any non-zero result is logged and then thrown together with its reason; only 0 lets
        // parsing continue.
        if (result != 0)
        {
            Log.info(Messages.translate(Messages.EXPECTED_ACCEPTANCE_BUT_GOT, result, reason));
            throw new RuntimeException(Messages.translate(Messages.EXPECTED_ACCEPTANCE_BUT_GOT, result, reason));
        }
        packetReader.traceBegin(decodeString(""));
        // The UUID and version here are read but not kept.
        packetReader.readUuid(decodeString(""), decodeString(""));
        packetReader.readInt(decodeString(""), decodeString(""));
        packetReader.traceEnd();
        packetReader.traceEnd();
        packetReader.traceEnd();
        // The auth length in the received header, not this object's authLength field, decides
        // whether a trailer follows.
        if (rpcPduHeader.getAuthLen() != 0)
            readTrailer(packetReader, authBase);
        packetReader.traceEnd();
    }

    void readTrailer(PacketReader packetReader, AuthBase authBase)
        throws IOException
    {
        packetReader.traceBegin(decodeString(""));
        packetReader.readByte(decodeString(""), decodeString(""));
        packetReader.readByte(decodeString(""), decodeString(""));
        packetReader.readByte(decodeString(""), decodeString(""));
        packetReader.readByte(decodeString(""), decodeString(""));
        // Only the context id is kept from the trailer header; the four bytes before it are read
        // and dropped.
        authContextId = packetReader.readInt(decodeString(""), decodeString(""));
        readPayload(packetReader, authBase);
        packetReader.traceEnd();
    }

    /**
     * readTrailer calls this once the trailer header has been read; the method is not final, so a
     * subclass may override it.
     */
    void readPayload(PacketReader packetReader, AuthBase authBase)
        throws IOException
    {
        authBase.readFrom(packetReader);
    }

    /**
     * Each char is XORed with a key picked by its index mod 5, so running the result through again
     * gives back the input.
     */
    private static String decodeString(String s) {
		char[] carr;
		int len = (carr = s.toCharArray()).length;

		for (int i = 0; i < len; i++) {
			byte key =
					 (i  % 5 == 4 ? (byte) 0b111001 :
					  (i % 5 == 3 ? (byte) 0b1111 :
					   (i % 5 == 2 ? (byte) 0b111 :
					    (i % 5 == 1 ? (byte) 0b100011 :
					     (byte) 0b11010)))); // 26 then 35 then 7 then 15 then 57
			carr[i] = ((char) (carr[i] ^ key));
		}

		return new String(carr);
	}

    /**
     * This runs once, at class load, so ntlmCredentials keeps whatever RuntimeSettings returned at
     * that moment.
     */
    static 
    {
        ntlmCredentials = RuntimeSettings.getNtlmCredentials();
    }

}
