/*
 * Builds the request for a connection-point lookup by interface id and parses the reply.
 * writeRequestBody writes the bind header from Rpc followed by iid. readResponseBody reads the
 * bind reply, then a presence flag, and then the object reference that becomes connectionPoint.
 */
package com.lantelio.jintegra;

import java.io.IOException;

/**
 * RPC request that looks up a connection point by interface id.
 */
class FindConnectionPoint extends Rpc {
    Uuid iid;

    StdObjRef connectionPoint;

    public String getRIIDString() {
        return iid + "";
    }

    StdObjRef getConnectionPoint() {
        return connectionPoint;
    }

    public void setConnectionPoint(StdObjRef connectionPoint) {
        this.connectionPoint = connectionPoint;
    }

    FindConnectionPoint(Uuid iid) {
        this.iid = iid;
    }

    String getCallName() {
        return decodeString("");
    }

    void writeRequestBody(PacketWriter writer) throws IOException {
        writer.traceBegin(decodeString(""));
        writeBindRequest(writer);
        Log.log(Log.LEVEL_DEBUG, decodeString("") + iid);
        writer.writeUuid(iid, decodeString(""));
        writer.traceEnd();
    }

    void readResponseBody(PacketReader reader) throws IOException {

        reader.traceBegin(decodeString(""));
        readBindResponse(reader);

        reader.traceBegin(decodeString(""));

        // A zero flag means no reference follows. The next word is then read as a status code, and
        // the call fails with a RuntimeException rather than an IOException.
        boolean present = reader.readUnsignedInt(
                decodeString(""), decodeString("")) != 0;
        if (!present) {
            long hresult = 0;
            try {
            	// If this read fails, hresult stays 0, so a missing status word is logged as 0.
            	hresult = reader.readUnsignedInt(decodeString(""), decodeString(""));
            } catch(IOException ex){
            	
            }
            Log.info(Messages.translate(Messages.NO_PPCP_IN_RESPONSE_TO_FIND_CONNECTION_POINT,Long.toString(hresult)));
            throw new RuntimeException(Messages.NO_PPCP_IN_RESPONSE_TO_FIND_CONNECTION_POINT_TEXT);
        }

        // Both trace sections are closed only on this success path.
        connectionPoint= new StdObjRef(false,reader);

        reader.traceEnd();
        reader.traceEnd();
    }

    /**
     * Fixed operation number that identifies this call.
     */
    int getOpnum() {
        return 4;
    }

    /**
     * Uses the same position-keyed XOR as the other classes, with five keys of its own.
     */
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars);
    }
}
