package com.lantelio.jintegra;

/** Told when COM clients hold no more references to an exported object. */
final class ObjectReleaser {
    private ObjectReleaser() {
    }

    static void release(Object target) {
        // Null targets are skipped, so release may be called for any export.
        if (target != null)
            Cleaner.unreferenced(target);
    }
}
