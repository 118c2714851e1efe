/*
 * Checks the NDR encoding primitives of PacketWriter and PacketReader and the date conversion in
 * NDRStream. It covers padding of integers when alignment is on, byte order, the string forms, how
 * skipped bytes and C strings count toward alignment, DECIMAL scale, and COM date arithmetic. The
 * writer and reader helpers turn alignment on, and each reader reads the writer's bytes in the
 * writer's byte order, so the reads must mirror the writes call for call.
 */
package com.lantelio.jintegra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

public class NdrStreamTest {

	private static PacketWriter writer(boolean littleEndian) {
		PacketWriter out = new PacketWriter(littleEndian, null);
		out.alignmentEnabled = true;
		return out;
	}

	private static PacketReader reader(PacketWriter out) {
		PacketReader in = new PacketReader(out.littleEndian, new ByteArrayInputStream(out.getBytes()), null);
		in.alignmentEnabled = true;
		return in;
	}

	@Test
	public void integersArePaddedToTheirSizeFromTheStreamStart() throws Exception {
		PacketWriter out = writer(true);
		out.writeByte(5, null, null);
		out.writeInt32(0x11223344L, null, null);
		out.writeShort(0xBEEF, null, null);
		out.writeAlignedInt64(-2L, null, null);
		// Trace: the byte sits at 0, then three pad bytes put the int at 4 to 7 and the short at 8
		// and 9. Six more pad bytes bring the 8-byte value to 16, and it ends at 24.
		assertEquals(24, out.position);
		assertArrayEquals(new byte[] { 5, 0, 0, 0, 0x44, 0x33, 0x22, 0x11, (byte) 0xEF, (byte) 0xBE, 0, 0, 0, 0, 0, 0,
				-2, -1, -1, -1, -1, -1, -1, -1 }, out.getBytes());

		PacketReader in = reader(out);
		assertEquals(5, in.readUnsignedByte(null, null));
		assertEquals(0x11223344, in.readInt(null, null));
		assertEquals(0xBEEF, in.readUnsignedShort(null, null));
		// The reader pads the same way, so it also ends at 24.
		assertEquals(-2L, in.readAlignedInt64(null, null));
		assertEquals(24, in.position);
	}

	@Test
	public void unalignedStreamsWriteNoPadding() throws Exception {
		PacketWriter out = new PacketWriter(true, null);
		out.writeByte(1, null, null);
		out.writeInt32(2, null, null);
		// With alignment off the int follows the byte directly: 1 plus 4 makes 5 bytes.
		assertEquals(5, out.getBytes().length);
	}

	@Test
	public void bigEndianStreamsPutTheHighByteFirst() throws Exception {
		PacketWriter out = writer(false);
		out.writeInt32(0xFFFFFFFEL, null, null);
		out.writeShort(0x0102, null, null);
		// 0xFFFFFFFE goes out as FF FF FF FE and 0x0102 as 01 02, and both read back as unsigned
		// values.
		assertArrayEquals(new byte[] { -1, -1, -1, -2, 1, 2 }, out.getBytes());

		PacketReader in = reader(out);
		assertEquals(0xFFFFFFFEL, in.readUnsignedInt(null, null));
		assertEquals(0x0102, in.readUnsignedShort(null, null));
	}

	@Test
	public void stringFormsReadBackAsWritten() throws Exception {
		PacketWriter out = writer(true);
		// Each form pairs with one reader. Raw bytes pair with readFixedString of the known
		// length. Conformant strings pair with readWideString, and a null string reads back empty.
		// The wide string pairs with readWideCString, which also consumes the zero short written
		// after it.
		out.writeStringBytes("ncacn", null);
		out.writeConformantString("Name", null);
		out.writeConformantString(null, null);
		out.writeWideString("host", null);
		out.writeShort(0, null, null);

		PacketReader in = reader(out);
		assertEquals("ncacn", in.readFixedString(5, null));
		assertEquals("Name", in.readWideString(null));
		assertEquals("", in.readWideString(null));
		assertEquals("host", in.readWideCString(null));
		assertEquals(0, in.available());
	}

	@Test
	public void charsAreReadInTheStreamsByteOrder() throws Exception {
		PacketWriter out = writer(true);
		out.writeRawShort('A');
		// A char written as a raw little-endian short reads back as the same char.
		assertEquals('A', reader(out).readChar());
	}

	/** Bytes skipped and a NUL-terminated string count towards the alignment of what follows. */
	@Test(timeout = 10000)
	public void skippedAndNulTerminatedBytesKeepTheAlignment() throws Exception {
		PacketWriter out = writer(true);
		out.writeByte(9, null, null);
		out.writeInt32(7, null, null);
		// Layout: 9 at 0, padding, 7 at 4 to 7, 'a', 'b' and NUL at 8 to 10, one pad byte, then 5
		// at 12. The reader only lands on 12 if the skipped byte and all three string bytes count
		// toward its position.
		out.writeStringBytes("ab\0", null);
		out.writeInt32(5, null, null);

		PacketReader in = reader(out);
		assertEquals(1, in.skipBytes(1));
		assertEquals(7, in.readInt(null, null));
		assertEquals("ab", in.readCString(null));
		assertEquals(5, in.readInt(null, null));
		// Every byte has been consumed, so skipping one more must hit the end of the stream. If
		// the skip never returns, the timeout fails the test instead of letting it hang.
		try {
			in.skipBytes(1);
			fail("skipped past the end");
		}
		catch (EOFException expected) {
		}
	}

	/** A DECIMAL's scale is 0..28: a whole number with a negative scale goes out with scale 0. */
	@Test
	public void decimalsWithANegativeScaleAreWrittenWithScaleZero() throws Exception {
		PacketWriter out = writer(true);
		out.writeDecimal(new BigDecimal("1E+2"), null);
		// 1E+2 has unscaled value 1 and scale -2. Written with scale 0, the value becomes 100,
		// which shows up as the low byte of the 64-bit part at offset 8.
		assertArrayEquals(new byte[] { 14, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 0, 0, 0 }, out.getBytes());
	}

	@Test
	public void comDatesCountDaysFromTheEndOf1899() throws Exception {
		// Day 0 is 30 December 1899. Date's year argument counts from 1900 and its months from 0,
		// so -1 and 11 mean 1899 and December.
		Date epoch = NDRStream.comDateToJavaDate(0.0);
		assertEquals(new Date(-1, 11, 30), epoch);
		// 1.75 is one day plus three quarters of a day, which gives 31 December at 18:00.
		assertEquals(new Date(-1, 11, 31, 18, 0), NDRStream.comDateToJavaDate(1.75));
		// The round trips keep fractional days, and -1.25 checks a date before day 0 in both
		// directions.
		assertEquals(2.5, NDRStream.javaDateToComDate(NDRStream.comDateToJavaDate(2.5)), 1e-9);
		assertEquals(-1.25, NDRStream.javaDateToComDate(NDRStream.comDateToJavaDate(-1.25)), 1e-9);
	}
}
