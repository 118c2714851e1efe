package com.lantelio.jintegra;

import com.lantelio.spi.CallerCredentials;

/**
 * Authentication information. On the server side it holds the credentials
 * of the caller whose request the current thread runs.
 */
public class AuthInfo {
    /**
     * Each thread sees only its own caller. A reused thread keeps the old value until it is set
     * again.
     */
    private static final ThreadLocal currentCredentials = new ThreadLocal();

    static void setCurrentCredentials(CallerCredentials credentials) {
        currentCredentials.set(credentials);
    }

    /** The credentials of the COM client whose call this thread runs, or null. */
    public static CallerCredentials getCurrentCredentials() {
        return (CallerCredentials) currentCredentials.get();
    }
}
