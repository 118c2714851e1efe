package com.lantelio.jintegra;

import java.io.IOException;

/**
 * The IEnumConnections a connection point hands out: it walks the sinks
 * advised on the connection point's DispatchRegistry.
 */
final class ConnectionEnumerator {
    private final DispatchRegistry registry;

    ConnectionEnumerator(DispatchRegistry registry) {
        this.registry = registry;
    }

    /** Fills cookies and sinks with the next connections; returns how many. */
    int next(Uuid enumeration, long[] cookies, StdObjRef[] sinks) throws IOException {
        // The registry keeps the walk's position under the enumeration UUID, so enumerators with
        // different UUIDs advance separately.
        return registry.enumerateRefs(enumeration, cookies, sinks);
    }

    /** How many connections there are: no call can return more. */
    int size() {
        return registry.dispatches.size();
    }

    /**
     * Drops the registry's state for this UUID, ending the walk that next advanced under it.
     */
    void detach(Uuid enumeration) {
        registry.removeEnumeration(enumeration);
    }
}
