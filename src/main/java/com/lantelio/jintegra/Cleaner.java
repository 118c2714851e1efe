package com.lantelio.jintegra;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Releases references: a proxy's reference to its COM object, and at
 * shutdown every reference this JVM still holds.
 */
public final class Cleaner {
    private static final Vector listeners = new Vector();

    private Cleaner() {
    }

    static void addUnreferencedListener(Unreferenced listener) {
        listeners.addElement(listener);
    }

    /** Tells the listeners that this JVM no longer references the object. */
    static void unreferenced(Object object) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements())
            ((Unreferenced) e.nextElement()).objectUnreferenced(object);
    }

    /** Releases the COM object that a proxy (a Dispatch or a StdObjRef) references. */
    public static void release(Object proxy) {
        // Objects of other types release nothing, yet the listeners are still told.
        if (proxy instanceof Dispatch)
            ((Dispatch) proxy).release();
        else if (proxy instanceof StdObjRef)
            ((StdObjRef) proxy).release(null);
        // Listeners hear of the object only after its release.
        unreferenced(proxy);
    }

    /** Releases all references this JVM holds to remote objects. */
    public static void releaseAll() {
        // Covers every reference this JVM holds, not only one proxy.
        ExportTable.shutdownAll();
    }
}
