package com.lantelio.jintegra;

/** Passes the licensed class on to the export registry's check. */
final class Licensing {
    private Licensing() {
    }

    static void enableLicensing(Class licensingClass) {
        // Any failure comes from verifyLicense and reaches the caller unchanged.
        ObjectExportRegistry.verifyLicense(licensingClass);
    }
}
