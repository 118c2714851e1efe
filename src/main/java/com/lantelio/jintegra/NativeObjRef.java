package com.lantelio.jintegra;

/**
 * A reference to an interface of a Java object that the native in-process
 * COM library (not on these machines) exposes through a thunk.
 */
class NativeObjRef extends StdObjRef {
    final long thunk;

    NativeObjRef(String iid, int flags, long thunk) {
        // Zero OID and OXID and null bindings and IPID: this reference is reached through its
        // thunk instead.
        super(0L, 0L, null, null);
        this.iid = new Uuid(iid);
        this.flags = flags;
        this.thunk = thunk;
    }

    ObjectProxy getProxy() {
        return NativeObjectProxy.forThunk(thunk);
    }

    static native String initializeCOM(int flags, boolean multithreaded, boolean secureMode,
            boolean traceEnabled, boolean logEnabled, boolean waitFlag);
}
