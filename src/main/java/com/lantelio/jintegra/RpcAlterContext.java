/*
 * Reuses RpcBind's wire layout for a different PDU type: the inherited writeTo and reading
 * constructor do the work, while this class changes only the PDU type, the trace label and the
 * body reader.
 */
package com.lantelio.jintegra;

import java.io.IOException;

final class RpcAlterContext extends RpcBind
{

    String getLabel()
    {
        return decodeString("");
    }

    int getPduType()
    {
        // RpcBind.writeTo calls getPduType, so returning table entry 7 here instead of 4 changes
        // the type byte written in the header.
        return ((IRpcCommonHeader)InternalInstanciator.getObj(this)).getValue(7);
    }

    RpcAlterContext(RpcAlterContextRequest request, long assocGroupId, String pipeName)
    {
        super(request, assocGroupId, pipeName);
    }

    RpcAlterContext(PacketReader packetReader, RpcPduHeader rpcPduHeader)
        throws IOException
    {
        // Any auth trailer in the reply is handed to a new NullAuth rather than a caller-supplied
        // AuthBase.
        super(packetReader, rpcPduHeader, new NullAuth());
    }

    void readBody(PacketReader packetReader)
        throws IOException
    {
    }

    private static String decodeString(String s) {
		char[] carr;
		int len = (carr = s.toCharArray()).length;

		for (int i = 0; i < len; i++) {
			byte key =
					 (i  % 5 == 4 ? (byte) 0b110011 :
					  (i % 5 == 3 ? (byte) 0b10001 :
					   (i % 5 == 2 ? (byte) 0b1011 :
					    (i % 5 == 1 ? (byte) 0b110000 :
					     (byte) 0b1011001)))); // 89 then 48 then 11 then 17 then 51
			carr[i] = ((char) (carr[i] ^ key));
		}

		return new String(carr);
	}

}
