package com.lantelio.jintegra;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UTFDataFormatException;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A class for reading from an InputStream or byte[].
 */
final class PacketReader extends NDRStream {
	private InputStream source;

	String name;
	String getName() { return name; }
	PacketReader fromBytes(byte[] d) {
		PacketReader reader = new PacketReader(littleEndian, new ByteArrayInputStream(d), NDRStream.logStream);
		reader.context = context;
		return reader;
	}

	PacketReader(boolean le, InputStream in, PrintStream s) {
		super(le, s);
		source = in;
		littleEndian = le;
	}
	PacketReader(boolean le, InputStream in, PrintStream s, String n) {
		super(le, s);
		source = in;
		littleEndian = le;
		name = n;
	}

	/**
	 * reads the number of bytes available in the underlying input stream
	 */
	final int available() throws IOException {
		return source.available();
	}

	/**
	 * aligns the read index to a multiple of w
	 */
	final void align(int w) throws IOException {
		int v = position % w, n;
		if (v != 0 && (n = (w - v)) != 0) {
			byte[] d = new byte[n];
			readBytes(d, xorDecode(""));
		}
	}

	/**
	 * reads a Uuid from the stream.
	 */
	Uuid readUuid(String name, String type) throws IOException {
		if (alignmentEnabled)
			align(4);
		Uuid u = new Uuid(this);
		if (tracing)
			trace(name, type, u.toString());
		return u;
	}

	/**
	 * read a java.math.BigDecimal.
	 */
	BigDecimal readDecimal(String name) throws IOException {
		traceBegin(xorDecode("") + name);

		if (alignmentEnabled)
			align(8);

		short reserved = readShort(xorDecode(""), xorDecode(""));
		int scale = readByte(xorDecode(""), xorDecode(""));
		int sign = readByte(xorDecode(""), xorDecode(""));
		long hi32 = readUnsignedInt(xorDecode(""), xorDecode(""));
		long lo64 = readAlignedInt64(xorDecode(""), xorDecode(""));

		Log.log(Log.LEVEL_DEBUG, xorDecode("") + reserved);
		Log.log(Log.LEVEL_DEBUG, xorDecode("") + scale);
		Log.log(Log.LEVEL_DEBUG, xorDecode("") + sign);
		Log.log(Log.LEVEL_DEBUG, xorDecode("") + hi32);
		Log.log(Log.LEVEL_DEBUG, xorDecode("") + lo64);

		traceEnd();

		return NDRStream.toBigDecimal(scale, sign, hi32, lo64);
	}

	/**
	 * read a fixed length ASCII (ie, single byte) string
	 */
	String readFixedString(int len, String name) throws IOException {
		byte[] data = new byte[len];
		readBytes(data, null);
		String v = new String(data);
		if (tracing)
			trace(xorDecode(""), name, v);
		return v;
	}

	/**
	 * reads a set number of bytes
	 */
	final void readBytes(byte[] d, String name) throws IOException {
		readFully(d, 0, d.length, name);
	}

	/**
	 * reads into an array of bytes.  This method will block until the number of
	 * bytes requested has been read, end of file is detected, or an exception is
	 * thrown.
	 */
	final void readFully(byte[] d, int offset, int len, String name) throws IOException {
		InputStream in = source;
		int n = 0;
		while (true) {
			if (n >= len)
				break;
			int count = (in.read(d, offset + n, len - n));
			if (count < 0)
				throw new EOFException();
			n += count;
		}
		position += len;
		if (tracing && name != null) {
			byte[] nd = new byte[len];
			System.arraycopy(d, offset, nd, 0, len);
			trace(xorDecode(""), name, nd);
		}
	}

	/**
	 * reads a boolean stored in a single byte, aligned on a 2 byte boundary
	 */
	final boolean readBoolean() throws IOException {
		if (alignmentEnabled)
			align(2);

		int ch = source.read();
		if (ch < 0)
			throw new EOFException();
		position++;
		return (ch != 0);
	}

	////////////////////////////////
	//
	// reading primitives
	//
	////////////////////////////////

	/**
	 * reads signed long word (LWord/DWord/long)
	 */
	final int readInt(String name, String type) throws IOException {
		if (alignmentEnabled)
			align(4);

		InputStream in = source;
		int ch1 = in.read();
		int ch2 = in.read();
		int ch3 = in.read();
		int ch4 = in.read();
		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();
		int v = 0;
		if (littleEndian) {
			v = ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
			if (Dispatch.controlFlag != 0)
				v = ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
		} else
			v = ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
		position += 4;
		trace(name, type, v);
		return v;
	}

	/**
	 * reads signed word (Word/short)
	 */
	final short readShort(String name, String type) throws IOException {
		if (alignmentEnabled)
			align(2);

		InputStream in = source;
		int ch1 = in.read();
		int ch2 = in.read();
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		short v = 0;
		if (littleEndian) {
			v = (short)((ch2 << 8) + (ch1 << 0));
			if (Dispatch.controlFlag != 0)
				v = (short)((ch1 << 8) + (ch2 << 0));
		} else
			v = (short)((ch1 << 8) + (ch2 << 0));
		position += 2;
		trace(name, type, v);
		return v;
	}

	/**
	 * reads a 32 bit float
	 */
	final float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt(null, null));
	}

	/**
	 * reads signed byte
	 */
	final int readByte(String name, String type) throws IOException {
		int ch = source.read();
		if (ch < 0)
			throw new EOFException();
		position++;
		trace(name, type, ch);
		return (byte)ch;
	}

	/**
	 * reads char (Word/char)
	 */
	final char readChar() throws IOException {
		InputStream in = source;
		int ch1 = in.read();
		int ch2 = in.read();
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		position += 2;
		if (littleEndian)
			return (char)((ch2 << 8) + (ch1 << 0));
		return (char)((ch1 << 8) + (ch2 << 0));
	}

	/**
	 * reads unsigned long word (ULWord/ULONG/unsigned long)
	 */
	final long readUnsignedInt(String name, String type) throws IOException {
		if (alignmentEnabled)
			align(4);

		InputStream in = source;
		long ch1 = in.read();
		long ch2 = in.read();
		long ch3 = in.read();
		long ch4 = in.read();
		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();
		long v = 0;
		if (littleEndian) {
			v = ((ch4 << 24) | (ch3 << 16) | (ch2 << 8) | (ch1 << 0));
			if (Dispatch.controlFlag != 0)
				v = ((ch1 << 24) | (ch2 << 16) | (ch3 << 8) | (ch4 << 0));
		} else
			v = ((ch1 << 24) | (ch2 << 16) | (ch3 << 8) | (ch4 << 0));
		position += 4;
		trace(name, type, v);
		return v;
	}

	/**
	 * reads unsigned word (UWord/USHORT/unsigned short)
	 */
	final int readUnsignedShort(String name, String type) throws IOException {
		if (alignmentEnabled)
			align(2);

		InputStream in = source;
		int ch1 = in.read();
		int ch2 = in.read();
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		int v = 0;
		if (littleEndian) {
			v = ((ch2 << 8) + (ch1 << 0));
			if (Dispatch.controlFlag != 0)
				v = ((ch1 << 8) + (ch2 << 0));
		} else
			v = ((ch1 << 8) + (ch2 << 0));
		position += 2;
		trace(name, type, v);
		return v;
	}

	/**
	 * reads unsigned byte (octet/UCHAR)
	 */
	final int readUnsignedByte(String name, String type) throws IOException {
		int ch = source.read();
		if (ch < 0)
			throw new EOFException();
		position++;
		trace(name, type, ch);
		return ch;
	}

	/**
	 * reads Utf string
	 */
	final String readUtf(DataInput in) throws IOException {
		boolean cr = Dispatch.controlFlag != 0;
		int utflen = in.readUnsignedShort();
		int i = 0, y = 0;
		char str[] = new char[utflen];
		while (true) {
			if (i < utflen) {
				int c = in.readUnsignedByte();
				switch (c >> 4) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
						// 0xxxxxxx
						i++;
						str[y++] = (char)c;
						if (cr)
							break;
						continue;
					case 12:
					case 13:
						i += 2;
						if (i > utflen)
							throw new UTFDataFormatException();
						int t2 = in.readUnsignedByte();
						if ((t2 & 0xC0) != 0x80)
							throw new UTFDataFormatException();
						str[y++] = (char)(((c & 0x1F) << 6) | ((t2 & 0x3F) << 0));
						if (cr)
							break;
						continue;
					case 14:
						// 1110 xxxx 10xx xxxx 10xx xxxx
						i += 3;
						if (i > utflen)
							throw new UTFDataFormatException();
						int t0 = in.readUnsignedByte();
						int t1 = in.readUnsignedByte();
						if (((t0 & 0xC0) != 0x80) || ((t1 & 0xC0) != 0x80))
							throw new UTFDataFormatException();
						str[y++] = (char)(((c & 0x0F) << 12) | ((t0 & 0x3F) << 6) | ((t1 & 0x3F) << 0));
						if (cr)
							break;
						continue;
					default:
						// 10xxxxxx,1111xxxx
						throw new UTFDataFormatException();
				}
			}
			// The number of chars produced may be less than utflen
			return new String(str, 0, y);
		}
	}

	/**
	 * skips over the given number of bytes in the stream, repeating
	 * the skip until the requested number of bytes has been skipped.
	 */
	final int skipBytes(int n) throws IOException {
		InputStream in = source;
		int total = 0;
		while (total < n) {
			int skipped = (int) in.skip(n - total);
			if (skipped <= 0) {
				if (in.read() < 0)
					throw new EOFException();
				skipped = 1;
			}
			total += skipped;
		}
		position += n;
		return n;
	}

	/**
	 * reads an unsigned long (i.e. 32bit) value at the nominated offset
	 * within the passed in byte array.
	 */
	static long unsignedIntAt(boolean littleEndian, byte[] packet, int offset) {
		long ch1 = packet[offset + 0] & 0xff;
		long ch2 = packet[offset + 1] & 0xff;
		long ch3 = packet[offset + 2] & 0xff;
		long ch4 = packet[offset + 3] & 0xff;
		if (littleEndian) {
			long ret = ((ch4 << 24) | (ch3 << 16) | (ch2 << 8) | (ch1 << 0));
			if (Dispatch.controlFlag != 0)
				ret = ((ch1 << 24) | (ch2 << 16) | (ch3 << 8) | (ch4 << 0));
			return ret;
		} else
			return ((ch1 << 24) | (ch2 << 16) | (ch3 << 8) | (ch4 << 0));
	}

	/**
	 * Read a unicode string preceded by three 32bit values, the first giving its length
	 */
	String readWideString(String name) throws IOException {
		boolean cr = Dispatch.controlFlag != 0;
		traceBegin(xorDecode(""));
		StringBuffer b = new StringBuffer();
		long count = readUnsignedInt(xorDecode(""), xorDecode(""));
		readUnsignedInt(xorDecode(""), xorDecode(""));
		readUnsignedInt(xorDecode(""), xorDecode(""));
		for (int i = 0; true; i++) {
			if (i >= count)
				break;
			b.append((char)readUnsignedShort(null, null));
			if (cr)
				break;
		}
		trace(xorDecode(""), name, b.toString());
		traceEnd();
		return b.toString();
	}

	/**
	 * Read an ASCII '\0' terminated primitive string
	 */
	String readCString(String name) throws IOException {
		boolean cr = Dispatch.controlFlag != 0;
		traceBegin(xorDecode(""));
		StringBuffer b = new StringBuffer();
		for (int ch = source.read(); true; ch = source.read()) {
			if (ch < 0)
				throw new EOFException();
			position++;
			if (ch == 0)
				break;
			b.append((char)ch);
			if (cr)
				break;
		}
		trace(xorDecode(""), name, b.toString());
		traceEnd();
		return b.toString();
	}

	/**
	 * Read a sequence of unicode 2 byte characters terminated by a zero character
	 */
	String readWideCString(String name) throws IOException {
		boolean cr = Dispatch.controlFlag != 0;
		StringBuffer b = new StringBuffer();
		for (int i = readUnsignedShort(null, null); true; i = readUnsignedShort(null, null)) {
			if (i == 0)
				break;
			b.append((char)i);
			if (cr)
				break;
		}
		trace(xorDecode(""), name, b.toString());
		return b.toString();
	}

	/**
	 * Read an packed array of unicode char.
	 */
	String readChars(String name, int count) throws IOException {
		boolean cr = Dispatch.controlFlag != 0;
		StringBuffer b = new StringBuffer();
		for (int i = 0; true; i++) {
			if (i >= count)
				break;
			b.append((char)readUnsignedShort(null, null));
			if (cr)
				break;
		}
		trace(xorDecode(""), name, b.toString());
		return b.toString();
	}

	/**
	 * Reads a signed 64 bit 'hyper' integer.
	 */
	long readInt64(String name, String type) throws IOException {
		long ch1 = source.read();
		long ch2 = source.read();
		long ch3 = source.read();
		long ch4 = source.read();
		long ch5 = source.read();
		long ch6 = source.read();
		long ch7 = source.read();
		long ch8 = source.read();
		if ((ch1 | ch2 | ch3 | ch4 | ch5 | ch6 | ch7 | ch8) < 0)
			throw new EOFException();
		long v = 0;
		if (littleEndian) {
			v = ((ch8 << 56) | (ch7 << 48) | (ch6 << 40) | (ch5 << 32) | (ch4 << 24) | (ch3 << 16) | (ch2 << 8)
					| (ch1 << 0));
			if (Dispatch.controlFlag != 0)
				v = ((ch1 << 56) | (ch2 << 48) | (ch3 << 40) | (ch4 << 32) | (ch5 << 24) | (ch6 << 16) | (ch7 << 8)
						| (ch8 << 0));
		} else
			v = ((ch1 << 56) | (ch2 << 48) | (ch3 << 40) | (ch4 << 32) | (ch5 << 24) | (ch6 << 16) | (ch7 << 8)
					| (ch8 << 0));
		position += 8;
		trace(name, type, v);
		return v;
	}

	/**
	 * reads a signed 64 bit 'hyper' integer value aligned on an 8-byte boundary.
	 */
	long readAlignedInt64(String name, String type) throws IOException {
		align(8);
		return readInt64(name, type);
	}

	/**
	 * read and log a loggable float
	 */
	final float readLoggedFloat(String name, String type) throws IOException {
		float d = Float.intBitsToFloat(readInt(null, null));
		trace(name, type, d + "");
		return d;
	}

	/**
	 * read and log a loggable double
	 */
	final double readLoggedDouble(String name, String type) throws IOException {
		double d = Double.longBitsToDouble(readAlignedInt64(null, null));
		trace(name, type, d + "");
		return d;
	}

	/**
	 * read a com date
	 */
	final Date readDate(String name) throws IOException {
		Date d = NDRStream.comDateToJavaDate(readLoggedDouble(null, null));
		trace(xorDecode(""), name, d.toString());
		return d;
	}
	private static String xorDecode(String s) {
		char[] r = s.toCharArray();
		int len = r.length;
		for (int i = 0; i < len; i++) {
			switch (i % 5) {
				case 0:
				r[i] = (char) (r[i] ^ 29);
				break;
				case 1:
				r[i] = (char) (r[i] ^ 123);
				break;
				case 2:
				r[i] = (char) (r[i] ^ 14);
				break;
				case 3:
				r[i] = (char) (r[i] ^ 76);
				break;
				default:
				r[i] = (char) (r[i] ^ 86);
				break;
			}
		}
		return new String(r);
	}
}
