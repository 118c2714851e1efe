package com.lantelio.java2com;

/**
 * Orders methods by name, then by signature, so that the IDL and the DISPIDs
 * come out the same on every run.
 */
class MethodComparator extends MemberComparator {
	MethodComparator() {
		// The base comparator ignores the node, so none is needed.
		super(null);
	}
}
