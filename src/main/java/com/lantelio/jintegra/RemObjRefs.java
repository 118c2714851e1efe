/*
 * Remote call opnum 3 that sends the bind header followed by one 32-bit count. readResponseBody
 * walks the whole reply without keeping anything: two leading ints, a size, that many int pairs,
 * that many StdObjRef entries, then two trailing ints. Its only effects are advancing the reader
 * and throwing IOException on a bad read.
 */
package com.lantelio.jintegra;

import java.io.IOException;

/**
	  Low-level remote procedure call request/reply object.
      @exclude

   */
class RemObjRefs
	extends Rpc
{
	int count;

	/**
	 * Declares IOException, although the body only stores the count.
	 */
	RemObjRefs(int count)
		throws IOException
	{
		this.count = count;
	}

	String getCallName()
	{
		return decode("");//NOI18N
	}

	void writeRequestBody(PacketWriter stream)
		throws IOException
	{
		stream.traceBegin(decode(""));

		writeBindRequest(stream);

		stream.writeInt32(count, decode(""),//NOI18N
			decode(""));//NOI18N

		stream.traceEnd();
	}

	void readResponseBody(PacketReader reader)
		throws IOException
	{
		reader.traceBegin(decode(""));//NOI18N

		readBindResponse(reader);

		reader.readUnsignedInt(decode(""),//NOI18N
			decode(""));//NOI18N
		reader.readUnsignedInt(decode(""),//NOI18N
			decode(""));//NOI18N
		// Read as unsigned 32-bit into a long; this single size drives both loops below.
		long size = reader.readUnsignedInt(decode(""),//NOI18N
			decode(""));//NOI18N
		for (long i = 0; i < size; i++)
		{

			reader.readUnsignedInt(decode(""),//NOI18N
				decode(""));//NOI18N
			reader.readUnsignedInt(decode(""),//NOI18N
				decode(""));//NOI18N
		}

		// Each StdObjRef is built only to consume its bytes, and the object is discarded.
		for (long j = 0; j < size; j++)
			new StdObjRef(false,
				false, reader);

		// Two trailing ints are consumed so the reader ends at the close of the reply.
		reader.readUnsignedInt(decode(""),//NOI18N
			decode(""));//NOI18N
		reader.readUnsignedInt(decode(""),//NOI18N
			decode(""));//NOI18N

		reader.traceEnd();
	}

	int getOpnum()
	{
		return 3;
	}

	// Decodes an obfuscated string literal
	private static String decode(String s)
	{
		char[] c = s.toCharArray();
		for (int i = 0, l = c.length; i < l; ++i)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 2;
				break;
			case 1:
				key = 45;
				break;
			case 2:
				key = 112;
				break;
			case 3:
				key = 44;
				break;
			default:
				key = 21;
				break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c);
	}
}
