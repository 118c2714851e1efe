/*
 * Builds and parses one RPC PDU. The payload constructor keeps a body and a request id for
 * writeTo. writeTo writes a header made from the common header object, eight zero bytes, four
 * fixed bytes and the request id, then the body, and records how many bytes the body wrote. The
 * reading constructor instead walks an incoming authentication trailer field by field and fills
 * the session key, nonce and three name fields, which stay null on objects built for sending.
 */
package com.lantelio.jintegra;

import java.io.IOException;

// Authentication trailer of an RPC PDU: written ahead of the payload,
// and read back as an NTLM authenticate (type 3) message.
final class MessagePdu implements D5F73474_B4DE_4f02_BDEB_ADAB1ABB5A7D {


	// number of bytes the payload wrote in the last writeTo
	int length;

	/**
	 * Stays zero until writeTo has run.
	 */
	int getLength() {
		return length;
	}

	// the payload to send in this call
	PduBody payload;

	// our current request id
	long requestId;

	MessagePdu(PduBody payload, long requestId) {
		this.payload = payload;
		this.requestId = requestId;
	}

	/**
	 * These five fields are filled only by the reading constructor and are null on objects built
	 * from a payload.
	 */
	byte[]  sessionKey;
	byte[]  nonce;
	String  objectName;
	String  clientName;
	String  serverName;

	// XOR-decodes an embedded string
	private static String decode(String s){
		char chars[] = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key is picked by index mod 5 from five constants, and XOR is its own inverse, so
			// the same routine both encodes and decodes.
			switch (i % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 16;
					break;
				case 3:
					key = 120;
					break;
				default:
					key = 29;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

	MessagePdu(PacketReader in, RpcPduHeader rpcPduHeader) throws IOException {
		in.traceBegin(decode(""));
		in.readBytes(new byte[4], decode(""));
		in.traceBegin(decode(""));
		in.readUnsignedByte(decode(""), decode(""));
		in.readUnsignedByte(decode(""), decode(""));
		in.readUnsignedByte(decode(""), decode(""));
		in.readUnsignedByte(decode(""), decode(""));
		in.readUnsignedInt(decode(""), decode(""));
		in.traceBegin(decode(""));
		in.readBytes(new byte[8], decode(""));

		// Only type 3 is parsed; for any other type the method returns early and every parsed
		// field stays null.
		long pdutype = in.readUnsignedInt(decode(""), decode(""));
		if (pdutype != 3){
			// This is normally a bad packet - log an error message
			Log.info(Messages.translate(Messages.UNEXPECTED_MESSAGE_TYPE_IN_SPDU, (Long.toString(pdutype))));
			return;
		}

		// each field: length, maximum length, offset
		int sessionKeyLength = in.readUnsignedShort(decode(""), decode(""));
		in.readUnsignedShort(decode(""), decode(""));
		in.readUnsignedInt(decode(""), decode(""));

		int nonceLength = in.readUnsignedShort(decode(""), decode(""));
		in.readUnsignedShort(decode(""), decode(""));
		in.readUnsignedInt(decode(""), decode(""));

		int objectNameLength = in.readUnsignedShort(decode(""), decode(""));
		in.readUnsignedShort(decode(""), decode(""));
		// Only the third field's offset is kept, because it decides which layout is read below.
		long specLen = in.readUnsignedInt(decode(""), decode(""));

		int clientNameLength = in.readUnsignedShort(decode(""), decode(""));
		in.readUnsignedShort(decode(""), decode(""));
		in.readUnsignedInt(decode(""), decode(""));

		int serverNameLength = in.readUnsignedShort(decode(""), decode(""));
		in.readUnsignedShort(decode(""), decode(""));
		in.readUnsignedInt(decode(""), decode(""));

		// an offset of 52 means the message has no extra block and no flags
		boolean legacyLayout = specLen == 52;
		if (legacyLayout) {
			Log.log(Log.LEVEL_DEBUG, decode(""));
		}
		int activBlockSize = 0;
		long spareFlags = 0;
		// The newer layout adds one more length, maximum length and offset triple, followed by a
		// 32-bit flag word.
		if (!legacyLayout) {
			activBlockSize = in.readUnsignedShort(decode(""), decode(""));
			in.readUnsignedShort(decode(""), decode(""));
			in.readUnsignedInt(decode(""), decode(""));
			spareFlags = in.readUnsignedInt(decode(""), decode(""));
		}
		// Names are read as single bytes in the legacy layout or when flag bit 0 is clear, and
		// otherwise as two-byte characters.
		boolean ascii = legacyLayout || (spareFlags & 1) == 0;

		// These are the bytes the 64-byte fixed part and the variable fields do not cover. For
		// example, authLen 200 with fields 24+24+10+8+8 and a 16-byte block gives 200-64-74-16 =
		// 46.
		int leftovers = rpcPduHeader.getAuthLen() - 64 - sessionKeyLength - nonceLength - objectNameLength - clientNameLength - serverNameLength - activBlockSize;
		// Flag 0x02000000 adds an 8-byte block, so 46 drops to 38; any positive remainder then
		// means a 16-byte block is skipped.
		if ((spareFlags & 0x02000000) != 0) {
			in.readFixedString(8, decode(""));
			leftovers -= 8;
		}
		if (leftovers > 0) {
			in.readBytes(new byte[16], decode(""));
		}

		// In two-byte form the byte length is halved to a character count, so a 20-byte name gives
		// 10 characters.
		objectName = ascii ? in.readFixedString(objectNameLength, decode(""))
					: in.readChars(decode(""), objectNameLength / 2);
		clientName = ascii ? in.readFixedString(clientNameLength, decode(""))
					: in.readChars(decode(""), clientNameLength / 2);
		serverName = ascii ? in.readFixedString(serverNameLength, decode(""))
					: in.readChars(decode(""), serverNameLength / 2);
		sessionKey = new byte[sessionKeyLength];
		in.readBytes(sessionKey, decode(""));
		nonce = new byte[nonceLength];
		in.readBytes(nonce, decode(""));

		// The extra block is read and dropped so that the reader moves past it.
		if (!legacyLayout) {
			in.readBytes(new byte[activBlockSize], decode(""));
		}

		// Closes the three trace sections opened at the start.
		in.traceEnd();
		in.traceEnd();
		in.traceEnd();
	}

	final void writeTo(PacketWriter out) throws IOException {
		out.traceBegin(decode(""));

		// The header value is taken from the object returned for this instance.
		IRpcCommonHeader commonHeader = (IRpcCommonHeader)InternalInstanciator.getObj(this);
		RpcPduHeader rpcPduHeader = new RpcPduHeader(commonHeader.getValue(8), 0, 0L);

		rpcPduHeader.writeTo(out);

		out.writeBytes(new byte[8], 0, 8, decode(""));

		out.traceBegin(decode(""));
		out.writeAlignedByte(10, decode(""), decode(""));
		out.writeAlignedByte(2, decode(""), decode(""));
		out.writeAlignedByte(0, decode(""), decode(""));
		out.writeAlignedByte(0, decode(""), decode(""));
		out.writeInt32(this.requestId, decode(""), decode(""));
		// The length counts only the body: a position of 40 before and 112 after gives 72.
		int startPos = out.position;
		payload.write(out);
		this.length = out.position - startPos;

		out.traceEnd();
		out.traceEnd();
	}

}
