/*
 * Adapts a ListIterator to Enumeration by forwarding to hasNext and next, so it only walks forward
 * from the iterator's current position.
 */
package com.lantelio.jintegra;

import java.util.Enumeration;
import java.util.ListIterator;

/** A ListIterator seen as an Enumeration. */
final class ListIteratorWrapper implements Enumeration {
    private final ListIterator iterator;

    ListIteratorWrapper(ListIterator iterator) {
        this.iterator = iterator;
    }

    public boolean hasMoreElements() {
        return iterator.hasNext();
    }

    public Object nextElement() {
        return iterator.next();
    }
}
