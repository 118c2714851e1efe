/*
 * Builds and parses an alter-context request, which reuses the bind request's body layout and
 * parser but uses a different PDU type in its header. Requests built locally carry no auth object,
 * and writeAuth replaces the base version with a fixed-layout block.
 */
package com.lantelio.jintegra;

import java.io.IOException;

final class RpcAlterContextRequest
        extends RpcBindRequest {
    /**
     * Passing a null auth makes writeBody skip the auth-verifier block for requests built here.
     */
    RpcAlterContextRequest(Uuid interfaceUuid, int interfaceVersion, RemUnknownProxy proxy) {
        super(interfaceUuid, interfaceVersion, proxy, null);
    }

    String getPduName() {
        return RpcAlterContextRequest.decodeString("");
    }

    @Override
    void writeFrame(PacketWriter writer, long callId) throws IOException {
        IRpcCommonHeader pduCommonHdr = (IRpcCommonHeader) InternalInstanciator.getObj(this);
        RpcPduHeader header = new RpcPduHeader(pduCommonHdr.getValue(6), 0, callId);
        header.writeTo(writer);
    }

    /**
     * The caller has already consumed the header, so there is no type check here; the body goes
     * straight to the shared parseBody.
     */
    RpcAlterContextRequest(PacketReader reader, RpcPduHeader header) throws IOException {
        reader.traceBegin(getPduName());
        parseBody(reader, header);
        reader.traceEnd();
    }

    void writeAuth(PacketWriter writer) throws IOException {
        writer.traceBegin(RpcAlterContextRequest.decodeString(""));
        // The start offset makes authLength cover exactly the bytes this method writes.
        int i = writer.position;
        writer.writeStringBytes(RpcAlterContextRequest.decodeString(""), RpcAlterContextRequest.decodeString(""));
        writer.writeByte(0, RpcAlterContextRequest.decodeString(""), RpcAlterContextRequest.decodeString(""));
        writer.writeInt32(3L, RpcAlterContextRequest.decodeString(""), RpcAlterContextRequest.decodeString(""));
        // All 52 bytes stay zero except index 40, which is set to 23.
        byte[] buf = new byte[52];
        buf[40] = 23;
        writer.writeBytes(buf, 0, buf.length, RpcAlterContextRequest.decodeString(""));
        writer.traceEnd();
        int j = writer.position;
        this.authLength = j - i;
    }

    // XOR-decodes an embedded string with a five-byte key
    private static String decodeString(String string) {
        char[] ac = string.toCharArray();
        int i = ac.length;
        for (int j = 0; j < i; ++j) {
            int n = j;
            char c = ac[n];
            int n6;
            // Each character's key byte is picked by its position mod 5; for example index 7 uses
            // case 2.
            switch (j % 5) {
                case 0: {
                    n6 = 15;
                    break;
                }
                case 1: {
                    n6 = 123;
                    break;
                }
                case 2: {
                    n6 = 4;
                    break;
                }
                case 3: {
                    n6 = 26;
                    break;
                }
                default: {
                    n6 = 52;
                }
            }
            ac[n] = (char) (c ^ n6);
        }
        return new String(ac);
    }
}
