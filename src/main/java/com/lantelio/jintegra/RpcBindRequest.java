/*
 * Serializes and parses a bind request PDU: a common header, fragment sizes, an association group
 * id, a list of presentation-context elements and an optional auth verifier. Outgoing requests
 * take their ids from a RemUnknownProxy and are written by writeBody, which calls writeFrame and
 * then writeAuth. Subclasses override those two to change the PDU type and the auth bytes.
 * Incoming requests pass through readHeader and parseBody, which keep only the first context
 * element's ids and the auth context id and flags. authLength is shared between these paths:
 * parsing takes it from the header, and writing sets it to the byte count emitted by writeAuth.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class RpcBindRequest implements IRpcRequest {
    /**
     * Written as the first byte of the auth verifier when an auth object is present.
     */
    static final int authType = 10;
    /**
     * writeBody always sends these defaults, whatever the remote side announced in
     * remoteMaxXmitFrag and remoteMaxRecvFrag.
     */
    private static final int defaultMaxXmitFrag = 5840;
    private static final int defaultMaxRecvFrag = 5840;
    private static final Uuid transferSyntaxUuid = new Uuid(decodeString(""));
    private static final int syntaxVersion = 2;
    /**
     * Set only by parseBody from the incoming request and exposed through getMaxXmitFrag and
     * getMaxRecvFrag.
     */
    int remoteMaxXmitFrag;
    int remoteMaxRecvFrag;
    long flags;
    private Uuid interfaceUuid;
    private int interfaceVersion;
    Uuid objectUuid;
    private long assocGroupId;
    private long callId;
    /**
     * Stays 0 on locally built requests until writeBody has emitted an auth block, so
     * getAuthLength is meaningful only after writing or parsing.
     */
    int authLength = 0;
    private long authContextId;
    private int contextId;
    private AuthBase auth;

    Uuid getObjectUuid() {
        return this.objectUuid;
    }

    long getFlags() {
        return this.flags;
    }

    long getAssocGroupId() {
        return this.assocGroupId;
    }

    int getMaxXmitFrag() {
        return this.remoteMaxXmitFrag;
    }

    int getMaxRecvFrag() {
        return this.remoteMaxRecvFrag;
    }

    Uuid getInterfaceUuid() {
        return this.interfaceUuid;
    }

    int getInterfaceVersion() {
        return this.interfaceVersion;
    }

    long getAuthContextId() {
        return this.authContextId;
    }

    long getCallId() {
        return this.callId;
    }

    /**
     * Reads a full header and rejects it with a RuntimeException, after logging, unless its PDU
     * type equals common-header value 3.
     */
    RpcPduHeader readHeader(PacketReader reader) throws IOException {
        RpcPduHeader header = new RpcPduHeader(reader);
        IRpcCommonHeader pduCommonHdr = (IRpcCommonHeader) InternalInstanciator.getObj(this);
        if (header.getPduType() != pduCommonHdr.getValue(3)) {
            Log.info(ErrorMessages.translate(ErrorMessages.RPC_EXPECTED_BIND_BUT_GOT, Integer.toString(header.getPduType())));
            throw new RuntimeException(ErrorMessages.translate(ErrorMessages.EXPECTED_BIND_BUT_GOT, Integer.toString(header.getPduType())));
        }
        return header;
    }

    /**
     * Fields must be read in this exact order because the reader is sequential. Call id and auth
     * length come from the already-parsed header.
     */
    void parseBody(PacketReader reader, RpcPduHeader header) throws IOException {
        int controlFlag = Dispatch.controlFlag;
        this.callId = header.getCallId();
        this.authLength = header.getAuthLen();
        this.remoteMaxXmitFrag = reader.readShort(decodeString(""), decodeString(""));
        this.remoteMaxRecvFrag = reader.readShort(decodeString(""), decodeString(""));
        this.assocGroupId = reader.readInt(decodeString(""), decodeString(""));
        reader.traceBegin(decodeString(""));
        // Number of context elements. The first element is read in full below, and the loop skips
        // the remaining count - 1 elements.
        int count = reader.readByte(decodeString(""), decodeString(""));
        reader.readByte(decodeString(""), decodeString(""));
        reader.readShort(decodeString(""), decodeString(""));
        reader.traceBegin(decodeString(""));
        this.contextId = reader.readShort(decodeString(""), decodeString(""));
        // Each context element must carry exactly 1 here, matching the 1 that writeBody writes;
        // any other value aborts the parse.
        if (reader.readByte(decodeString(""), decodeString("")) != 1) {
            Log.info(ErrorMessages.RPC_BIND_PROTOCOL_ERROR);
            throw new RuntimeException(ErrorMessages.RPC_BIND_ERROR);
        }
        reader.readByte(decodeString(""), decodeString(""));
        reader.traceBegin(decodeString(""));
        // The first UUID of the element goes into objectUuid. The second UUID and its version fill
        // interfaceUuid and interfaceVersion.
        this.objectUuid = reader.readUuid(decodeString(""), decodeString(""));
        reader.readInt(decodeString(""), decodeString(""));
        reader.traceBegin(decodeString(""));
        this.interfaceUuid = reader.readUuid(decodeString(""), decodeString(""));
        this.interfaceVersion = reader.readInt(decodeString(""), decodeString(""));
        reader.traceEnd();
        reader.traceEnd();
        reader.traceEnd();
        reader.traceEnd();
        // index counts elements already consumed, starting at 1 for the one read above. When
        // Dispatch.controlFlag is 0 the loop starts at its head; with count 3 it reads elements 2
        // and 3, then reaches the auth check.
        int index = 1;
        int atLoopHead;
        if (controlFlag != 0) {
            atLoopHead = 0;
        } else {
            atLoopHead = 1;
        }
        // The remaining context elements are read and skipped, then the optional auth verifier
        while (true) {
            int value;
            if (atLoopHead != 0) {
                if (index < count) {
                    atLoopHead = 0;
                    continue;
                }
                // Once every element has been read, the auth verifier is parsed only if the
                // header's auth length is non-zero; otherwise the method returns immediately.
                value = this.authLength;
                if (controlFlag == 0) {
                    if (value != 0) {
                        reader.traceBegin(decodeString(""));
                        int pType = reader.readByte(decodeString(""), decodeString(""));
                        reader.readByte(decodeString(""), decodeString(""));
                        reader.readByte(decodeString(""), decodeString(""));
                        reader.readByte(decodeString(""), decodeString(""));
                        this.authContextId = reader.readInt(decodeString(""), decodeString(""));
                        // A first verifier byte of 9 means 68 more bytes are skipped before the
                        // common trailing fields.
                        if (pType == 9) {
                            reader.readBytes(new byte[68], decodeString(""));
                        }
                        reader.readBytes(new byte[7], decodeString(""));
                        // Pads the reader to a 4-byte boundary before the int fields that follow.
                        reader.align(4);
                        reader.readInt(decodeString(""), decodeString(""));
                        this.flags = reader.readInt(decodeString(""), decodeString(""));
                        boolean extraFlag = false;
                        // Bit 0x2000000 is removed from the stored flags and only records that 8
                        // extra bytes trail the block. For example, flags 0x2003000 set extraFlag,
                        // are stored as 0x3000, and read both length fields below.
                        if ((this.flags & 0x2000000L) != 0L) {
                            extraFlag = true;
                            this.flags &= ~0x2000000L;
                        }
                        int creds = 0;
                        // When set, the leading short of this 8-byte field gives the length of the
                        // last byte run skipped.
                        if ((this.flags & 0x1000L) != 0L) {
                            creds = reader.readShort(decodeString(""), decodeString(""));
                            reader.readShort(decodeString(""), decodeString(""));
                            reader.readInt(decodeString(""), decodeString(""));
                        }
                        int padAlign = 0;
                        // When set, the leading short gives the length of the run skipped right
                        // after the optional 8 bytes.
                        if ((this.flags & 0x2000L) != 0L) {
                            padAlign = reader.readShort(decodeString(""), decodeString(""));
                            reader.readShort(decodeString(""), decodeString(""));
                            reader.readInt(decodeString(""), decodeString(""));
                        }
                        if (extraFlag) {
                            reader.readBytes(new byte[8], decodeString(""));
                        }
                        // The skips follow wire order: the optional 8 bytes, then padAlign bytes,
                        // then creds bytes. A zero length reads nothing.
                        reader.readBytes(new byte[padAlign], decodeString(""));
                        reader.readBytes(new byte[creds], decodeString(""));
                        reader.traceEnd();
                    }
                    return;
                }
            } else {
                // Start of each context element after the first; the byte read second is checked
                // against 1 like the first element's.
                reader.traceBegin(decodeString(""));
                reader.readShort(decodeString(""), decodeString(""));
                value = reader.readByte(decodeString(""), decodeString(""));
            }
            if (value != 1) {
                Log.info(ErrorMessages.RPC_BIND_PROTOCOL_ERROR);
                throw new RuntimeException(ErrorMessages.RPC_BIND_ERROR);
            }
            reader.readByte(decodeString(""), decodeString(""));
            reader.traceBegin(decodeString(""));
            reader.readUuid(decodeString(""), decodeString(""));
            reader.readInt(decodeString(""), decodeString(""));
            reader.traceBegin(decodeString(""));
            reader.readUuid(decodeString(""), decodeString(""));
            reader.readInt(decodeString(""), decodeString(""));
            reader.traceEnd();
            reader.traceEnd();
            reader.traceEnd();
            // Returns to the loop head, which decides whether another element follows.
            index++;
            atLoopHead = 1;
        }
    }

    RpcBindRequest() {
    }

    /**
     * Parses a complete request from the stream, checking the PDU type against common-header value
     * 3 both inside readHeader and again here before parsing the body.
     */
    RpcBindRequest(PacketReader reader) throws IOException {
        reader.traceBegin(getPduName());
        RpcPduHeader header = readHeader(reader);
        IRpcCommonHeader pduCommonHdr = (IRpcCommonHeader) InternalInstanciator.getObj(this);
        if (header.getPduType() != pduCommonHdr.getValue(3)) {
            Log.info(ErrorMessages.translate(ErrorMessages.RPC_EXPECTED_BIND_BUT_GOT, Integer.toString(header.getPduType())));
            throw new RuntimeException(ErrorMessages.translate(ErrorMessages.EXPECTED_BIND_BUT_GOT, Integer.toString(header.getPduType())));
        }
        parseBody(reader, header);
        reader.traceEnd();
    }

    /**
     * Ids come from the proxy at construction time. contextId is looked up per interface UUID, so
     * each interface keeps its own context.
     */
    RpcBindRequest(Uuid interfaceUuid, int interfaceVersion, RemUnknownProxy proxy, AuthBase auth) {
        this.interfaceUuid = interfaceUuid;
        this.interfaceVersion = interfaceVersion;
        this.callId = proxy.getCallId();
        this.authContextId = proxy.getAuthContextId();
        this.contextId = proxy.getContextId(interfaceUuid);
        this.assocGroupId = proxy.getAssocGroupId();
        this.auth = auth;
    }

    final int getAuthLength() {
        return this.authLength;
    }

    /**
     * Writes only the common header with common-header value 3 and the given call id; subclasses
     * override this to change the PDU type.
     */
    void writeFrame(PacketWriter writer, long callId) throws IOException {
        IRpcCommonHeader pduCommonHdr = (IRpcCommonHeader) InternalInstanciator.getObj(this);
        RpcPduHeader header = new RpcPduHeader(pduCommonHdr.getValue(3), 0, callId);
        header.writeTo(writer);
    }

    String getPduName() {
        return decodeString("");
    }

    /**
     * Emits the header, then exactly one context element whose first UUID is the interface and
     * whose second is the fixed transferSyntaxUuid with syntaxVersion 2.
     */
    final void writeBody(PacketWriter writer) throws IOException {
        writer.traceBegin(getPduName());
        writeFrame(writer, this.callId);
        writer.writeShort(defaultMaxXmitFrag, decodeString(""), decodeString(""));
        writer.writeShort(defaultMaxRecvFrag, decodeString(""), decodeString(""));
        writer.writeInt32(this.assocGroupId, decodeString(""), decodeString(""));
        writer.traceBegin(decodeString(""));
        writer.writeByte(1, decodeString(""), decodeString(""));
        writer.writeByte(0, decodeString(""), decodeString(""));
        writer.writeShort(0, decodeString(""), decodeString(""));
        writer.traceBegin(decodeString(""));
        writer.writeShort(this.contextId, decodeString(""), decodeString(""));
        writer.writeByte(1, decodeString(""), decodeString(""));
        writer.writeByte(0, decodeString(""), decodeString(""));
        writer.traceBegin(decodeString(""));
        writer.writeUuid(this.interfaceUuid, decodeString(""));
        writer.writeInt(this.interfaceVersion, decodeString(""), decodeString(""));
        writer.traceBegin(decodeString(""));
        writer.writeUuid(transferSyntaxUuid, decodeString(""));
        writer.writeInt32(syntaxVersion, decodeString(""), decodeString(""));
        writer.traceEnd();
        writer.traceEnd();
        writer.traceEnd();
        writer.traceEnd();
        // The verifier is written only for a real auth object. A null or NullAuth auth leaves the
        // body without one and authLength unchanged.
        if (this.auth != null && !(this.auth instanceof NullAuth)) {
            writer.traceBegin(decodeString(""));
            writer.writeByte(authType, decodeString(""), decodeString(""));
            writer.writeByte(2, decodeString(""), decodeString(""));
            writer.writeByte(0, decodeString(""), decodeString(""));
            writer.writeByte(0, decodeString(""), decodeString(""));
            writer.writeInt32(this.authContextId, decodeString(""), decodeString(""));
            // Must come last so that writeAuth's measured length covers only the auth bytes.
            this.writeAuth(writer);
            writer.traceEnd();
        }
    }

    void writeAuth(PacketWriter writer) throws IOException {
        // authLength becomes the number of bytes auth.writeTo emitted, measured from the writer
        // position before and after the call.
        int before = writer.position;
        this.auth.writeTo(writer);
        int after = writer.position;
        this.authLength = after - before;
    }

    // XOR-decodes an embedded string with a five-byte key
    private static String decodeString(String string) {
        char[] ac = string.toCharArray();
        int i = ac.length;
        for (int j = 0; j < i; ++j) {
            int n = j;
            char c = ac[n];
            int n6;
            // Each character's key byte is picked by its position mod 5, so positions 0 and 5
            // share a key byte.
            switch (j % 5) {
                case 0: {
                    n6 = 105;
                    break;
                }
                case 1: {
                    n6 = 106;
                    break;
                }
                case 2: {
                    n6 = 101;
                    break;
                }
                case 3: {
                    n6 = 84;
                    break;
                }
                default: {
                    n6 = 110;
                }
            }
            ac[n] = (char) (c ^ n6);
        }
        return new String(ac);
    }
}
