package com.lantelio.jintegra;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

final class CausalityTracker {

	static void dump(PrintStream out){
		out.println(decode("") + threadIds.size());
		out.println(decode("") + causalityChains.size());
	}

	// Maps each thread to the causality Uuid it currently runs under.
	private static Hashtable threadIds = new Hashtable();

	// Maps a causality Uuid to the Vector of causality ids (Long) entered under it.
	private static Hashtable causalityChains = new Hashtable();

	static synchronized Uuid enter(long causalityId, String callerInfo) {
		// Check if the causality id is set - if it isn't then we are done.
		if(causalityId == 0)
			return new Uuid();

		Thread t = Thread.currentThread();

		Uuid id = (Uuid)threadIds.get(t);

		if(id == null) {
			// There isn't a UUID for this thread yet, so create one with a new chain
			id = new Uuid();
			Vector v = new Vector();
			v.addElement(new Long(causalityId));
			causalityChains.put(id, v);
			Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decode("")).append(id).append(decode("")).append(t).append(decode("")).append(causalityId).append(decode("")).append(callerInfo).toString());
			if(Dispatch.controlFlag == 0)
			return id;
		}
		Vector causalityChain = (Vector)causalityChains.get(id);
		if(causalityChain == null) {
			causalityChain = new Vector();
			causalityChains.put(id, causalityChain);
		}
		causalityChain.addElement(new Long(causalityId));

		Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decode("")).append(id).append(decode("")).append(t).append(decode("")).append(causalityId).append(decode("")).append(causalityChain.size()).append(decode("")).append(callerInfo).toString());

		return id;
	}

	static synchronized void leave(long causalityId, String callerInfo, Uuid id) {
		// Check if the causality id is set - if it isn't then we are done.
		if(causalityId == 0)return;
		Vector causalityChain = ((Vector)causalityChains.get(id));

		if(causalityChain == null) {
			// No chain for this id: reported, but not treated as fatal.
			Log.info(Messages.translate(Messages.CLEAR_CAUSALITY_ID_AFTER_OUTBOUND_REQUEST_TO, Long.toString(causalityId), callerInfo));
		} else {
			// We found it, so remove it
			causalityChain.removeElement(new Long(causalityId));

			// If the vector is empty now, delete the entry from the map
			if (causalityChain.size() == 0) {
				causalityChains.remove(id);
			}
		}
		Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decode("")).append(id).append(decode("")).append(Thread.currentThread()).append(decode("")).append(causalityId).append(decode("")).append(causalityChain == null ? 0 : causalityChain.size()).append(decode("")).append(callerInfo).toString());
	}



	static Uuid current() {
		return (Uuid)threadIds.get(Thread.currentThread());
	}

	static synchronized boolean hasCausality(Long causalityId) {
		Uuid uuid = (Uuid)threadIds.get(Thread.currentThread());
		if(uuid == null){
			// There isn't a causality ID for this thread.
			return false;
		}
		Vector causalities = (Vector) causalityChains.get(uuid);
		if(causalities == null){
			return false;
		} else {
			return causalities.contains(causalityId);
		}
	}

	static synchronized void setCurrent(Uuid id) {
		threadIds.put(Thread.currentThread(), id);
		Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decode("")).append(id).append(decode("")).append(Thread.currentThread()).toString());
	}

	static synchronized void clearCurrent() {
		threadIds.remove(Thread.currentThread());
		Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decode("")).append(Thread.currentThread()).toString());
	}

	// XOR-decodes an embedded string
	private static String decode(String s){
		char chars[] = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 85;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 105;
					break;
				default:
					key = 12;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
