/*
 * Holds the domain, user name and authenticated flag that a caller presented. The values are set
 * once in the constructor and returned unchanged through the CallerCredentials getters.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.CallerCredentials;

/** The identity a caller gave in its NTLM authenticate message. */
final class CallerCredentialsImpl implements CallerCredentials {
    private final String domain;
    private final String user;
    private final boolean authenticated;

    CallerCredentialsImpl(String domain, String user, boolean authenticated) {
        this.domain = domain;
        this.user = user;
        this.authenticated = authenticated;
    }

    public String getCallerDomain() {
        return domain;
    }

    public String getCallerUser() {
        return user;
    }

    public boolean isCallerAuthenticated() {
        return authenticated;
    }
}
