package com.dorrotor.license;

/**
 * Thrown when a licence is missing, invalid or expired.
 */
public class LicenseException extends RuntimeException {

    // control-flow flags: 0 on the normal path
    static int a;
    /**
     * Static, so shared by every instance and thread.
     */
    static int flowFlag;

    public LicenseException() {
    }

    public LicenseException(String message) {
        super(message);
    }
}
