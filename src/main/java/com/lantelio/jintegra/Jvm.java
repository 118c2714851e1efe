package com.lantelio.jintegra;

import java.util.Hashtable;

/**
 * A JVM registered by name. Registering exports the JVM to COM clients under
 * the activator IPID and the fixed OID that GetJvmMoniker's moniker names,
 * and starts the listener that serves them.
 */
public final class Jvm {
    /** The OID of the registered JVM's export. */
    static final long oid = 1L;

    /**
     * Guarded by Jvm.class, as current is.
     */
    private static final Hashtable jvms = new Hashtable();
    private static Jvm current;

    private final String id;

    private Jvm(String id) {
        this.id = id;
    }

    /** Registers this JVM under the name id and exports it to COM clients. */
    public static void register(String id) {
        synchronized (Jvm.class) {
            Jvm jvm = new Jvm(id);
            OxidResolver.getBindings();
            ExportedObject export = new ExportedObject(jvm, oid, jvm);
            export.registerInterface(ComConstants.ACTIVATOR_IPID, ComConstants.IID_IDISPATCH);
            export.addRef(1); // the registration's own reference: clients' releases never free the export
            // Registering the same id again replaces its entry and makes the new JVM current.
            jvms.put(id, jvm);
            current = jvm;
        }
        // outside Jvm's lock: NativeInitInproc's lock (held by init, getThunkForJvm, awaitJvm) is taken before it, never after
        if (NativeInitInproc.initCalled)
            NativeInitInproc.notifyWaiters();
    }

    static synchronized Object find(String id) {
        return jvms.get(id);
    }

    static synchronized Object current() {
        return current;
    }

    public String toString() {
        return id;
    }
}
