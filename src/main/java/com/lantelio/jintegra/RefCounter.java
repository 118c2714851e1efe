package com.lantelio.jintegra;

/**
 * A mutable reference count, kept per IPID and per object id by RemObjectExporter
 * and sent by RemAddRefRequest.
 */
final class RefCounter {
	int count;

	RefCounter(int count) {
		this.count = count;
	}

	/**
	 * Not synchronized: callers that share a counter must guard it themselves.
	 */
	void add(int n) {
		count += n;
	}

	void subtract(int n) {
		count -= n;
	}
}
