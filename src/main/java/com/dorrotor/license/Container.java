package com.dorrotor.license;

import java.util.Hashtable;

/**
 * The loaded licence data, kept for the whole JVM.
 */
public class Container {

    /**
     * Hashtable is synchronized and refuses null keys and values with NullPointerException.
     */
    private static final Hashtable values = new Hashtable();

    static void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Returns the value stored under the key, or null.
     */
    public static Object getValue(String key) {
        // A null key throws NullPointerException here too.
        return values.get(key);
    }
}
