package com.lantelio.jintegra;

import java.util.Hashtable;

/**
 * The proxy of a Java object exported through the native in-process COM
 * library (not on these machines): the library calls the object through
 * the thunk it makes for it.
 */
class NativeObjectProxy extends ObjectProxy {
    private static final JHashtable proxies = new JHashtable();
    private static final Hashtable byThunk = new Hashtable();

    /** The class the licence was enabled for; the native library reads it. */
    static Class licensingClass;

    long thunk;

    NativeObjectProxy(Object target) {
        super(target, null);
    }

    static void enableLicensing(Class licensingClass) {
        NativeObjectProxy.licensingClass = licensingClass;
    }

    static ObjectProxy proxyFor(Object javaObject) {
        return (ObjectProxy) proxies.get(javaObject);
    }

    static ObjectProxy forThunk(long thunk) {
        // Null for a thunk that was never recorded; thunkFor records only non-zero thunks.
        return (ObjectProxy) byThunk.get(new Long(thunk));
    }

    /** The native thunk that exposes the object as the interface iid; 0 if none. */
    static synchronized long thunkFor(Object javaObject, String iid) {
        // One proxy per Java object, shared by all its interfaces. Each call replaces proxy.thunk
        // with the latest one, while byThunk keeps every earlier non-zero thunk.
        NativeObjectProxy proxy = (NativeObjectProxy) proxies.get(javaObject);
        if (proxy == null) {
            proxy = new NativeObjectProxy(javaObject);
            proxies.put(javaObject, proxy);
        }
        proxy.thunk = createThunk(proxy, iid);
        if (proxy.thunk != 0)
            byThunk.put(new Long(proxy.thunk), proxy);
        return proxy.thunk;
    }

    private static native long createThunk(NativeObjectProxy proxy, String iid);
}
