/*
 * Reads one DCE RPC PDU per newPDU call from a connection's input stream: a fixed-size header
 * first, then the rest of the fragment. It then dispatches on the packet type to bind,
 * alter-context, auth-verify or request handling. Request fragments are collected per call id in
 * pendingFragments, and the whole request is parsed only when the last fragment arrives. A bind
 * sets currentCall and maxFragmentSize, which auth-verify handling, request handling and
 * sendFragments read, so those paths expect a bind to come first. Replies go to the shared output
 * stream, and the two response senders are synchronized on the instance. A static listener list is
 * told about the connection once, on its first request without an object UUID, and again on close.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.CallerCredentials;
import com.lantelio.spi.PDUFeedable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class PduFeeder implements PDUFeedable, D5F73474_B4DE_4f02_BDEB_ADAB1ABB5A7D {
	private PrintStream debugStream;
	private InetAddress clientAddress;
	/**
	 * Prefix for log messages. handleRequest resets it on every request.
	 */
	private String connectionName = decode("");
    private int connectionId;
    /**
     * Call id given to each RpcBind built in sendBindAck; it starts at 1 and goes up by one per
     * bind.
     */
    private int callCounter = 1;
    /**
     * Taken from the bind request's maximum receive fragment. It stays 0 until a bind arrives, and
     * sendFragments subtracts 24 header bytes from it.
     */
    private int maxFragmentSize;
    /**
     * Makes the new-connection notice happen only once, and lets connectionClosed notify only
     * connections that were announced.
     */
    private boolean listenersNotified = false;
    
    private int clientPort;

    private String[] serverNames;

    private CallerCredentials callerCredentials;
    private Uuid associationUuid;

    /**
     * Maps a call id (Long) to the ByteArrayOutputStream holding that call's partly received
     * request. The entry is removed when the last fragment arrives.
     */
    private Hashtable pendingFragments = new Hashtable();

    private OutputStream output;

    /**
     * Static, so it is shared by every PduFeeder. As a Vector, each add, remove and elements call
     * is synchronized on its own.
     */
    private static Vector connectionListeners = new Vector();

    /**
     * One-based count of PDUs received on this connection, used only in log text.
     */
    private int pduCount;

    /**
     * Set by the latest bind. Its ntlmAuth is checked by auth-verify handling and released by the
     * first request that follows.
     */
    private RpcBind currentCall;

    PduFeeder(
        OutputStream outputStream,
        String[] addresses,
        int connectionId,
        InetAddress clientAddress,
        int clientPort) {

        this.serverNames = addresses;
        this.connectionId = connectionId; 
        output = outputStream;
        this.clientAddress = clientAddress;
        this.clientPort = clientPort;
    }

    /**
     * The maximum receive fragment is stored before the ack is sent. The object UUID is stored
     * after it, so if sending the ack throws, associationUuid keeps its earlier value.
     */
    private final void handleBind(PacketReader reader)
        throws IOException {
        RpcBindRequest request = new RpcBindRequest(reader);
        maxFragmentSize = request.getMaxRecvFrag();
        sendBindAck(request);
        associationUuid = request.getObjectUuid();
    }

    /**
     * Takes the next callCounter value and the connection id as a string, serializes the bind-ack,
     * and then writes it to output without flushing.
     */
    private final RpcBind sendBindAck(RpcBindRequest request)
        throws IOException {
        PacketWriter response = new PacketWriter(true, debugStream);

        currentCall = new RpcBind(request, callCounter++, connectionId + "");

        currentCall.writeTo(response);
        byte[] bindAckPdu = response.getBytes();

        // The fragment and auth length fields can only be filled in after the whole PDU is
        // serialized and its byte length is known.
        RpcPduHeader.writeFragLengths(
            bindAckPdu,
            bindAckPdu.length,
            currentCall.getAuthLength(),
            true);
        response.traceBytes(bindAckPdu);
        output.write(bindAckPdu);
        return currentCall;
    }

    /**
     * If the bind left an NTLM authenticator and the PDU carries a nonce, the caller is verified
     * and the result is recorded. In every other case, including after the first request has
     * released the authenticator, the credentials are recorded as unauthenticated. Either way
     * callerCredentials is replaced.
     */
    private final void handleAuthVerify(PacketReader reader)
        throws IOException {
        RpcPduHeader header = new RpcPduHeader(reader);
        
        MessagePdu pdu = new MessagePdu(reader, header);

        if (currentCall.ntlmAuth != null 
        		&& pdu.nonce != null) {
            boolean authenticated = currentCall.ntlmAuth.authenticate(
                pdu.objectName,
                pdu.clientName,
                pdu.nonce,
                pdu.sessionKey);
        	Log.log(Log.LEVEL_DEBUG,
                decode("") + pdu.objectName + "" + pdu.clientName + decode(""));
            callerCredentials =
                new CallerCredentialsImpl(
                    pdu.objectName,
                    pdu.clientName,
                    authenticated);
            return;
        }

        Log.log(Log.LEVEL_DEBUG,
             decode("") + pdu.objectName + "" + pdu.clientName + decode(""));

        callerCredentials =
            new CallerCredentialsImpl(
                pdu.objectName,
                pdu.clientName,
                false);
    }

    /**
     * Replies with the request's own call id rather than a callCounter value, and patches the auth
     * length as 0. associationUuid is updated before the reply is written.
     */
    private final void handleAlterContext(PacketReader reader)
        throws IOException {
        RpcPduHeader header = new RpcPduHeader(reader);
        RpcAlterContextRequest request = new RpcAlterContextRequest(reader, header);
        associationUuid = request.getObjectUuid();
        RpcAlterContext altCtxResp = new RpcAlterContext(
                                            request,
                                            request.getCallId(),
                                            connectionId + "");
        PacketWriter response = new PacketWriter(
                                    true,
                                    debugStream);
        altCtxResp.writeTo(response);
        byte[] alterContextResPdu = response.getBytes();
        RpcPduHeader.writeFragLengths(
            alterContextResPdu,
            alterContextResPdu.length,
            0,
            true);
        response.traceBytes(alterContextResPdu);
        output.write(alterContextResPdu);
    }

    static void printConnectionCount(PrintStream out) {
        // Prints the size of the static listener list after a fixed prefix.
        out.println(decode("") + connectionListeners.size());
    }

    static void addConnectionListener(ConnectionListener ml) {
        connectionListeners.addElement(ml);
    }

    static void removeConnectionListener(ConnectionListener ml) {
        connectionListeners.removeElement(ml);
    }

    /**
     * When isNewConnection is true, each listener is asked to accept clientAddress with the
     * caller's domain, user and authentication state; with no credentials these are null, null and
     * false. The first listener that refuses causes an IOException, and the remaining listeners
     * are not asked. When it is false, connectionClosed is called on every listener.
     */
    private final void notifyConnectionListeners(boolean isNewConnection)
        throws IOException {
        Enumeration e = connectionListeners.elements();
        while (e.hasMoreElements()) {
            ConnectionListener listener =
                (ConnectionListener) e.nextElement();
            if (isNewConnection) {
                String domain =
                    callerCredentials == null
                        ? null
                        : callerCredentials.getCallerDomain();
                String user =
                    callerCredentials == null
                        ? null
                        : callerCredentials.getCallerUser();
                boolean authenticated =
                    callerCredentials == null
                        ? false
                        : callerCredentials.isCallerAuthenticated();
                if (!listener.newConnection(
                    clientAddress,
                    domain,
                    user,
                    authenticated)) {
                    throw new IOException(
                        ErrorMessages.CONNECTION_LISTENER_REJECTED_CONNECTION);
                }
            }
            else {
                listener.connectionClosed(clientAddress);
            }
        }
    }

    /**
     * Reads the body header: an unsigned int that is discarded, the context id and the operation
     * number. If the header flags an object UUID, it also reads that UUID and then the ORPC
     * header, which yields the causality id. Requests with an object UUID go to the exporter with
     * the caller's credentials. All others go to OxidResolver.dispatch, and the first of these
     * triggers the listener check, which can throw before dispatch.
     */
    private final void handleRequest(PacketReader reader)
        throws IOException {

        RpcPduHeader header = new RpcPduHeader(reader);

        // Read alloc hints and presentation context ID
        reader.readUnsignedInt(decode(""), decode(""));
        int contextId = reader.readUnsignedShort(decode(""), decode(""));

        int operationNumber = reader.readUnsignedShort(decode(""), decode(""));

        Uuid oid = null;
        Uuid causalityId = null;

        if (header.hasObjectUuid())
        {
          oid = reader.readUuid(decode(""), decode(""));

          // Alignment is switched on before the ORPC header is read so that its fields are aligned
          // in the stream.
          reader.alignmentEnabled = true;

          causalityId = readOrpcThis(reader);
        }

        // Set on both paths so that the parameters read later by the exporter or resolver are
        // aligned.
        reader.alignmentEnabled = true;

        if (oid != null) {
            connectionName = ErrorMessages.PRODUCT_NAME + decode("");
            OxidResolver.exporter.scheduleRequest(
                this,
                reader,
                operationNumber,
                header.getCallId(),
                contextId,
                oid,
                causalityId,
                header.getAuthLen(),
                callerCredentials,
                debugStream);
        } 
        else {
            if (!listenersNotified) {
                connectionName = ErrorMessages.PRODUCT_NAME + decode("");
                listenersNotified = true;
                notifyConnectionListeners(true);
            }
            OxidResolver.instance.dispatch(
                this,
                reader,
                operationNumber,
                header.getCallId(),
                contextId,
                oid,
                causalityId,
                header.getAuthLen(),
                debugStream);
        }
    }

    /**
     * Reads two unsigned shorts and two unsigned ints, then the UUID that is returned, then an
     * unsigned int. A non-zero value there means a list follows: a count, an unused int, then for
     * each entry a UUID, a size, a UUID and an int, followed by that many bytes, which are
     * skipped. The reader is aligned to 8 after the list.
     */
    private final Uuid readOrpcThis(PacketReader reader)
        throws IOException {
        reader.traceBegin(decode(""));
        reader.traceBegin(decode(""));

        reader.readUnsignedShort(decode(""), decode(""));

        reader.readUnsignedShort(decode(""), decode(""));
        reader.traceEnd();

        reader.readUnsignedInt(decode(""), decode(""));
        reader.readUnsignedInt(decode(""), decode(""));
        Uuid causalityId = reader.readUuid(decode(""), decode(""));
        if (reader.readUnsignedInt(decode(""), decode("")) != 0) {
            reader.traceBegin(decode(""));
            long constructEntityListCount =
                reader.readUnsignedInt(
                    decode(""),
                    decode(""));
            reader.readUnsignedInt(decode(""), decode(""));
            for (int i = 0; i < constructEntityListCount; i++) {
                reader.traceBegin(decode(""));
                reader.readUuid(decode(""), decode(""));
                long initializerSize = reader.readUnsignedInt(decode(""), decode(""));
                reader.readUuid(decode(""), decode(""));
                reader.readUnsignedInt(decode(""), decode(""));
                long remaining = initializerSize;
                while (remaining > 0) {
                    // Bytes are skipped in blocks of at most 4096, so a large declared size never
                    // allocates one large array. For example, 10000 is read as 4096, 4096 and
                    // 1808.
                    int chunkSize = (int) Math.min(remaining, 4096);
                    reader.readBytes(
                        new byte[chunkSize],
                        decode(""));
                    remaining -= chunkSize;
                }
            }
            reader.align(8);
            reader.traceEnd();
        } 
        reader.traceEnd();

        return causalityId;
    }

    /**
     * Only sends the close notice if the open notice was sent. An IOException from listeners is
     * dropped.
     */
    public void connectionClosed() {
        if (listenersNotified) {
            try {
                notifyConnectionListeners(false);
            } catch (IOException e) {
            }
        }
    }

    public void newPDU(InputStream inputStream) throws IOException {

        IRpcCommonHeader dce = 
        	(IRpcCommonHeader)InternalInstanciator.getObj(this);
        
        pduCount++;

        PacketReader reader = new PacketReader(true, inputStream, debugStream);
        
        // The header is read on its own first because it holds the fragment length that sizes the
        // full buffer.
        byte[] headerBytes = new byte[dce.getValue(21)];
        reader.readFully(headerBytes, 0, headerBytes.length, null);
        
        int fragmentLength = RpcPduHeader.readFragLength(headerBytes, true);
        byte[] buffer = new byte[fragmentLength];
        
        // A fragment length smaller than the header is logged and the PDU is dropped. Only the
        // header bytes have been taken from the stream at this point.
        if (fragmentLength < headerBytes.length) {
            Object[] inserts = {connectionName,
                                Integer.toString(pduCount),
                                Integer.toString(headerBytes.length),
                                Integer.toString(fragmentLength)};
            Log.info(ErrorMessages.translate(
                           ErrorMessages.PDU_HEADER_LARGER_THAN_BODY,
                           inserts));
            reader.traceBytes(headerBytes);
            return;
        }
        // Copying the header in makes buffer hold the whole fragment from offset 0, which the
        // header helpers and handlers expect.
        System.arraycopy(headerBytes, 0, buffer, 0, headerBytes.length);
        reader.readFully(
            buffer,
            headerBytes.length,
            fragmentLength - headerBytes.length,
            null);

        byte pduType = RpcPduHeader.getPacketType(buffer);
        if (pduType == dce.getValue(3)) {
            reader.traceBytes(buffer);
            handleBind(new PacketReader(
                                true,
                                new ByteArrayInputStream(buffer),
                                debugStream));
            return;
        }

        if (pduType == dce.getValue(6)) {
            handleAlterContext(new PacketReader(
                                        true,
                                        new ByteArrayInputStream(buffer),
                                        debugStream));
            return;
        }

        if (pduType == dce.getValue(8)) {
            handleAuthVerify(new PacketReader(
                                        true,
                                        new ByteArrayInputStream(buffer),
                                        debugStream));
            return;
        }

        // Any type other than the four handled here is logged and then raised as a
        // RuntimeException, which escapes newPDU.
        if (pduType != dce.getValue(0)) {
            reader.traceBytes(buffer);
            Object[] inserts = {connectionName,
                                Integer.toString(pduCount),
                                Integer.toString(pduType)};
            Log.info(ErrorMessages.translate(
                            ErrorMessages.NON_REQUEST_PDU_RECEIVED_IN_CONNECTION_SERVER,
                            inserts));
            throw new RuntimeException(
                ErrorMessages.translate(
                    ErrorMessages.EXPECTED_REQUEST_BUT_GOT,
                    Integer.toString(pduType)));
        }

        // Releasing the authenticator on the first request means a later auth-verify on the same
        // bind records the caller as unauthenticated.
        if (currentCall.ntlmAuth != null) {
            currentCall.ntlmAuth.release();
            currentCall.ntlmAuth = null; // Authentication no longer pending
        }

        Long callKey = new Long(RpcPduHeader.readCallId(buffer, true));
        ByteArrayOutputStream pdu =
            (ByteArrayOutputStream) pendingFragments.get(callKey);
        boolean firstFragment = false;

        // With no pending entry and the last-fragment flag set, the request is a single fragment
        // and is parsed straight from buffer.
        if (pdu == null) { // A short-circuit if it is only one packet
            if (RpcPduHeader.isLastFragment(buffer)) {
				Log.log(
					Log.LEVEL_DEBUG,
					connectionName
						+ pduCount
						+ decode("")
						+ callKey);

				reader.traceBytes(buffer);
                handleRequest(
                    new PacketReader(
                        true,
                        new ByteArrayInputStream(buffer),
                        debugStream));
                return;
            }
            // No pending entry but not the last fragment, so this starts a new multi-fragment
            // request.
            firstFragment = true;
        }

        PacketReader fragmentReader = reader.fromBytes(buffer);
        RpcPduHeader pduHeader = new RpcPduHeader(fragmentReader);
        // The trailer is the auth length plus 8 bytes, or none when the auth length is 0. For
        // example, an auth length of 16 drops 24 bytes from the stored fragment.
        int trailerSize = pduHeader.getAuthLen();
        if (trailerSize != 0)
            trailerSize = trailerSize + 8;
        // Later fragments drop this many leading bytes so only their body is appended. That is 24
        // bytes, or 40 when an object UUID is present.
        int requestHeadersLength =
            24 + (pduHeader.hasObjectUuid() ? 16 : 0);

        if (firstFragment) {
            Log.log(
                Log.LEVEL_DEBUG,
                connectionName
                    + pduCount
                    + decode("")
                    + callKey);

            fragmentReader.readUnsignedInt(decode(""), decode(""));

            ByteArrayOutputStream bo =
                new ByteArrayOutputStream(buffer.length);
            // The first fragment is stored with its header, so the reassembled bytes start with a
            // header handleRequest can parse. Only its trailer is removed.
            pendingFragments.put(callKey, bo);
            bo.write(buffer, 0, buffer.length - trailerSize);
            return;
        }
        else {
            /// This is not the first PDU in a set of fragments
            if (!RpcPduHeader.isLastFragment(buffer)) {
                Log.log(
                    Log.LEVEL_DEBUG,
                    connectionName
                        + pduCount
                        + decode("")
                        + callKey);

                // Middle fragments add their body without header or trailer.
                pdu.write(buffer, requestHeadersLength, buffer.length - trailerSize - requestHeadersLength);
                return;
            }
            Log.log(
                Log.LEVEL_DEBUG,
                connectionName
                    + pduCount
                    + decode("")
                    + callKey);

            /// This is the last PDU in a set of fragments

            pdu.write(buffer, requestHeadersLength, buffer.length - requestHeadersLength);
            // The last fragment is appended after its header, including its trailer. The entry is
            // then removed and the reassembled bytes are parsed as one request.
            pendingFragments.remove(callKey);
            byte[] fullPdu = pdu.toByteArray();
            fragmentReader.traceBytes(fullPdu);
            handleRequest(
                new PacketReader(
                    true,
                    new ByteArrayInputStream(fullPdu),
                    debugStream));
            return;
        }
    }

    /**
     * Serializes the exception on its own, puts a header in front of it using the type and flag
     * values from the header lookup and callId, then patches the lengths and writes and flushes.
     * Being synchronized keeps whole PDUs from concurrent calls from interleaving on output. An
     * IOException is dropped.
     */
    final synchronized void sendResponse(
        RemoteRefException rre,
        long callId,
        int contextId) {

        IRpcCommonHeader dce =(IRpcCommonHeader)InternalInstanciator.getObj(this);
        try {
            PacketWriter undecodedResult = new PacketWriter(
                                                    true,
                                                    debugStream);
            rre.writeTo(undecodedResult);
            byte[] res = undecodedResult.getBytes();

            PacketWriter resPdu = new PacketWriter(
                                            true,
                                            debugStream);

            RpcPduHeader rrh =
                new RpcPduHeader(dce.getValue(2),
                                        dce.getValue(26),
                                        callId);
            rrh.writeTo(resPdu);
            resPdu.writeBytes(res, 0, res.length, null);
            byte[] response = resPdu.getBytes();

            RpcPduHeader.writeFragLengths(
                response,
                response.length,
                0,
                true);
            resPdu.traceBytes(response);
            output.write(response);
            output.flush();
        } catch (IOException ioe) {
        }
    }

    /**
     * Writes an int 0. If ae is null, it writes a second 0 and ends the trace.
     */
    static final void writeExceptionPdu(
        PacketWriter resPdu,
        AutomationException ae)
        throws IOException {

        resPdu.traceBegin(decode(""));
        resPdu.writeInt32(0, decode(""), decode(""));
        if (ae == null) {
            resPdu.writeInt32(0, decode(""), decode(""));
            resPdu.traceEnd();
            return;
        }
        resPdu.writeInt32(resPdu.nextCallId(), decode(""), decode(""));
        resPdu.traceBegin(decode(""));
        resPdu.writeInt32(1, decode(""), decode(""));
        resPdu.writeInt32(0, decode(""), decode(""));
        resPdu.traceBegin(decode(""));
        resPdu.writeUuid(new Uuid(decode("")), decode(""));
        PacketWriter stream = new PacketWriter(true, null);
        StdObjRef.writeErrorCustomObjRef(stream, ae);
        // The object reference is first serialized into a scratch writer only to measure it. Its
        // length minus 4 is rounded up to a multiple of 8: 53 gives pad 3 and writes 56, and 48
        // gives pad 8, which is reset to 0, so 48 is written.
        int len = stream.getBytes().length-4;
        int pad = (8-(len%8));
        if (pad == 8) pad = 0;
        resPdu.writeInt32(len+pad, decode(""), decode(""));
        resPdu.writeUuid(new Uuid(decode("")), decode(""));
        // The same reference is serialized again into a writer from cloneStream, and its bytes are
        // appended.
        PacketWriter st2 = resPdu.cloneStream(true);
        StdObjRef.writeErrorCustomObjRef(st2, ae);
        byte[] ia = st2.getBytes();
        resPdu.writeBytes(ia, 0, ia.length, null);
    }

    /**
     * Splits the result into fragments that carry at most maxFragmentSize minus 24 data bytes
     * each. For example, with a limit of 5840, 12000 bytes are sent as 5816, 5816 and 368. Each
     * fragment has a header, the total data length, the context id and two zero bytes. The first
     * fragment gets one flag value and the last gets another, so a single fragment carries both.
     * Empty data sends no fragment.
     */
    final synchronized void sendFragments(
        PacketWriter undecodedResult,
        long callId,
        int contextId,
        long userContext) {

        IRpcCommonHeader dce =(IRpcCommonHeader)InternalInstanciator.getObj(this);

        int headersLength = 24;
        int maxDataSizeInFragment = maxFragmentSize - headersLength;

        try {
            byte[] endOrbData = undecodedResult.getBytes();
            int offOrbData = 0;
            while (offOrbData < endOrbData.length) {
                int remainingData = endOrbData.length - offOrbData;

                int sizeThisFragment;
                int flags;
                flags = 0;
                long fragmentContext = userContext;
                if (remainingData <= maxDataSizeInFragment) {
                    sizeThisFragment = remainingData;
                    flags = flags | dce.getValue(25);
                } else {
                    sizeThisFragment = maxDataSizeInFragment;
                    // userContext is kept only on the last fragment; earlier fragments carry no
                    // trailer.
                    fragmentContext = 0;
                }
                if (offOrbData == 0)
                {
                  flags = flags | dce.getValue(24);
                }
                PacketWriter responseFragment = new PacketWriter(
                                                        true,
                                                        debugStream);
                new RpcPduHeader(
                    dce.getValue(1),
                    flags,
                    callId)
                    .writeTo(responseFragment);
                responseFragment.writeInt32(
                    endOrbData.length,
                    decode(""),
                    decode(""));
                responseFragment.writeAlignedShort(
                    contextId,
                    decode(""),
                    decode(""));
                responseFragment.writeAlignedByte(
                    0,
                    decode(""),
                    decode(""));
                responseFragment.writeAlignedByte(
                    0,
                    decode(""),
                    decode(""));
                responseFragment.writeBytes(
                    endOrbData,
                    offOrbData,
                    sizeThisFragment,
                    null);

                if (fragmentContext != 0)
                {
                    responseFragment.traceBegin(decode(""));
                    // The trailer records how many bytes writePadding(16) added. The trailer holds
                    // four bytes, the context and a 16-byte value whose first byte is 1, and its
                    // auth length is patched as 16.
                    int savedPos = responseFragment.position;
                    responseFragment.alignmentEnabled = true;
                    responseFragment.writePadding(16);
                    int padLength = responseFragment.position - savedPos;
                    responseFragment.writeAlignedByte(
                        10,
                        decode(""),
                        decode(""));
                    responseFragment.writeAlignedByte(
                        2,
                        decode(""),
                        decode(""));
                    responseFragment.writeAlignedByte(
                        padLength,
                        decode(""),
                        decode(""));
                    responseFragment.writeAlignedByte(
                        0,
                        decode(""),
                        decode(""));
                    responseFragment.writeInt32(
                        fragmentContext,
                        decode(""),
                        decode(""));

                    // Write dummy authentication measure
                    byte[] auth = new byte[16];
                    auth[0] = 1;
                    responseFragment.writeBytes(auth, 0, auth.length, decode(""));
                    responseFragment.traceEnd();
                }
                byte[] responseBytes = responseFragment.getBytes();
                RpcPduHeader.writeFragLengths(
                    responseBytes,
                    responseBytes.length,
                    fragmentContext == 0 ? 0 : 16,
                    true);
                responseFragment.traceBytes(responseBytes);
                output.write(responseBytes);
                output.flush();

                // The loop ends when the offset reaches the data length. IOExceptions stop sending
                // and are dropped.
                offOrbData += sizeThisFragment;
            }
        } catch (IOException ioe) {
        }
    }

    /**
     * XORs each char with one of five keys chosen by its index mod 5, with the keys repeating
     * every five chars. Length is kept, and applying it twice gives back the input.
     */
    private static String decode(String arg) {
		char[] param = arg.toCharArray();
		int len = param.length;
		for (int i=0; i<len; i++) {
			int index = i;
			char c = param[index];
			switch (i%5) {
				case 0:  c = (char)((int)c ^ 111);break;
				case 1:  c = (char)((int)c ^ 28);break;
				case 2:  c = (char)((int)c ^ 70);break;
				case 3:  c = (char)((int)c ^ 38);break;
				default: c = (char)((int)c ^ 18);break;
			}
			param[index] = c;
		}
		return new String(param);
	}
}
