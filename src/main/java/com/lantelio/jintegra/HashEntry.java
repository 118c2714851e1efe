package com.lantelio.jintegra;

/** An entry of a JHashtable bucket chain. */
final class HashEntry {
    /**
     * The key never changes; value is replaced by put, and next is relinked by remove and rehash.
     */
    final Object key;
    Object value;
    HashEntry next;

    HashEntry(Object key, Object value, HashEntry next) {
        this.key = key;
        this.value = value;
        this.next = next;
    }
}
