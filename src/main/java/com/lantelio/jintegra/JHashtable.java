/*
 * Keys are matched by reference with ==, never equals, in a table of chained buckets that starts
 * at 64 and doubles as it fills. get, put and remove each lock the table for the whole lookup, so
 * a put that triggers a rehash cannot interleave with another caller.
 */
package com.lantelio.jintegra;

import java.util.Enumeration;

/**
 * A hashtable keyed on object identity, not equality: it maps exported Java
 * objects to their exports, so that two equal objects get two exports.
 */
final class JHashtable {
    private HashEntry[] buckets = new HashEntry[64];
    private int count;

    private static int indexFor(Object key, int length) {
        // The mask clears the sign bit so the remainder is never negative; for example, identity
        // hash -5 becomes 2147483643, which lands in bucket 59 of 64.
        return (System.identityHashCode(key) & 0x7fffffff) % length;
    }

    synchronized Object get(Object key) {
        for (HashEntry e = buckets[indexFor(key, buckets.length)]; e != null; e = e.next) {
            if (e.key == key)
                return e.value;
        }
        return null;
    }

    synchronized Object put(Object key, Object value) {
        int index = indexFor(key, buckets.length);
        for (HashEntry e = buckets[index]; e != null; e = e.next) {
            if (e.key == key) {
                Object old = e.value;
                e.value = value;
                return old;
            }
        }
        // The check runs only for a new key, before it is inserted: with 64 buckets the threshold
        // is 48, so adding the 49th key doubles the table to 128. The index must then be
        // recomputed because it depends on the length.
        if (count >= buckets.length * 3 / 4) {
            rehash();
            index = indexFor(key, buckets.length);
        }
        buckets[index] = new HashEntry(key, value, buckets[index]);
        count++;
        return null;
    }

    synchronized Object remove(Object key) {
        int index = indexFor(key, buckets.length);
        for (HashEntry e = buckets[index], prev = null; e != null; prev = e, e = e.next) {
            if (e.key == key) {
                if (prev == null)
                    buckets[index] = e.next;
                else
                    prev.next = e.next;
                count--;
                return e.value;
            }
        }
        return null;
    }

    /** The values, over a copy of the table, so that callers may remove entries meanwhile. */
    synchronized Enumeration elements() {
        // The array is sized from count, so count must always equal the number of chained entries.
        HashEntry[] copy = new HashEntry[count];
        int n = 0;
        for (int i = 0; i < buckets.length; i++) {
            for (HashEntry e = buckets[i]; e != null; e = e.next)
                copy[n++] = new HashEntry(e.key, e.value, null);
        }
        return new BindingEnumerator(copy, false);
    }

    private void rehash() {
        HashEntry[] old = buckets;
        buckets = new HashEntry[old.length * 2];
        for (int i = 0; i < old.length; i++) {
            for (HashEntry e = old[i]; e != null; ) {
                HashEntry next = e.next;
                int index = indexFor(e.key, buckets.length);
                // Rehash relinks the existing entries rather than copying them, each at the head
                // of its new chain.
                e.next = buckets[index];
                buckets[index] = e;
                e = next;
            }
        }
    }
}
