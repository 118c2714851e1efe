package com.lantelio.java2com;

import java.lang.reflect.Member;
import java.util.Comparator;

/**
 * Orders the methods or fields of a class node by name, then by signature.
 */
class MemberComparator implements Comparator {
	MemberComparator(ClassTreeNode node) {
	}

	public int compare(Object o1, Object o2) {
		Member m1 = (Member) o1;
		Member m2 = (Member) o2;
		int result = m1.getName().compareTo(m2.getName());
		if (result != 0) {
			return result;
		}
		// For same-named overloads, toString includes the parameter types, which gives them a
		// fixed order.
		return m1.toString().compareTo(m2.toString());
	}
}
