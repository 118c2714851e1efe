package com.lantelio.java2com;

import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * Orders methods by name, then by signature, so that the IDL and the DISPIDs
 * come out the same on every run.
 */
class MethodComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		Method m1 = (Method) o1;
		Method m2 = (Method) o2;
		int result = m1.getName().compareTo(m2.getName());
		if (result != 0) {
			return result;
		}
		return m1.toString().compareTo(m2.toString());
	}
}
