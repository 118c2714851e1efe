/*
 * Serializes an RPC, opnum 6, whose request carries a 32-bit cookie after the shared bind header.
 * Its response reads the bind result and then one unsigned 32-bit value.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class UnAdvise extends Rpc {
	
	long cookie;
	
	UnAdvise(long cookie) {
		this.cookie = cookie;
	}
	public long getCookie() { return cookie; }

	String getCallName() {
		return decode("");
	}
	void writeRequestBody(PacketWriter ms) throws IOException {
		ms.traceBegin(decode(""));
		writeBindRequest(ms);
		// The cookie must follow the bind header, matching the order in which the response side
		// reads the bind result before its 32-bit value.
		ms.writeInt32(cookie, decode(""), decode(""));
		ms.traceEnd();
	}
	void readResponseBody(PacketReader mr) throws IOException {
		mr.traceBegin(decode(""));
		readBindResponse(mr);
		mr.readUnsignedInt(decode(""), decode(""));
		mr.traceEnd();
	}
	int getOpnum() {
		return 6;
	}
	private static String decode(String s){char[] c=s.toCharArray();
        int len=c.length;
        for(int i=0;i<len;i++){switch(i%5){case 0:c[i]^=37;break;case 1:c[i]^=84;break;case 2:c[i]^=39;break;case 3:c[i]^=112;break;default:c[i]^=47;break;}}
        return new String(c);
    }

	
	
}
