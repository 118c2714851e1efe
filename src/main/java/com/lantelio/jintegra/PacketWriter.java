/*
 * Builds outgoing packet bytes in memory: each write method appends a value to one growable byte
 * buffer and adds the bytes it wrote to the inherited position counter. The two- and four-byte
 * writers, and the aligned eight-byte writers, first pad with zero bytes so the value starts on
 * its size boundary. Byte order comes from the littleEndian flag fixed at construction, padding
 * happens only while alignmentEnabled is set, and labelled writes go to the inherited trace
 * methods when tracing is on. The decimal, conformant-string and date writers are built from the
 * primitive writers, so their padding and tracing follow from those calls. A lock-guarded static
 * counter hands out call ids shared by every writer, and getBytes returns the finished bytes.
 */
package com.lantelio.jintegra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UTFDataFormatException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * Every method here that writes to buffer also adds the same byte count to the inherited position
 * field, so the two stay in step; a new write method must do both.
 */
final class PacketWriter extends NDRStream
{
    /**
     * Holds every byte this writer has written, in order; nothing here resets it, so one instance
     * accumulates one packet.
     */
    ByteArrayOutputStream buffer;
    /**
     * Shared by all writers in the process; starts at 1 and is read or changed only under
     * callIdLock.
     */
    static long callId = 1L;
    /**
     * Monitor for callId; it is static, so ids are unique across instances and not just within
     * one.
     */
    static Object callIdLock = new Object();

    byte[] getBytes()
    {
        // Returns a fresh copy of the buffer's contents, so later writes do not change an array
        // already returned.
        return this.buffer.toByteArray();
    }

    long nextCallId()
    {
        long l;
        synchronized (callIdLock)
        {
            // Wraps before 65535 is handed out: at 65534 the call returns 65534 and leaves 65535,
            // then the next call resets to 1 and returns 1, so ids stay in 1..65534 and are never
            // 0.
            if (callId == 65535L)
                callId = 1L;
            l = callId++;
        }
        return l;
    }

    PacketWriter cloneStream()
    {
        // The clone gets its own empty buffer, the same byte order and the same log stream;
        // alignmentEnabled is the only other setting copied here.
        PacketWriter localPacketWriter = new PacketWriter(this.littleEndian, NDRStream.logStream);
        localPacketWriter.alignmentEnabled = this.alignmentEnabled;
        return localPacketWriter;
    }

    PacketWriter cloneStream(boolean copyContext)
    {
        if (!copyContext)
            return cloneStream();
        PacketWriter localPacketWriter = cloneStream();
        // Both writers then refer to the same context object rather than separate ones.
        localPacketWriter.context = this.context;
        return localPacketWriter;
    }

    PacketWriter(boolean paramBoolean, PrintStream paramPrintStream)
    {
        super(paramBoolean, paramPrintStream);
        // Byte order and log stream go to NDRStream; the buffer starts empty.
        this.buffer = new ByteArrayOutputStream();
    }

    final void writePadding(int paramInt)
            throws IOException
    {
        // With alignment off no filler is ever written, so values are packed back to back.
        if (!this.alignmentEnabled)
            return;
        // paddingFor gives the number of filler bytes needed for a boundary of paramInt; zero or
        // less means nothing is written.
        int i = paddingFor(paramInt);
        if (i <= 0)
            return;
        // New byte arrays are zero-filled, so padding is always zero bytes; going through
        // writeBytes keeps position in step and traces the filler under a label that includes the
        // boundary.
        byte[] arrayOfByte = new byte[i];
        String str = decryptString("");
        writeBytes(arrayOfByte, 0, i, new StringBuffer().
                append(str).append(paramInt).
                append(decryptString("")).toString());
    }

    final void flushStream()
            throws IOException
    {
        // A ByteArrayOutputStream keeps its bytes in memory, so flushing does not change what
        // getBytes returns.
        this.buffer.flush();
    }

    static void encodeShort(byte[] paramArrayOfByte, int paramInt1, int paramInt2, boolean paramBoolean)
    {
        // Writes a 16-bit value into an existing array at paramInt1 without touching buffer or
        // position; with paramBoolean true 0x1234 becomes 34 12, otherwise 12 34, and only the low
        // 16 bits are used.
        if (paramBoolean)
        {
            paramArrayOfByte[paramInt1] = (byte)(paramInt2 >>> 0 & 0xFF);
            paramArrayOfByte[(paramInt1 + 1)] = (byte)(paramInt2 >>>
                    8 & 0xFF);
            if (Dispatch.controlFlag == 0)
                return;
        }
        paramArrayOfByte[paramInt1] = (byte)(paramInt2 >>> 8 & 0xFF);
        paramArrayOfByte[(paramInt1 + 1)] = (byte)(paramInt2 >>> 0 & 0xFF);
    }

    final void writeBytes(byte[] paramArrayOfByte, int paramInt1, int paramInt2, String paramString)
            throws IOException
    {
        this.buffer.write(paramArrayOfByte, paramInt1, paramInt2);
        this.position += paramInt2;
        // A null label suppresses tracing for this call even when tracing is on; only the written
        // slice is copied for the trace, not the whole source array.
        if (this.tracing && paramString != null)
        {
            byte[] arrayOfByte = new byte[paramInt2];
            System.arraycopy(paramArrayOfByte, paramInt1, arrayOfByte, 0, paramInt2);
            trace(decryptString(""), paramString, arrayOfByte);
        }
    }

    final void writeStringBytes(String paramString1, String paramString2)
            throws IOException
    {
        // getBytes with no argument uses the platform default charset, so position advances by the
        // byte count, which can differ from the character count; no length, terminator or padding
        // is written.
        byte[] arrayOfByte = paramString1.getBytes();
        this.buffer.write(arrayOfByte, 0, arrayOfByte.length);
        this.position += arrayOfByte.length;
        if (this.tracing)
        {
            String str = decryptString("");
            trace(str, new StringBuffer().append(paramString2).append("").append(arrayOfByte.length).append("").toString(), paramString1);
        }
    }

    final void writeBoolean(boolean paramBoolean)
            throws IOException
    {
        // A boolean takes exactly one byte, 1 or 0, with no padding and no trace.
        this.buffer.write(paramBoolean ? 1 : 0);
        this.position += 1;
    }

    final void writeLongValue(long paramLong)
            throws IOException
    {
        OutputStream localOutputStream = this.buffer;
        // Writes eight bytes with no padding or trace; 0x0102030405060708 comes out 08 07 … 01
        // little-endian and 01 02 … 08 big-endian.
        if (this.littleEndian)
        {
            localOutputStream.write((int)(paramLong >>> 0) & 0xFF);
            localOutputStream.write((int)(paramLong >>> 8) & 0xFF);
            localOutputStream.write((int)(paramLong >>> 16) & 0xFF);
            localOutputStream.write((int)(paramLong >>> 24) & 0xFF);
            localOutputStream.write((int)(paramLong >>> 32) & 0xFF);
            localOutputStream.write((int)(paramLong >>> 40) & 0xFF);
            localOutputStream.write((int)(paramLong >>> 48) & 0xFF);
            localOutputStream.write((int)(paramLong >>> 56) & 0xFF);
            if (Dispatch.controlFlag == 0)
            {
                this.position += 8;
                return;
            }
        }
        localOutputStream.write((int)(paramLong >>> 56) & 0xFF);
        localOutputStream.write((int)(paramLong >>> 48) & 0xFF);
        localOutputStream.write((int)(paramLong >>> 40) & 0xFF);
        localOutputStream.write((int)(paramLong >>> 32) & 0xFF);
        localOutputStream.write((int)(paramLong >>> 24) & 0xFF);
        localOutputStream.write((int)(paramLong >>> 16) & 0xFF);
        localOutputStream.write((int)(paramLong >>> 8) & 0xFF);
        localOutputStream.write((int)(paramLong >>> 0) & 0xFF);
        this.position += 8;
    }

    final void writeAlignedLong(long paramLong)
            throws IOException
    {
        // Padding goes before the value, so the value itself starts on the eight-byte boundary.
        writePadding(8);
        writeLongValue(paramLong);
    }

    // Writes a VT_DECIMAL: type tag, scale, sign byte and the 96-bit magnitude
    final void writeDecimal(BigDecimal paramBigDecimal, String paramString)
            throws IOException
    {
        // The decimal is traced as one group between traceBegin and traceEnd, and each field is
        // traced by the writer that emits it.
        String str = new StringBuffer().append(decryptString("")).append(paramString).toString();
        traceBegin(str);

        // Aligns the whole record before its first field.
        if (this.alignmentEnabled)
            writePadding(8);

        // 14 is the VARIANT type code VT_DECIMAL and fills the record's first two-byte field.
        writeShort(14, decryptString(""), decryptString(""));

        // A negative scale, as in 1E+3 with scale -3, is turned into 1000 with scale 0; raising
        // the scale loses no digits, so setScale(0) cannot throw here.
        if (paramBigDecimal.scale() < 0)
            paramBigDecimal = paramBigDecimal.setScale(0);
        writeByte(paramBigDecimal.scale(), decryptString(""), decryptString(""));

        // The sign is its own byte, 0x80 for negative and 0 otherwise, so the magnitude below is
        // kept non-negative.
        if (paramBigDecimal.signum() < 0)
        {
            writeByte(128, decryptString(""), decryptString(""));
            if (Dispatch.controlFlag != 0)
                writeByte(0, decryptString(""), decryptString(""));
        }
        else
        {
            writeByte(0, decryptString(""), decryptString(""));
        }

        BigDecimal localBigDecimal = paramBigDecimal;
        BigInteger localBigInteger = localBigDecimal.toBigInteger();
        // Moving the point right by the scale gives the unscaled integer: -12.345 with scale 3
        // becomes -12345, and abs then gives 12345.
        localBigDecimal = localBigDecimal.movePointRight(paramBigDecimal.scale());
        localBigInteger = localBigDecimal.toBigInteger();
        localBigInteger = localBigInteger.abs();

        // toByteArray is big-endian two's complement, so a non-negative value may start with a 0
        // sign byte, as 255 gives 00 FF.
        byte[] arrayOfByte1 = localBigInteger.toByteArray();

        // The magnitude must fit 96 bits: more than 12 bytes is rejected unless it is exactly 13
        // and the first is only the 0 sign byte.
        if ((arrayOfByte1.length > 12) && ((arrayOfByte1.length != 13) || (arrayOfByte1[0] != 0)))
        {
            throw new NumberFormatException(Messages.translate(Messages.SIZE_EXCEEDED_COM_DECIMALS_MAX_SIZE, paramBigDecimal, Integer.toString(arrayOfByte1.length)));
        }
        byte[] arrayOfByte2 = new byte[12];
        // j skips a leading sign byte and k counts the rest, which are right-aligned at offset m
        // in the zero-filled 12-byte array; for 12345 the bytes are 30 39, so k is 2 and m is 10.
        int j = (arrayOfByte1[0] == 0) ? 1 : 0;
        int k = arrayOfByte1.length - j;
        int m = arrayOfByte2.length - k;
        // For zero toByteArray returns the single byte 0, so j is 1, k is 0, nothing is copied and
        // all twelve bytes stay zero.
        if (k != 0)
            System.arraycopy(arrayOfByte1, j, arrayOfByte2, m, k);
        // The 12 bytes are read as three four-byte groups; the first becomes the 32-bit field and
        // the second and third are joined, second in the upper half, into the 64-bit field.
        long l1 = PacketReader.unsignedIntAt(false, arrayOfByte2, 0);
        long l2 = PacketReader.unsignedIntAt(false, arrayOfByte2, 4);
        long l3 = PacketReader.unsignedIntAt(false, arrayOfByte2, 8);
        long l4 = l2 << 32 | l3;

        // Written in the DECIMAL layout's order after sign and scale: the high 32 bits, then the
        // low 64 bits aligned to eight.
        writeInt32(l1, decryptString(""), decryptString(""));
        writeAlignedInt64(l4, decryptString(""), decryptString(""));

        traceEnd();
    }

    final void writeInt(int paramInt, String paramString1, String paramString2)
            throws IOException
    {
        OutputStream localOutputStream = this.buffer;
        // Pads to four first; 0x12345678 then comes out 78 56 34 12 little-endian or 12 34 56 78
        // big-endian, and position adds 4 for the value only, since writePadding counts its own
        // filler.
        writePadding(4);
        byteOrder:
        {
            if (this.littleEndian)
            {
                localOutputStream.write(paramInt >>> 0 & 0xFF);
                localOutputStream.write(paramInt >>> 8 & 0xFF);
                localOutputStream.write(paramInt >>> 16 & 0xFF);
                localOutputStream.write(paramInt >>> 24 & 0xFF);
                if (Dispatch.controlFlag == 0)
                    break byteOrder;
            }
            localOutputStream.write(paramInt >>> 24 & 0xFF);
            localOutputStream.write(paramInt >>> 16 & 0xFF);
            localOutputStream.write(paramInt >>> 8 & 0xFF);
            localOutputStream.write(paramInt >>> 0 & 0xFF);
        }
        this.position += 4;
        if (this.tracing)
            trace(paramString1, paramString2, paramInt);
    }

    final void writeShort(int paramInt, String paramString1, String paramString2)
            throws IOException
    {
        OutputStream localOutputStream = this.buffer;
        // Only the low 16 bits are written, so 0x12345 comes out 45 23 little-endian.
        writePadding(2);
        if (this.littleEndian)
        {
            localOutputStream.write(paramInt >>> 0 & 0xFF);
            localOutputStream.write(paramInt >>> 8 & 0xFF);
            if (Dispatch.controlFlag != 0)
            {
                localOutputStream.write(paramInt >>> 8 & 0xFF);
                localOutputStream.write(paramInt >>> 0 & 0xFF);
            }
        }
        else
        {
            localOutputStream.write(paramInt >>> 8 & 0xFF);
            localOutputStream.write(paramInt >>> 0 & 0xFF);
        }
        this.position += 2;
        if (this.tracing)
            trace(paramString1, paramString2, paramInt);
    }

    final void writeByte(int paramInt, String paramString1, String paramString2)
            throws IOException
    {
        // OutputStream.write(int) keeps only the low eight bits, so 128 is written as 0x80 and 256
        // as 0; no padding is needed for one byte.
        this.buffer.write(paramInt);
        this.position += 1;
        if (this.tracing)
            trace(paramString1, paramString2, paramInt);
    }

    final void writeInt32(long paramLong, String paramString1, String paramString2)
            throws IOException
    {
        OutputStream localOutputStream = this.buffer;
        // Takes a long so unsigned values up to 0xFFFFFFFF can be passed; only the low 32 bits are
        // written, so -1L becomes FF FF FF FF while the trace shows the full long.
        writePadding(4);
        byteOrder:
        {
            if (this.littleEndian)
            {
                localOutputStream.write((int)(paramLong >>> 0 & 0xFF));
                localOutputStream.write((int)(paramLong >>> 8 & 0xFF));
                localOutputStream.write((int)(paramLong >>> 16 & 0xFF));
                localOutputStream.write((int)(paramLong >>> 24 & 0xFF));
                if (Dispatch.controlFlag == 0)
                    break byteOrder;
            }
            localOutputStream.write((int)(paramLong >>> 24 & 0xFF));
            localOutputStream.write((int)(paramLong >>> 16 & 0xFF));
            localOutputStream.write((int)(paramLong >>> 8 & 0xFF));
            localOutputStream.write((int)(paramLong >>> 0 & 0xFF));
        }
        this.position += 4;
        if (this.tracing)
            trace(paramString1, paramString2, paramLong);
    }

    final void writeInt64(long paramLong, String paramString1, String paramString2)
            throws IOException
    {
        // No padding here; callers that need eight-byte alignment go through writeAlignedInt64.
        OutputStream localOutputStream = this.buffer;
        byteOrder:
        {
            if (this.littleEndian)
            {
                localOutputStream.write((int)(paramLong >>> 0 & 0xFF));
                localOutputStream.write((int)(paramLong >>> 8 & 0xFF));
                localOutputStream.write((int)(paramLong >>> 16 & 0xFF));
                localOutputStream.write((int)(paramLong >>> 24 & 0xFF));

                localOutputStream.write((int)(paramLong >>> 32 & 0xFF));
                localOutputStream.write((int)(paramLong >>> 40 & 0xFF));
                localOutputStream.write((int)(paramLong >>> 48 & 0xFF));
                localOutputStream.write((int)(paramLong >>> 56 & 0xFF));
                if (Dispatch.controlFlag == 0)
                    break byteOrder;
            }
            localOutputStream.write((int)(paramLong >>> 56 & 0xFF));
            localOutputStream.write((int)(paramLong >>> 48 & 0xFF));
            localOutputStream.write((int)(paramLong >>> 40 & 0xFF));
            localOutputStream.write((int)(paramLong >>> 32 & 0xFF));

            localOutputStream.write((int)(paramLong >>> 24 & 0xFF));
            localOutputStream.write((int)(paramLong >>> 16 & 0xFF));
            localOutputStream.write((int)(paramLong >>> 8 & 0xFF));
            localOutputStream.write((int)(paramLong >>> 0 & 0xFF));
        }
        this.position += 8;
        if (this.tracing)
            trace(paramString1, paramString2, paramLong);
    }

    final void writeAlignedInt64(long paramLong, String paramString1, String paramString2)
            throws IOException
    {
        writePadding(8);
        writeInt64(paramLong, paramString1, paramString2);
    }

    final void writeAlignedShort(int paramInt, String paramString1, String paramString2)
            throws IOException
    {
        // Adds nothing beyond the two-byte padding that writeShort already does.
        writeShort(paramInt, paramString1, paramString2);
    }

    final void writeAlignedByte(int paramInt, String paramString1, String paramString2)
            throws IOException
    {
        writeByte(paramInt, paramString1, paramString2);
    }

    final void writeFloat(float paramFloat, String paramString1, String paramString2)
            throws IOException
    {
        // Sends the IEEE 754 bit pattern through writeInt, so a float is four-byte aligned and
        // ordered like an int; 1.0f is 0x3F800000.
        writeInt(Float.floatToIntBits(paramFloat), paramString1, paramString2);
    }

    final void writeDouble(double paramDouble, String paramString1, String paramString2)
            throws IOException
    {
        // The IEEE 754 bits go through writeAlignedInt64, so a double is eight-byte aligned; 1.0
        // is 0x3FF0000000000000.
        writeAlignedInt64(Double.doubleToLongBits(paramDouble), paramString1, paramString2);
    }

    final void writeRawShort(int paramInt)
            throws IOException
    {
        OutputStream localOutputStream = this.buffer;
        // Same padding and byte order as writeShort but never traces, so string writers can trace
        // a whole string once.
        writePadding(2);
        if (this.littleEndian)
        {
            localOutputStream.write(paramInt >>> 0 & 0xFF);
            localOutputStream.write(paramInt >>> 8 & 0xFF);
            if (Dispatch.controlFlag != 0)
            {
                localOutputStream.write(paramInt >>> 8 & 0xFF);
                localOutputStream.write(paramInt >>> 0 & 0xFF);
            }
        }
        else
        {
            localOutputStream.write(paramInt >>> 8 & 0xFF);
            localOutputStream.write(paramInt >>> 0 & 0xFF);
        }
        this.position += 2;
    }

    // Writes each character as a two-byte code unit
    final void writeWideString(String paramString1, String paramString2)
            throws IOException
    {
        // Writes only the UTF-16 code units, with no length and no terminator; a character outside
        // the Basic Multilingual Plane is already two chars in a Java String and comes out as two
        // units.
        int j = paramString1.length();
        for (int k = 0; k < j; k++)
            writeRawShort(paramString1.charAt(k));
        if (this.tracing)
        {
            String str2 = decryptString("");
            trace(str2, paramString2, paramString1);
        }
    }

    // Writes each character as a two-byte code unit, then the terminating NUL
    final void writeString(String paramString1, String paramString2)
            throws IOException
    {
        // For "ab" this writes four bytes of text and two zero bytes, six in all before any
        // padding.
        writeWideString(paramString1, paramString2);
        writeRawShort(0);
    }

    // Modified UTF-8 preceded by a two-byte big-endian length
    final void writeUtf8String(String paramString)
            throws IOException
    {
        OutputStream localOutputStream = this.buffer;
        // The first pass counts encoded bytes so the length can precede the data: 1 to 127 take
        // one byte, 0 and 128 to 2047 take two, the rest three; "aé" counts 1 + 2 = 3.
        int j = paramString.length();
        int k = 0;
        for (int m = 0; m < j; m++)
        {
            char ch = paramString.charAt(m);
            if ((ch >= 1) && (ch <= 127))
                k++;
            else if (ch > 2047)
                k += 3;
            else
                k += 2;
        }

        // The prefix is two bytes, so an encoding over 65535 bytes is rejected before anything is
        // written.
        if (k > 65535)
            throw new UTFDataFormatException();

        // The prefix is always big-endian whatever littleEndian says, and nothing here pads.
        localOutputStream.write(k >>> 8 & 0xFF);
        localOutputStream.write(k >>> 0 & 0xFF);

        for (int m = 0; m < j; m++)
        {
            char ch = paramString.charAt(m);
            if ((ch >= 1) && (ch <= 127))
            {
                localOutputStream.write(ch);
            }
            else if (ch > 2047)
            {
                // The three-byte form carries 4 + 6 + 6 bits; its two bytes beyond one per
                // character are counted into position here.
                localOutputStream.write(0xE0 | ch >> 12 & 0xF);
                localOutputStream.write(0x80 | ch >> 6 & 0x3F);
                localOutputStream.write(0x80 | ch >> 0 & 0x3F);
                this.position += 2;
            }
            else
            {
                // Character 0 also takes this branch and is written as C0 80, so the encoded text
                // holds no zero byte.
                localOutputStream.write(0xC0 | ch >> 6 & 0x1F);
                localOutputStream.write(0x80 | ch >> 0 & 0x3F);
                this.position += 1;
            }
        }
        // Adds one byte per character plus the two-byte prefix, so together with the extras above
        // position grows by exactly k + 2.
        this.position += j + 2;
    }

    void writeUuid(Uuid paramUuid, String paramString)
            throws IOException
    {
        // Uuid.writeTo is handed this writer and does the writing; this method only adds a trace
        // of the Uuid's string form.
        paramUuid.writeTo(this);
        if (this.tracing)
        {
            String str = decryptString("");
            trace(str, paramString, paramUuid.toString());
        }
    }

    final void writeConformantString(String paramString1, String paramString2)
            throws IOException
    {
        String str1 = new StringBuffer().append(decryptString("")).append(paramString2).toString();
        traceBegin(str1);
        String str2;
        String str3;
        // A non-null string gets three 32-bit header values, the length, twice the length and the
        // length again, then its code units with no terminator; "abc" gives 3, 6, 3 and six bytes
        // of text.
        if (paramString1 != null)
        {
            str2 = decryptString("");
            str3 = decryptString("");
            writeInt32(paramString1.length(), str2, str3);

            str2 = decryptString("");
            str3 = decryptString("");
            writeInt32(paramString1.length() * 2, str2, str3);

            str2 = decryptString("");
            str3 = decryptString("");
            writeInt32(paramString1.length(), str2, str3);

            writeWideString(paramString1, decryptString(""));
            if (Dispatch.controlFlag == 0)
            {
                traceEnd();
                return;
            }
        }

        // For null the header is 0, -1 and 0, with -1 going out as FF FF FF FF, and the empty wide
        // string adds no bytes, so only the header is written.
        str2 = decryptString("");
        str3 = decryptString("");
        writeInt32(0L, str2, str3);

        str2 = decryptString("");
        str3 = decryptString("");
        writeInt32(-1L, str2, str3);

        str2 = decryptString("");
        str3 = decryptString("");
        writeInt32(0L, str2, str3);

        str2 = decryptString("");
        writeWideString("", str2);

        traceEnd();
    }

    final void writeDate(Date paramDate, String paramString)
            throws IOException
    {
        // NDRStream.javaDateToComDate turns the date into a double written eight-byte aligned with
        // null labels; the readable date is then traced under paramString.
        writeDouble(NDRStream.javaDateToComDate(paramDate), null, null);
        String str = decryptString("");
        trace(str, paramString, new StringBuffer().append(paramDate).append("").toString());
    }

    private static String decryptString(String paramString)
    {
        // Each character is XORed with one of five fixed keys picked by its index mod 5, so
        // indexes 0 and 5 share a key; XOR undoes itself, so applying this twice returns the
        // input, and the length never changes.
        char[] arrayOfChar = paramString.toCharArray();
        int i = arrayOfChar.length;
        for (int j = 0; j < i; j++)
        {
            char c = arrayOfChar[j];
            int key;
            switch (j % 5)
            {
                case 0:
                    key = 0x40;
                    break;
                case 1:
                    key = 0x1B;
                    break;
                case 2:
                    key = 0x7B;
                    break;
                case 3:
                    key = 0x2C;
                    break;
                default:
                    key = 0x67;
                    break;
            }
            arrayOfChar[j] = (char)(c ^ key);
        }
        return new String(arrayOfChar);
    }
}
