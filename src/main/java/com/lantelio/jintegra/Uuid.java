/*
 * Represents a 16-byte identifier built from text, from packet or data-stream bytes, or freshly
 * from the clock, a shared counter and a node value taken from the local address. Text-built
 * instances keep only the lowercased interned string, and writeTo splits it into fields on first
 * use. The other constructors call toString, which formats the fields into text once and interns
 * it. equals compares that interned text by reference, and getBytes caches the encoding that
 * writeTo produces.
 */
package com.lantelio.jintegra;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Random;

public final class Uuid {

	private long timeLow;
	// 4 bytes

	private int timeMid;
	// 2 bytes
	private int timeHi;
	// 2 bytes

	private int clockSeqHi;
	// 1 byte
	private int clockSeqLo;
	// 1 byte

	private int[] nodeBytes = null;
	// 6 bytes

	private int hash;
	private static int[] localNode = new int[6];
	private static String localTag;

	static {
		// The node takes up to six leading bytes of the local host address, so an IPv4 address
		// fills four bytes and leaves two zero. Any failure substitutes random bytes.
		byte[] ip = new byte[6];

		try {
			byte[] address = InetAddress.getLocalHost().getAddress();
			System.arraycopy(address, 0, ip, 0, Math.min(address.length, ip.length));
		}
		catch (Throwable t) {
			Log.info(Messages.translate(Messages.CANNOT_GENERATE_UUIDS_USING_IP_ADDRESS, t));
			new Random().nextBytes(ip);
		}

		for (int i = 0; i < ip.length && i < localNode.length; i++) {
			// Masking turns signed bytes unsigned, for example byte -1 becomes 255.
			localNode[i] = (int) (ip[i]) & 0x000000FF;
		}

		StringBuffer string = new StringBuffer();
		for (int i = 0; i < localNode.length; i++) {
			if (localNode[i] < 16) {
				string.append("");
			}
			string.append(Integer.toHexString(localNode[i] & 0x000000FF));
		}
		// Formatted once, so every generated instance reuses this node text instead of rebuilding
		// it.
		localTag = string.toString();

		useOldFormat = false;
		// Read once for the whole class, this decides whether toString delegates to oldToString
		// for any instance whose text is still unset.
		useOldFormat = RuntimeSettings.isOldUuidFormat();
	}

	/**
	 * Parses the hex digits in [from, to), for example offsets 9 to 13 give the time-mid field;
	 * non-hex input throws NumberFormatException.
	 */
	private static final int parseHexPart(String string, int from, int to) {
		return Integer.parseInt(string.substring(from, to), 16);
	}

	public Uuid(String string) {
		// Only text and hash are set here, and nodeBytes stays null so writeTo knows it must parse
		// the fields later. Lowercasing lets inputs differing only in case share one interned
		// string.
		text = string.toLowerCase().intern(); // ensure immutable and shared
		hash = text.hashCode();
	}

	Uuid(PacketReader mu) throws IOException {
		timeLow = mu.readUnsignedInt(null, null);
		timeMid = mu.readUnsignedShort(null, null);
		timeHi = mu.readUnsignedShort(null, null);

		clockSeqHi = mu.readUnsignedByte(null, null);
		clockSeqLo = mu.readUnsignedByte(null, null);

		byte[] node = new byte[6];
		// ByteArrayInputStream.read returns each byte as 0 to 255, giving the node the same
		// unsigned form as the fixed-width reads.
		mu.readBytes(node, null);

		ByteArrayInputStream in = new ByteArrayInputStream(node);
		nodeBytes = new int[6];
		for (int i = 0; i < nodeBytes.length; i++) {
			nodeBytes[i] = in.read();
		}

		hash = toString().hashCode();
	}

	Uuid(DataInputStream in) throws IOException {
		// Masking keeps the 32 bits unsigned, so a read of -1 is stored as 4294967295.
		timeLow = in.readInt() & 0xFFFFFFFFL;
		timeMid = in.readUnsignedShort();
		timeHi = in.readUnsignedShort();

		clockSeqHi = in.readUnsignedByte();
		clockSeqLo = in.readUnsignedByte();

		nodeBytes = new int[6];
		for (int i = 0; i < nodeBytes.length; i++) {
			// Unlike the fixed-width reads above, read() yields -1 at end of stream instead of
			// throwing.
			nodeBytes[i] = in.read();
		}

		hash = toString().hashCode();
	}

	static byte[] bytesOf(String string) throws IOException {
		return new Uuid(string).getBytes();
	}

	byte[] cachedBytes;

	/**
	 * The first call encodes through writeTo, which may also parse text. Later calls return the
	 * same cached array to every caller.
	 */
	byte[] getBytes() throws IOException {
		if (cachedBytes == null) {
			PacketWriter ms = new PacketWriter(true, null);
			writeTo(ms);
			cachedBytes = ms.getBytes();
		}
		return cachedBytes;
	}

	private static Object lock = new Object();
	private static int counter = 0;

	public Uuid() {
		long timeMS = System.currentTimeMillis();

		int sequence;

		synchronized (lock) {
			// Wrapping at 0x4000 back to 1 keeps the sequence within 14 bits, so 0 is issued only
			// on the first call.
			if (counter >= 0x00004000) {
				counter = 1;
			}
			sequence = counter++;
		}

		// The millisecond time is split into its low 32 bits, the next 16 and the next 12. For
		// example, 0x18A12345678 gives timeLow 0x12345678, timeMid 0x18A and timeHi 0.
		timeLow = timeMS & 0x00000000FFFFFFFFl;
		timeMid = (int) (timeMS >>> 32 & 0x0000FFFF);
		timeHi = (int) (timeMS >>> 48 & 0x0FFF);

		timeHi |= 0x1000; // set version 1

		// For sequence 0x1234, clockSeqLo is 0x34 and clockSeqHi is 0x12 with 0x80 ORed in, giving
		// 0x92, so its top two bits hold the variant pattern 10.
		clockSeqLo = sequence & 0x000000FF;
		clockSeqHi = sequence >>> 8 & 0x3f;
		clockSeqHi |= 0x80;

		// Sharing the array itself lets the formatters detect it by identity and append the
		// precomputed localTag.
		nodeBytes = localNode;

		hash = toString().hashCode();
	}

	static boolean useOldFormat;

	/**
	 * Chooses a prefix from each field's hex length, then appends the clock bytes and node digits.
	 * The result is interned into text, so later calls return it directly.
	 */
	public String oldToString() {
		if (text != null) {
			return text;
		}

		StringBuffer sb = new StringBuffer(36);

		StringBuffer bs = new StringBuffer(Long.toHexString(timeLow));
		switch (bs.length()) {
			case 7:
				bs.insert(0, "");
				break;
			case 6:
				bs.insert(0, decode(""));
				break;
			case 5:
				bs.insert(0, decode(""));
				break;
			case 4:
				bs.insert(0, decode(""));
				break;
			case 3:
				bs.insert(0, decode(""));
				break;
			case 2:
				bs.insert(0, decode(""));
				break;
			case 1:
				bs.insert(0, decode(""));
				break;
		}
		sb.append(bs + "");

		bs = new StringBuffer(Integer.toHexString(timeMid));
		switch (bs.length()) {
			case 3:
				bs.insert(0, "");
				break;
			case 2:
				bs.insert(0, decode(""));
				break;
			case 1:
				bs.insert(0, decode(""));
				break;
		}
		sb.append(bs + "");

		bs = new StringBuffer(Integer.toHexString(timeHi));
		switch (bs.length()) {
			case 3:
				bs.insert(0, "");
				break;
			case 2:
				bs.insert(0, decode(""));
				break;
			case 1:
				bs.insert(0, decode(""));
				break;
		}
		sb.append(bs + "");

		bs = new StringBuffer(Integer.toHexString(clockSeqHi));
		if (bs.length() == 1) {
			bs.insert(0, "");
		}
		sb.append(bs);

		bs = new StringBuffer(Integer.toHexString(clockSeqLo));
		if (bs.length() == 1) {
			bs.insert(0, "");
		}
		sb.append(bs + "");

		if (nodeBytes == localNode) {
			sb.append(localTag);
		}
		else {
			for (int i = 0; i < nodeBytes.length; i++) {
				if (nodeBytes[i] < 16) {
					sb.append("");
				}
				sb.append(Integer.toHexString(nodeBytes[i] & 0x000000FF));
			}
		}

		return text = sb.toString().intern(); // ensure immutable and shared
	}

	private String text;

	public String toString() {
		if (text != null) {
			return text;
		}

		if (useOldFormat) {
			return oldToString();
		}

		// 01234567890123456789012345678901234567
		// { XXXXXXXX - XXXX - XXXX - XX - XX - XXXXXXXXXXXX }

		char[] result = { };

		// Each field's hex digits are right-aligned by copying them to end at offsets 8, 13, 18,
		// 21 and 23. For example, timeMid 0x18a ("18a") starts at 10.
		char[] bs = Long.toHexString(timeLow).toCharArray();
		System.arraycopy(bs, 0, result, 8 - bs.length, bs.length);

		bs = Integer.toHexString(timeMid).toCharArray();
		System.arraycopy(bs, 0, result, 13 - bs.length, bs.length);

		bs = Integer.toHexString(timeHi).toCharArray();
		System.arraycopy(bs, 0, result, 18 - bs.length, bs.length);

		bs = Integer.toHexString(clockSeqHi).toCharArray();
		System.arraycopy(bs, 0, result, 21 - bs.length, bs.length);

		bs = Integer.toHexString(clockSeqLo).toCharArray();
		System.arraycopy(bs, 0, result, 23 - bs.length, bs.length);

		if (nodeBytes == localNode) {
			bs = localTag.toCharArray();
			System.arraycopy(bs, 0, result, 24, bs.length);
		}
		else {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < nodeBytes.length; i++) {
				if (nodeBytes[i] < 16) {
					sb.append("");
				}
				sb.append(Integer.toHexString(nodeBytes[i] & 0x000000FF));
			}
			bs = sb.toString().toCharArray();
			System.arraycopy(bs, 0, result, 24, bs.length);
		}

		return text = new String(result).intern(); // ensure immutable and shared
	}

	final void writeTo(PacketWriter ms) throws IOException {
		// Expects the dashed layout at fixed offsets: both clock bytes are adjacent at 19 to 23,
		// and node byte i comes from 24+2i, so byte 2 is read from 28 to 30.
		if (nodeBytes == null) {
			// this is a lazy instanced Uuid, split the string into parts

			timeLow = Long.valueOf(text.substring(0, 8), 16).longValue();
			timeMid = parseHexPart(text, 9, 13);
			timeHi = parseHexPart(text, 14, 18);
			clockSeqHi = parseHexPart(text, 19, 21);
			clockSeqLo = parseHexPart(text, 21, 23);

			nodeBytes = new int[6];
			for (int i = 0; i < nodeBytes.length; i++) {
				nodeBytes[i] = parseHexPart(text, 24 + (i * 2), 24 + (i * 2) + 2);
			}
		}

		// The fixed order of 4, 2, 2, 1, 1 and six node bytes gives 16 bytes in total.
		ms.writeInt32(timeLow, null, null);
		ms.writeShort(timeMid, null, null);
		ms.writeShort(timeHi, null, null);

		ms.writeByte(clockSeqHi, null, null);
		ms.writeByte(clockSeqLo, null, null);

		for (int i = 0; i < nodeBytes.length; i++) {
			ms.writeByte(nodeBytes[i], null, null);
		}
	}

	public int hashCode() {
		return hash;
	}

	/**
	 * Because text is interned, reference comparison matches identical strings, so an id read from
	 * bytes equals a text-built id only if its formatted text is the same string.
	 */
	public boolean equals(Object obj) {
		return ((Uuid) obj).text == text;
	}
	private static String decode(String s){char[] c=s.toCharArray();
        int len=c.length;
        for(int i=0;i<len;i++){switch(i%5){case 0:c[i]^=21;break;case 1:c[i]^=45;break;case 2:c[i]^=29;break;case 3:c[i]^=22;break;default:c[i]^=62;break;}}
        return new String(c);
    }

	
}
