/*
 * Walks a chained hash table's bucket array from the last bucket toward the first, yielding each
 * entry's key or its value depending on a flag fixed at construction. hasMoreElements and
 * nextElement share the index and nextEntry cursor, so a lookahead found by one is consumed by the
 * other.
 */
package com.lantelio.jintegra;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class BindingEnumerator implements Enumeration {
    HashEntry[] buckets;
    int index;
    boolean keys;
    HashEntry nextEntry;

    BindingEnumerator(HashEntry[] bindings, boolean keys) {
        this.buckets = bindings;
        this.keys = keys;
        // Starting at the array length lets the pre-decrement scan visit the last bucket first; a
        // zero-length table reports no elements at once.
        this.index = bindings.length;
    }

    public boolean hasMoreElements() {
        if (nextEntry != null) {
            return true;
        } else {
            // index-- tests and then decrements, so with length 3 the buckets checked are 2, 1 and
            // 0 before the loop stops.
            while (index-- > 0) {
                if ((nextEntry = buckets[index]) != null) {
                    return true;
                }
            }
            return false;
        }
    }

    public Object nextElement() {
        if (nextEntry == null) {
            while ((index-- > 0) && ((nextEntry = buckets[index]) == null)) {
                ;
            }
        }
        if (nextEntry != null) {
            HashEntry currentEntry = nextEntry;
            // Following the chain before returning means every entry in one bucket is produced
            // before the scan moves to a lower bucket.
            nextEntry = currentEntry.next;
            return keys ? currentEntry.key : currentEntry.value;
        }
        throw new NoSuchElementException(decodeString(""));
    }

    private static String decodeString(String s) {
        char[] data = s.toCharArray();
        for (int i = 0, length = data.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0 :
                    key = 38;
                    break;
                case 1 :
                    key = 4;
                    break;
                case 2 :
                    key = 51;
                    break;
                case 3 :
                    key = 38;
                    break;
                default :
                    key = 27;
                    break;
            }
            data[i] ^= key;
        }
        return new String(data);
    }
}
