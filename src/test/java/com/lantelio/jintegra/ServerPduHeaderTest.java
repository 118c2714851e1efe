/*
 * Writes an RPC PDU header the way the server does, patches its fragment lengths, and reads it
 * back in two ways: through RpcPduHeader's static accessors on the raw bytes, and through the
 * constructor that parses from a PacketReader. The packet type, the flag bits and the expected
 * header size all come from an IRpcCommonHeader that InternalInstanciator builds from a
 * HeaderProbe, not from literals.
 */
package com.lantelio.jintegra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import org.junit.Test;

public class ServerPduHeaderTest {

    /** A PDU header as the server writes it, then read as the listener and PduFeeder read a fragment. */
    @Test
    public void headerWrittenIsReadBackByTheListener() throws Exception {
        IRpcCommonHeader dce = (IRpcCommonHeader) InternalInstanciator.getObj(new HeaderProbe());
        PacketWriter writer = new PacketWriter(true, null);
        // The flags are two probe values combined with OR. The checks below expect both the
        // last-fragment bit and the object-UUID bit to be among them.
        new RpcPduHeader(dce.getValue(1), dce.getValue(25) | dce.getValue(27), 0x01020304L).writeTo(writer);
        writer.writeInt32(0xCAFEL, null, null);
        byte[] pdu = writer.getBytes();
        // Lengths are written into the finished bytes, with 0 passed as the second length.
        RpcPduHeader.writeFragLengths(pdu, pdu.length, 0, true);

        // Only the 4-byte trailer follows the header, so the header size equals the total length
        // minus 4.
        assertEquals(dce.getValue(21), pdu.length - 4);
        assertTrue(RpcPduHeader.isLittleEndian(pdu));
        assertEquals(pdu.length, RpcPduHeader.readFragLength(pdu, RpcPduHeader.isLittleEndian(pdu)));
        assertEquals(0x01020304L, RpcPduHeader.readCallId(pdu, true));
        assertEquals(dce.getValue(1), RpcPduHeader.getPacketType(pdu));
        assertTrue(RpcPduHeader.isLastFragment(pdu));
        assertTrue(RpcPduHeader.hasObjectUuid(pdu));

        PacketReader reader = new PacketReader(true, new ByteArrayInputStream(pdu), null);
        RpcPduHeader header = new RpcPduHeader(reader);
        assertEquals(dce.getValue(1), header.getPduType());
        assertEquals(pdu.length, header.getFragLength());
        assertEquals(0x01020304L, header.getCallId());
        assertTrue(header.hasObjectUuid());
        // Parsing the header leaves the reader at the start of the body, so the next read returns
        // the trailer.
        assertEquals(0xCAFEL, reader.readUnsignedInt(null, null));
    }
}
