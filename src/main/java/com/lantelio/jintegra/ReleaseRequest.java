/*
 * Builds and parses one remote call, opnum 4, that sends an interface id with a reference count
 * and checks the returned status. writeRequestBody writes the inherited bind header, fixed values
 * and a single entry inside nested trace sections. readResponseBody reads the bind reply, skips
 * one value and throws on a non-zero result.
 */
package com.lantelio.jintegra;

import java.io.IOException;

/**
	  Low-level remote procedure call request/reply object that adjusts
      remote reference counts.
      @exclude
 */
class ReleaseRequest
	extends Rpc
{
	Uuid iid;
	int refs;

	ReleaseRequest(Uuid iid, int refs)
	{
		this.iid = iid;
		this.refs = refs;
	}

	String getCallName()
	{
		return decode("");//NOI18N
	}

	void writeRequestBody(PacketWriter stream)
		throws IOException
	{

		stream.traceBegin(decode(""));//NOI18N

		writeBindRequest(stream);

		// The literal 1, written as a short and then as a 32-bit int, is fixed; exactly one entry
		// of iid, refs and 0 follows it.
		stream.writeAlignedShort(1, decode(""),//NOI18N
			decode(""));//NOI18N

		stream.writeInt32(1L, decode(""),//NOI18N
			decode(""));//NOI18N

		stream.traceBegin(decode(""));//NOI18N

		Log
			.log(
				3,
				new StringBuffer()
					.append(decode(""))//NOI18N
					.append(refs)
					.append(decode(""))//NOI18N
					.append(iid)
					.toString());
		stream.writeUuid(iid, decode(""));//NOI18N

		stream.writeInt32(refs, decode(""),//NOI18N
			decode(""));//NOI18N

		stream.writeInt32(0L, decode(""),//NOI18N

			decode(""));//NOI18N

		// These two calls close the inner and the outer trace sections opened above, in reverse
		// order.
		stream.traceEnd();
		stream.traceEnd();
	}

	void readResponseBody(PacketReader reader)
		throws IOException
	{
		reader.traceBegin(decode(""));//NOI18N

		readBindResponse(reader);

		// This value is discarded but must still be consumed so that the next read lands on the
		// result.
		reader.readUnsignedInt(decode(""),//NOI18N
			decode(""));//NOI18N

		reader.traceBegin(decode(""));//NOI18N
		long result = reader.readUnsignedInt(decode(""),//NOI18N
			decode(""));//NOI18N

		// Any non-zero status is logged and thrown as an AutomationException carrying that value,
		// leaving the trace sections open.
		if (result != 0L)
		{
			Log.info(Messages.translate(
				Messages.ERROR_ATTEMPTING_TO_REM_ADD_REF, Long.toString(result)));
			throw new AutomationException(result);
		}
		reader.traceEnd();
		reader.traceEnd();
	}

	int getOpnum()
	{
		return 4;
	}

	// Decodes an obfuscated string literal
	private static String decode(String s)
	{
		char[] c = s.toCharArray();
		// XORs each char with one of five keys, chosen by index mod 5, so applying it twice
		// returns the input.
		for (int i = 0, l = c.length; i < l; ++i)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 87;
				break;
			case 1:
				key = 9;
				break;
			case 2:
				key = 90;
				break;
			case 3:
				key = 64;
				break;
			default:
				key = 83;
				break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c);
	}
}
