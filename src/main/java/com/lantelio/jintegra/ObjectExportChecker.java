package com.lantelio.jintegra;

/** Decides which Java objects may be exported to COM clients. */
interface ObjectExportChecker {
    /**
     * True lets the object be exported to COM clients; false refuses it.
     */
    boolean exportAllowed(Object object);
}
