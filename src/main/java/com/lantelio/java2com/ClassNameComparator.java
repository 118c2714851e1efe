package com.lantelio.java2com;

import java.util.Comparator;

/**
 * Orders the wrappers shown in the names dialog by the name of the wrapped class.
 */
class ClassNameComparator implements Comparator {
	ClassNameComparator(NamesDialog dialog) {
	}

	public int compare(Object o1, Object o2) {
		// Both must be ComWrappers, or ClassCastException is thrown. Names compare
		// case-sensitively.
		return ((ComWrapper) o1).wrappedClass.getName().compareTo(((ComWrapper) o2).wrappedClass.getName());
	}
}
