package com.lantelio.jintegra;

import java.io.IOException;

/**
	 Low-level remote procedure call request/reply object that checks
     whether an interface is supported.
     @exclude
 */
class RemQueryInterface
	extends Rpc
{
	Uuid iid;
	boolean success;

	// Property getter
	boolean getSuccess()
	{
		return success;
	}

	RemQueryInterface(Uuid iid)
	{
		this.iid = iid;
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

		stream.writeUuid(iid, decode(""));//NOI18N

		stream.traceEnd();
	}

	void readResponseBody(PacketReader reader)
		throws IOException
	{
		reader.traceBegin(decode(""));//NOI18N

		readBindResponse(reader);

		long status = reader.readUnsignedInt(decode(""),//NOI18N
			decode(""));//NOI18N
		success = status == 0L;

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
				key = 21;
				break;
			case 1:
				key = 56;
				break;
			case 2:
				key = 89;
				break;
			case 3:
				key = 41;
				break;
			default:
				key = 15;
				break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c);
	}
}
