package com.lantelio.jintegra;

import com.lantelio.spi.PDUFeedable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One DCE RPC connection (ncacn_ip_tcp) from this JVM to a remote endpoint: it binds the
 * interfaces that calls use (bind, then alter_context), numbers the calls, sends their
 * fragments and collects the response fragments, which the connection's reader thread
 * (PDUManagerImpl) hands to newPDU. Rpc.invoke drives it; idle connections are pooled
 * per endpoint and taken again by getProxy.
 */
class RemUnknownProxy implements PDUFeedable {
	/** Idle connections: RemoteConnection -> Vector of RemUnknownProxy */
	private static Hashtable idle = new Hashtable();
	private static PDUManagerImpl manager;
	private static long nextAuthContextId = 0;

	/** Set while an Rpc uses the connection */
	boolean inUse;

	private RemoteConnection endpoint;
	private AuthBase auth;
	private long authContextId;
	private OutputStream out;
	private boolean closed;
	private long callId;
	private long assocGroupId;
	private int maxFragmentSize = 5840;
	/** Interface IID -> presentation context id (Integer) */
	private Hashtable contexts = new Hashtable();
	/** Call id (Long) -> Vector of the fragments received so far */
	private Hashtable pending = new Hashtable();
	/** Call id (Long) -> complete Vector of fragments */
	private Hashtable complete = new Hashtable();
	private Vector ignored = new Vector();

	RemUnknownProxy(RemoteConnection endpoint) {
		this.endpoint = endpoint;
		synchronized (idle) {
			// Ids come from one counter under the idle lock, so two connections never get the same
			// auth context id.
			authContextId = nextAuthContextId++;
		}
	}

	/**
	 * Takes an idle connection to an endpoint, or opens a new one, and marks it in use.
	 */
	static RemUnknownProxy getProxy(RemoteConnection endpoint, Uuid iid, AuthInfo authInfo) {
		RemUnknownProxy proxy = null;
		synchronized (idle) {
			Vector v = (Vector)idle.get(endpoint);
			// The most recently released connection is taken first. Closed ones are dropped from
			// the pool here and not returned.
			while (proxy == null && v != null && !v.isEmpty()) {
				proxy = (RemUnknownProxy)v.remove(v.size() - 1);
				if (proxy.closed)
					proxy = null;
			}
		}
		if (proxy == null)
			proxy = new RemUnknownProxy(endpoint);
		// The proxy has already left the pool, so no other thread can take it while inUse is set
		// outside the lock.
		proxy.inUse = true;
		return proxy;
	}

	/**
	 * Makes the idle connections of one endpoint available under another.
	 */
	static void copyProxy(RemoteConnection to, RemoteConnection from) {
		synchronized (idle) {
			Vector v = (Vector)idle.get(from);
			// Connections are moved, not shared, and from is left empty. The equals check keeps a
			// move onto the same endpoint from emptying its own pool.
			if (v != null && !to.equals(from)) {
				Vector w = (Vector)idle.get(to);
				if (w == null)
					idle.put(to, w = new Vector());
				for (int i = 0; i < v.size(); i++)
					w.addElement(v.elementAt(i));
				v.removeAllElements();
			}
		}
	}

	/**
	 * Gives a connection back to the pool once a call has used it.
	 */
	static void release(RemUnknownProxy proxy) {
		proxy.inUse = false;
		// A closed connection is never pooled; the next getProxy for its endpoint opens a new one.
		if (proxy.closed)
			return;
		synchronized (idle) {
			Vector v = (Vector)idle.get(proxy.endpoint);
			if (v == null)
				idle.put(proxy.endpoint, v = new Vector());
			// Keeps a double release from putting the same connection in the pool twice.
			if (!v.contains(proxy))
				v.addElement(proxy);
		}
	}

	AuthBase getAuth() {
		if (auth == null)
			auth = AuthBase.current();
		return auth;
	}

	long getAuthContextId() {
		return authContextId;
	}

	long getAssocGroupId() {
		return assocGroupId;
	}

	long getCallId() {
		return callId;
	}

	synchronized long nextCallId() {
		return ++callId;
	}

	int getMaxFragmentSize() {
		return maxFragmentSize;
	}

	/**
	 * The presentation context id of an interface: the one it was bound with, else the next free one.
	 */
	int getContextId(Uuid iid) {
		Integer id = (Integer)contexts.get(iid);
		// Ids follow bind order from 0, so the third interface bound gets 2.
		return id != null ? id.intValue() : contexts.size();
	}

	PacketWriter newWriter() {
		return new PacketWriter(true, NDRStream.logStream);
	}

	/** A reader for a whole PDU, in the byte order that its data representation announces */
	PacketReader newReader(byte[] data) {
		return newBodyReader(data, RpcPduHeader.isLittleEndian(data));
	}

	PacketReader newBodyReader(byte[] data, boolean littleEndian) {
		return new PacketReader(littleEndian, new ByteArrayInputStream(data), NDRStream.logStream);
	}

	/**
	 * Binds an interface on this connection: the first one with a bind, the others with an
	 * alter_context. The connection is opened on first use.
	 */
	synchronized void bind(Uuid iid) throws IOException {
		if (contexts.get(iid) != null)
			return;
		// Connecting clears contexts, so every interface is bound again on the new connection.
		if (out == null || closed)
			connect();
		boolean first = contexts.isEmpty();
		// The bind takes a call id of its own, and its reply is matched by it.
		nextCallId();
		RpcBindRequest request = first ? new RpcBindRequest(iid, 0, this, getAuth()) : new RpcAlterContextRequest(iid, 0, this);
		PacketWriter writer = newWriter();
		request.writeBody(writer);
		byte[] pdu = writer.getBytes();
		RpcPduHeader.writeFragLengths(pdu, pdu.length, request.getAuthLength(), true);
		send(pdu);
		// Blocks until the reader thread has delivered every fragment of the reply; only the first
		// fragment is read.
		byte[] reply = (byte[])receiveFragments(new Long(callId)).firstElement();
		PacketReader reader = newReader(reply);
		RpcPduHeader header = new RpcPduHeader(reader);
		IRpcCommonHeader types = (IRpcCommonHeader)InternalInstanciator.getObj(this);
		// A bind must be answered by a bind_ack and an alter_context by an alter_context_resp; any
		// other PDU type ends the bind with an exception.
		if (header.getPduType() != types.getValue(first ? 4 : 7))
			throw new RuntimeException(Messages.translate(first ? Messages.EXPECTED_BIND_ACK_BUT_GOT
				: Messages.EXPECTED_ALTER_CONTEXT_RESP_BUT_GOT, Integer.toString(header.getPduType())));
		RpcBind ack = first ? new RpcBind(reader, header, getAuth()) : new RpcAlterContext(reader, header);
		if (first) {
			assocGroupId = ack.getAssocGroupId();
			// The fragment size only ever shrinks to what the server will receive; 0 or a larger
			// value leaves it unchanged.
			if (ack.maxReceiveFrag > 0 && ack.maxReceiveFrag < maxFragmentSize)
				maxFragmentSize = ack.maxReceiveFrag;
			// No reply is awaited for this leg.
			if (getAuth() instanceof NativeAuth) {
				// the third leg: the answer to the challenge that came with the bind_ack
				PacketWriter auth3 = newWriter();
				MessagePdu authenticate = new MessagePdu(((NativeAuth)getAuth())::writeAuthenticate, authContextId);
				authenticate.writeTo(auth3);
				byte[] leg = auth3.getBytes();
				RpcPduHeader.writeFragLengths(leg, leg.length, authenticate.getLength(), true);
				send(leg);
			}
		}
		// Recorded only after a good reply, so a bind that failed is tried again by the next call.
		// The id is the size before adding: 0 for the first interface.
		contexts.put(iid, new Integer(contexts.size()));
	}

	private void connect() throws IOException {
		// The address list is reset before one is taken; null means the bindings hold no address.
		endpoint.reset();
		String host = endpoint.nextNetworkAddress();
		if (host == null)
			throw new IOException(Messages.HOST_NAME_AND_PORT_NUMBER_MISSING + endpoint);
		synchronized (idle) {
			// One manager serves every connection. It is made once, under the idle lock.
			if (manager == null) {
				// the runtime's start, listener and licence check included, comes first
				OxidResolver.getBindings();
				manager = new PDUManagerImpl();
			}
		}
		out = manager.openConnection(host, endpoint.parseRefNumber(), -1, 0, this);
		// closed is cleared only here, so a connection that closed stays unusable until it
		// reconnects.
		closed = false;
		contexts.clear();
	}

	/**
	 * Synchronized so that the PDUs of concurrent calls are not interleaved on the stream.
	 */
	synchronized void send(byte[] pdu) throws IOException {
		out.write(pdu);
		out.flush();
	}

	/**
	 * Drops the response of an asynchronous call when it arrives.
	 */
	void ignoreResponse(Long id) {
		synchronized (pending) {
			// Uses the pending lock because newPDU checks this list under it.
			ignored.addElement(id);
		}
	}

	/**
	 * Waits for all the fragments of the response to a call.
	 */
	Vector receiveFragments(Long id) throws IOException {
		synchronized (pending) {
			// notifyAll wakes every waiter, whatever its call, so each one loops until its own id
			// is complete. closed is checked only while the reply is missing, so a reply that is
			// already complete is still returned after a close.
			while (complete.get(id) == null) {
				if (closed)
					throw new java.io.EOFException();
				try {
					pending.wait();
				}
				catch (InterruptedException e) {
					throw new java.io.InterruptedIOException();
				}
			}
			// Removed so that the map does not grow; each reply can be collected only once.
			return (Vector)complete.remove(id);
		}
	}

	/**
	 * Called by the connection's reader thread with each fragment that arrives.
	 */
	public void newPDU(InputStream in) throws IOException {
		byte[] data = in.readAllBytes();
		Long id = new Long(RpcPduHeader.readCallId(data, RpcPduHeader.isLittleEndian(data)));
		synchronized (pending) {
			if (ignored.contains(id)) {
				// An ignored id stays listed until its last fragment has passed, so every fragment
				// of that call is dropped.
				if (RpcPduHeader.isLastFragment(data))
					ignored.removeElement(id);
				return;
			}
			Vector fragments = (Vector)pending.get(id);
			if (fragments == null)
				pending.put(id, fragments = new Vector());
			fragments.addElement(data);
			if (RpcPduHeader.isLastFragment(data)) {
				// Only the last fragment moves the call to complete and wakes the waiters;
				// fragments stay in arrival order.
				complete.put(id, pending.remove(id));
				pending.notifyAll();
			}
		}
	}

	public void connectionClosed() {
		synchronized (pending) {
			// Set under the pending lock so that receiveFragments cannot miss the wake-up between
			// its check and its wait.
			closed = true;
			pending.notifyAll();
		}
	}
}
