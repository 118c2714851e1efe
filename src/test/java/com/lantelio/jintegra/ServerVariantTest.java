/*
 * Round-trips VARIANT values through Variant's writers and readers over an aligned little-endian
 * pair of PacketWriter and PacketReader. It covers a run of Invoke arguments of many Java types
 * ending in an empty VARIANT, the scalar and SAFEARRAY forms a Marshaller uses, and the exact NDR
 * bytes of a SAFEARRAY of strings. readerOf turns alignment on so the reads pad as the writes did.
 */
package com.lantelio.jintegra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import org.junit.Test;

public class ServerVariantTest {

    private static PacketReader readerOf(PacketWriter writer) {
        PacketReader reader = new PacketReader(true, new ByteArrayInputStream(writer.getBytes()), null);
        reader.alignmentEnabled = true;
        return reader;
    }

    /** Invoke's arguments and result: VARIANTs written one after another, each read after an 8-byte alignment. */
    @Test
    public void invokeArgumentsRoundTrip() throws Exception {
        // The values are a boxed int, a string with a non-ASCII character, a double, a boolean, a
        // long, an int array, a mixed Object array and null. Each one is written under the same
        // name with 12 as the second argument.
        Object[] values = { new Integer(-7), "héllo", new Double(2.5), Boolean.TRUE, new Long(1L << 40),
            new int[] { 3, 1, 2 }, new Object[] { "a", new Short((short) 9) }, null };
        PacketWriter writer = new PacketWriter(true, null);
        writer.alignmentEnabled = true;
        // A leading 2-byte short moves the stream off an 8-byte boundary, so the first VARIANT's
        // alignment is really exercised; the reader reads and drops it to match.
        writer.writeShort(1, null, null);
        for (int i = 0; i < values.length; i++)
            new Variant("arg", 12, values[i]).write(writer);
        Variant.writeEmpty(writer);

        PacketReader reader = readerOf(writer);
        reader.readUnsignedShort(null, null);
        for (int i = 0; i < values.length; i++) {
            // Each read first aligns to 8, as the stream was laid out before every value.
            reader.align(8);
            Variant v = new Variant("arg");
            v.read(reader);
            // Arrays are compared element by element, because equals on arrays compares identity.
            if (values[i] instanceof int[])
                assertArrayEquals((int[]) values[i], (int[]) v.getVARIANT());
            else if (values[i] instanceof Object[])
                assertArrayEquals((Object[]) values[i], (Object[]) v.getVARIANT());
            else
                assertEquals(values[i], v.getVARIANT());
        }
        reader.align(8);
        Variant empty = new Variant("ret");
        empty.read(reader);
        // writeEmpty gives a VARIANT whose type is 0 and whose value is null.
        assertEquals(0, empty.getVT());
        assertNull(empty.getVARIANT());
    }

    /** The "parameter not found" error a Marshaller sends for a missing argument, and a SAFEARRAY parameter. */
    @Test
    public void marshallerParameters() throws Exception {
        PacketWriter writer = new PacketWriter(true, null);
        writer.alignmentEnabled = true;
        // Written with type 10 and the number as its value. readVariant puts that number into
        // scode rather than into a general value.
        new Variant("missing", 10, new Long(2147614724L)).writeVariant(writer);
        new Variant("array", 3 | 0x2000, new int[] { 5, 6 }).writeSafeArray(writer, "array");

        PacketReader reader = readerOf(writer);
        Variant missing = new Variant("missing");
        missing.readVariant(reader);
        assertEquals(10, missing.vt);
        assertEquals(2147614724L, missing.scode);
        // An int lies between the two values on the read side, so it is read and dropped before
        // the SAFEARRAY.
        reader.readInt(null, null);
        assertArrayEquals(new int[] { 5, 6 }, (int[]) new Variant("array").readSafeArray(reader, 3 | 0x2000));
        // coerceArray widens each int element into a new long array of the same length.
        assertArrayEquals(new long[] { 5, 6 }, (long[]) Variant.coerceArray(new int[] { 5, 6 }, Long.TYPE));
    }

    /** A SAFEARRAY of two strings in NDR order: both element pointers, then the strings they point to. */
    @Test
    public void safeArrayOfStringsNdrOrder() throws Exception {
        PacketWriter writer = new PacketWriter(true, null);
        writer.alignmentEnabled = true;
        // callId is static, so this assignment affects every PacketWriter in the JVM. It is fixed
        // before writing so the output can be compared byte for byte with the expected array.
        PacketWriter.callId = 1L;
        new Variant("names", 8 | 0x2000, new String[] { "ab", "c" }).writeSafeArrayBody(writer, "names");
        int[] expected = { 1, 0, 0, 0, 1, 0, 0x80, 0, 4, 0, 0, 0, 0, 0, 8, 0, 8, 0, 0, 0, 2, 0, 0, 0, 1, 0, 0, 0,
            2, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 2, 0, 0, 0, 3, 0, 0, 0,
            2, 0, 0, 0, 4, 0, 0, 0, 2, 0, 0, 0, 'a', 0, 'b', 0, 1, 0, 0, 0, 2, 0, 0, 0, 1, 0, 0, 0, 'c', 0 };
        byte[] bytes = writer.getBytes();
        assertEquals(expected.length, bytes.length);
        // The message carries the index so a failure names the first differing offset. Masking
        // with 0xff turns each signed byte into the unsigned value the expected array lists.
        for (int i = 0; i < expected.length; i++)
            assertEquals("byte " + i, expected[i], bytes[i] & 0xff);
        // The same bytes parse back into both strings, in order.
        assertArrayEquals(new String[] { "ab", "c" }, (String[]) new Variant("names").readSafeArray(readerOf(writer), 8 | 0x2000));
    }
}
