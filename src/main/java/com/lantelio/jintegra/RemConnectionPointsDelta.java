/*
 * Carries two lists of 64-bit values, added and removed, with a cookie and a count, for remote
 * call opnum 2. writeRequestBody and readPoints share one layout: the cookie, the count, both list
 * sizes, then each list as two 32-bit values followed by its entries. readPoints switches the
 * reader to little-endian and rebuilds both vectors. readResponseBody reads only a cookie, flags
 * and an hresult back into fields, and writeWithRef writes the cookie, a zero short and one 32-bit
 * value.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
	Low-level remote procedure call request/reply object.
	@exclude
 */
class RemConnectionPointsDelta extends Rpc
{
	/**
	 * Elements must be Long, because writeRequestBody casts each one; any other type throws
	 * ClassCastException.
	 */
	Vector added;
	Vector removed;
	long cookie;
	int flags;
	/**
	 * Set only by readResponseBody; nothing in this class checks it.
	 */
	long hresult;
	int count;

	public Vector getAdd()
	{
		return added;
	}
	public Vector getDel()
	{
		return removed;
	}

	// Property getter
	long getCookie()
	{
		return cookie;
	}
	// Property setter
	void setCookie(long cookie)
	{
		this.cookie = cookie;
	}

	/**
	 * The vectors are stored as given, and writeRequestBody calls size() on them, so passing null
	 * here fails later.
	 */
	RemConnectionPointsDelta(Vector added, Vector removed, long cookie,
							 int count)
	{
		this.added = added;
		this.removed = removed;
		this.cookie = cookie;
		this.count = count;
	}
	RemConnectionPointsDelta()
	{
		added = new Vector();
		removed = new Vector();
	}

	String getCallName()
	{
		return decode("");
	}
	void readPoints(PacketReader reader)
		throws IOException
	{
		// The flag is set on the shared reader and stays set after this method returns.
		reader.littleEndian = true;
		reader.traceBegin(decode(""));
		added = new Vector();
		removed = new Vector();
		cookie = reader.readAlignedInt64(decode(""), decode(""));
		count = reader.readUnsignedShort(decode(""), decode(""));
		// Both list counts are unsigned shorts, so each list holds at most 65535 entries on this
		// path.
		final int addedCount = reader.readUnsignedShort(decode(""), decode(""));
		final int removedCount = reader.readUnsignedShort(decode(""), decode(""));
		// These two ints are skipped; the loop below trusts addedCount from the header rather than
		// any size carried here.
		reader.readUnsignedInt(decode(""), decode(""));
		reader.readUnsignedInt(decode(""), decode(""));
		reader.traceBegin(decode(""));
		for (int index = 0; index < addedCount; ++index)
		{
			long value = reader.readAlignedInt64(decode(""), decode(""));
			added.addElement(new Long(value));
		}
		reader.traceEnd();
		// Same pair of skipped ints before the removed list, whose length comes from removedCount.
		reader.readUnsignedInt(decode(""), decode(""));
		reader.readUnsignedInt(decode(""), decode(""));
		reader.traceBegin(decode(""));
		reader.traceBegin(decode(""));
		for (int index = 0; index < removedCount; index++)
		{
			long value = reader.readAlignedInt64(decode(""), decode(""));
			removed.addElement(new Long(value));
		}
		reader.traceEnd();
		reader.traceEnd();
	}

	void writeRequestBody(PacketWriter stream)
		throws IOException
	{
		stream.traceBegin(decode(""));
		{
			stream.writeAlignedInt64(cookie, decode(""), decode(""));
			stream.writeAlignedShort(count, decode(""), decode(""));
			stream.writeAlignedShort(added.size(), decode(""),
				decode(""));
			stream.writeAlignedShort(removed.size(),
				decode(""), decode(""));
			// A value from nextCallId and the list size take the two 32-bit slots that readPoints
			// skips before each list.
			stream.writeInt32(stream.nextCallId(), decode(""), decode(""));
			stream.writeInt32(added.size(), decode(""), decode(""));
			stream.traceBegin(decode(""));
			{
				Enumeration enumeration = added.elements();
				while (enumeration.hasMoreElements())
				{
					// The unboxing cast is where a non-Long element would fail.
					long value = ((Long) enumeration.nextElement())
						.longValue();
					stream.writeAlignedInt64(value, decode(""), decode(""));
				}
			}
			stream.traceEnd();
			stream.writeInt32(stream.nextCallId(), decode(""), decode(""));
			stream.writeInt32(removed.size(), decode(""), decode(""));
			stream.traceBegin(decode(""));
			{
				Enumeration enumeration = removed.elements();
				while (enumeration.hasMoreElements())
				{
					long value = ((Long) enumeration.nextElement())
						.longValue();
					stream.writeAlignedInt64(value, decode(""), decode(""));
				}
			}
			stream.traceEnd();
		}
		stream.traceEnd();
	}

	void readResponseBody(PacketReader reader)
		throws IOException
	{
		reader.traceBegin(decode(""));
		{
			cookie = reader.readAlignedInt64(decode(""), decode(""));
			flags = reader.readUnsignedShort(decode(""), decode(""));
			hresult = reader.readUnsignedInt(decode(""), decode(""));
		}
		reader.traceEnd();
	}

	void writeWithRef(PacketWriter stream, long value)
		throws IOException
	{
		stream.traceBegin(decode(""));
		{
			stream.writeAlignedInt64(cookie, decode(""), decode(""));
			stream.writeAlignedShort(0, decode(""), decode(""));
			// Unlike the other writers, this sends a zero short in place of the count and one
			// caller-supplied 32-bit value, with no lists.
			stream.writeInt32(value, decode(""), decode(""));
		}
		stream.traceEnd();
	}

	int getOpnum()
	{
		return 2;
	}

	// Decodes an obfuscated string literal
	private static String decode(String s)
	{
		char[] c = s.toCharArray();
		// Same XOR scheme as the other request classes, with its own five keys.
		for (int i = 0, l = c.length; i < l; ++i)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 69;
				break;
			case 1:
				key = 124;
				break;
			case 2:
				key = 48;
				break;
			case 3:
				key = 15;
				break;
			default:
				key = 92;
				break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c);
	}
}
