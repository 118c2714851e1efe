/*
 * Remote call opnum 7 that sends only the bind header and reads back one object reference.
 * readResponseBody reads the bind reply and a status. A zero status means no reference follows, so
 * it reads one more value as an error code, logs it and throws RuntimeException. Otherwise it
 * parses a StdObjRef from the same reader, which getRef then returns.
 */
package com.lantelio.jintegra;

import java.io.IOException;

/**

	  Low-level class representing a remote procedure call request/reply object
      for enumerating connection points.
      @exclude
*/
class RemEnumConnectionPoints extends Rpc
{
	/**
	 * Stays null until a response with a non-zero status has been read.
	 */
	StdObjRef ref;

	// Property getter
	StdObjRef getRef()
	{
		return ref;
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

		stream.traceEnd();
	}

	void readResponseBody(PacketReader reader)
		throws IOException
	{
		reader.traceBegin(decode(""));//NOI18N

		readBindResponse(reader);

		reader.traceBegin(decode(""));//NOI18N

		long status = reader.readUnsignedInt(decode(""),//NOI18N
			decode(""));//NOI18N
		if (status == 0L)
		{
			long errorCode = 0L;
			// If this read fails, the exception is swallowed and the log reports 0.
			try
			{
				errorCode = reader.readUnsignedInt(decode(""), //NOI18N
					decode(""));//NOI18N
			}
			catch (IOException ignored)
			{
			}
			Log.info(Messages.translate(
				Messages.NO_PPCP_IN_RESPONSE_TO_ENUM_CONNECTION_POINTS, Long
					.toString(errorCode)));
			throw new RuntimeException(Messages.NO_PPCP_IN_RESPONSE);
		}
		// Parsing here advances the reader past the reference, so the two traceEnd calls below
		// close the sections only after it.
		ref = new StdObjRef(false, reader);

		reader.traceEnd();

		reader.traceEnd();
	}

	int getOpnum()
	{
		return 7;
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
				key = 7;
				break;
			case 1:
				key = 81;
				break;
			case 2:
				key = 96;
				break;
			case 3:
				key = 43;
				break;
			default:
				key = 121;
				break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c);
	}
}
