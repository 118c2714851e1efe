/*
 * Exercises the client's wire pieces. It checks how RemUnknownProxy groups incoming response
 * fragments by call id, how RemoteConnection's object-reference bindings round-trip, how a
 * native-authentication third leg written as a MessagePdu is parsed back, and when two Dispatch
 * proxies count as equal. Each test writes bytes with PacketWriter and reads them with
 * PacketReader over an in-memory stream, so no network is involved.
 */
package com.lantelio.jintegra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

import org.junit.Test;

public class ClientWireTest {

	/**
	 * Builds one fragment: a header with type 2, the given flags and call id, and a fragment
	 * length of 16 plus the body, followed by the body itself. The header therefore fills 16
	 * bytes, and the body's first byte sits at offset 16.
	 */
	private static ByteArrayInputStream fragment(long callId, int flags, byte[] body) throws Exception {
		PacketWriter out = new PacketWriter(true, null);
		new RpcPduHeader(2, flags, callId, 16 + body.length).writeTo(out);
		out.writeBytes(body, 0, body.length, null);
		return new ByteArrayInputStream(out.getBytes());
	}

	@Test
	public void responseFragmentsAreCollectedPerCallUntilTheLastOne() throws Exception {
		RemUnknownProxy proxy = new RemUnknownProxy(new RemoteConnection());
		// Call 8 arrives whole in one fragment with flags 3. Call 7 spreads over three fragments
		// with flags 1, 0 and 2, and its fragments are interleaved with call 8's.
		proxy.newPDU(fragment(7, 1, new byte[] { 1 }));
		proxy.newPDU(fragment(8, 3, new byte[] { 9 }));
		proxy.newPDU(fragment(7, 0, new byte[] { 2 }));
		proxy.newPDU(fragment(7, 2, new byte[] { 3 }));
		// Call 8 is complete after its one fragment. Call 7's three fragments come back in arrival
		// order, which the loop checks through the body byte at offset 16.
		assertEquals(1, proxy.receiveFragments(8L).size());
		Vector fragments = proxy.receiveFragments(7L);
		assertEquals(3, fragments.size());
		for (int i = 0; i < 3; i++)
			assertEquals(i + 1, ((byte[]) fragments.elementAt(i))[16]);

		// Call 9 is marked as ignored before its response arrives. After the connection closes,
		// waiting for that call ends in EOFException instead of returning the fragment.
		proxy.ignoreResponse(9L);
		proxy.newPDU(fragment(9, 3, new byte[] { 4 }));
		proxy.connectionClosed();
		try {
			proxy.receiveFragments(9L);
			fail("an ignored response was kept");
		}
		catch (EOFException expected) {
		}
	}

	@Test
	public void objRefBindingsAreWrittenAndReadBack() throws Exception {
		RemoteConnection bindings = new RemoteConnection();
		// The first string binding becomes the connection's key, as read.getKey confirms below.
		bindings.addStringBinding(7, "10.1.2.3[1234]");
		bindings.addStringBinding(8, "host");
		bindings.addSecurityBinding(10, 65535, "");
		PacketWriter out = new PacketWriter(true, null);
		bindings.writeTo(out);
		// A trailing marker after the bindings shows that parsing consumes exactly the bindings'
		// bytes and stops before the marker.
		out.writeInt32(0xCAFEL, null, null);

		PacketReader in = new PacketReader(true, new ByteArrayInputStream(out.getBytes()), null);
		RemoteConnection read = new RemoteConnection(in);
		assertEquals(0xCAFEL, in.readUnsignedInt(null, null));
		assertEquals("10.1.2.3[1234]", read.getKey());
		// Writing the parsed bindings again must give the same bytes as writing the originals, so
		// parsing keeps everything the writer emits.
		PacketWriter again = new PacketWriter(true, null);
		read.writeTo(again);
		out = new PacketWriter(true, null);
		bindings.writeTo(out);
		assertArrayEquals(out.getBytes(), again.getBytes());
	}

	/** Native authentication's third leg, as RemUnknownProxy sends it, is read as PduFeeder.handleAuthVerify reads it;
	 *  without a session key, and with one (and no MIC after the fixed fields). */
	@Test
	public void authenticateLegIsReadByTheServer() throws Exception {
		// Runs once without a session key and once with a 16-byte key.
		for (int keyLength : new int[] { 0, 16 }) {
			// an NTLM authenticate message: 2-byte LM and NT responses, OEM domain "D", user "U", host "W", no flags
			ByteBuffer token = ByteBuffer.allocate(71 + keyLength).order(ByteOrder.LITTLE_ENDIAN);
			token.put("NTLMSSP\0".getBytes()).putInt(3);
			for (int length : new int[] { 2, 2, 1, 1, 1, keyLength })
				token.putShort((short) length).putShort((short) length).putInt(64);
			token.putInt(0).put("DUW".getBytes()).put(new byte[] { 1, 2, 3, 4 });
			MessagePdu leg = new MessagePdu(out -> out.writeBytes(token.array(), 0, token.capacity(), null), 5);
			PacketWriter out = new PacketWriter(true, null);
			leg.writeTo(out);
			byte[] pdu = out.getBytes();
			// The fragment lengths are patched into the finished bytes only after writing, once
			// the total is known; the leg's own length is passed as the second length.
			RpcPduHeader.writeFragLengths(pdu, pdu.length, leg.getLength(), true);

			PacketReader in = new PacketReader(true, new ByteArrayInputStream(pdu), null);
			MessagePdu read = new MessagePdu(in, new RpcPduHeader(in));
			assertEquals("D", read.objectName);
			assertEquals("U", read.clientName);
			assertArrayEquals(new byte[] { 1, 2 }, read.sessionKey);
			assertArrayEquals(new byte[] { 3, 4 }, read.nonce);
			// No bytes are left unread, so the parse consumes the whole PDU both with and without
			// the key.
			assertEquals(0, in.available());
		}
	}

	/**
	 * Builds a bare Dispatch and sets its private objRef by reflection to a reference made from
	 * the given OID and OXID, with the other two arguments null. This lets equality be tested
	 * without any connection.
	 */
	private static Dispatch proxy(long oid, long oxid) throws Exception {
		Dispatch proxy = new Dispatch();
		java.lang.reflect.Field objRef = Dispatch.class.getDeclaredField("objRef");
		objRef.setAccessible(true);
		objRef.set(proxy, new StdObjRef(oid, oxid, null, null));
		return proxy;
	}

	/** Proxies are equal when they stand for the same object (OID and OXID), also through a generated class's RemoteObjRef. */
	@Test
	public void proxiesOfOneObjectAreEqual() throws Exception {
		Dispatch a = proxy(3, 7);
		Dispatch b = proxy(3, 7);
		// The lambda implements RemoteObjRef's single abstract method by returning b, so a is
		// compared with it through that proxy.
		RemoteObjRef generated = () -> b;
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		assertEquals(a, generated);
		// Changing only the OID, or only the OXID, is enough to break equality.
		assertNotEquals(a, proxy(4, 7));
		assertNotEquals(a, proxy(3, 8));
	}
}
