package com.lantelio.jintegra;

import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * The state shared by PacketReader and PacketWriter: byte order, position
 * (alignment is relative to the start of the stream), alignment and tracing.
 */
abstract class NDRStream {
	/** the log used by the streams derived from another one */
	static PrintStream logStream;

	/** COM DATE 0.0 is midnight, 30 December 1899 */
	private static final LocalDateTime COM_EPOCH = LocalDateTime.of(1899, 12, 30, 0, 0);
	private static final double MS_PER_DAY = 86400000.0;

	boolean littleEndian;
	int position;
	boolean alignmentEnabled;
	boolean tracing;
	Object context;
	private PrintStream log;
	private int depth;

	NDRStream(boolean littleEndian, PrintStream log) {
		this.littleEndian = littleEndian;
		this.log = log;
		tracing = log != null;
		// logStream keeps the last non-null log given to any stream; all streams share it.
		if (log != null)
			logStream = log;
	}

	/**
	 * the number of padding bytes needed to bring position to a multiple of align
	 */
	int paddingFor(int align) {
		// Position 13 with align 8: 13 % 8 = 5, so 3 padding bytes.
		int v = position % align;
		return v == 0 ? 0 : align - v;
	}

	void traceBegin(String name) {
		if (tracing)
			log.println(indent() + name + " {");
		// depth is kept even when not tracing, so indentation is right if tracing is turned on
		// midway.
		depth++;
	}

	void traceEnd() {
		// Never goes below zero, so an extra traceEnd leaves the indent intact.
		if (depth > 0)
			depth--;
		if (tracing)
			log.println(indent() + "}");
	}

	void trace(String name, String type, String value) {
		if (tracing)
			log.println(indent() + position + ": " + name + " " + type + " = " + value);
	}

	void trace(String name, String type, int value) {
		if (tracing)
			trace(name, type, value + " (0x" + Integer.toHexString(value) + ")");
	}

	void trace(String name, String type, long value) {
		if (tracing)
			trace(name, type, value + " (0x" + Long.toHexString(value) + ")");
	}

	void trace(String name, String type, byte[] value) {
		if (tracing)
			trace(name, type, hex(value, 0, value.length));
	}

	/**
	 * dumps a whole PDU, 16 bytes a line
	 */
	void traceBytes(byte[] data) {
		if (!tracing || data == null)
			return;
		for (int i = 0; i < data.length; i += 16)
			log.println(indent() + Integer.toHexString(0x10000 + i).substring(1) + ": " + hex(data, i, Math.min(16, data.length - i)));
	}

	private String indent() {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < depth; i++)
			b.append("  ");
		return b.toString();
	}

	private static String hex(byte[] data, int offset, int len) {
		StringBuffer b = new StringBuffer();
		for (int i = offset; i < offset + len; i++)
			b.append(Integer.toHexString(0x100 + (data[i] & 0xff)).substring(1)).append(' ');
		return b.toString().trim();
	}

	/**
	 * builds a VT_DECIMAL value from its scale, sign byte and 96-bit magnitude
	 */
	static BigDecimal toBigDecimal(int scale, int sign, long hi32, long lo64) {
		// lo64 is read as unsigned: -1 gives 2^64 - 1. hi32 1, lo64 0 and scale 2 give 2^64 / 100.
		BigInteger v = BigInteger.valueOf(hi32 & 0xffffffffL).shiftLeft(64).add(new BigInteger(Long.toUnsignedString(lo64)));
		BigDecimal d = new BigDecimal(v, scale);
		// Any nonzero sign byte negates.
		return sign != 0 ? d.negate() : d;
	}

	/**
	 * a COM DATE (days since 30 December 1899, local time) as a java.util.Date
	 */
	static Date comDateToJavaDate(double date) {
		long days = (long)date;
		// The fraction is taken by absolute value and added forward, as COM counts negative days
		// with a positive time: -1.25 is 29 December 1899 at 06:00.
		long ms = Math.round(Math.abs(date - days) * MS_PER_DAY);
		LocalDateTime t = COM_EPOCH.plusDays(days).plus(ms, ChronoUnit.MILLIS);
		// Read as local time in the JVM's default zone, so the same DATE gives another instant
		// under another zone.
		return Date.from(t.atZone(ZoneId.systemDefault()).toInstant());
	}

	/**
	 * a java.util.Date as a COM DATE
	 */
	static double javaDateToComDate(Date date) {
		LocalDateTime t = LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
		long days = ChronoUnit.DAYS.between(COM_EPOCH.toLocalDate(), t.toLocalDate());
		// Nanoseconds are cut to whole milliseconds before dividing by the milliseconds in a day:
		// noon gives 0.5.
		double time = t.toLocalTime().toNanoOfDay() / 1000000 / MS_PER_DAY;
		// Before the epoch the time part is subtracted, the inverse of comDateToJavaDate: 29
		// December 1899 at 06:00 gives -1.25.
		return days < 0 ? days - time : days + time;
	}
}
