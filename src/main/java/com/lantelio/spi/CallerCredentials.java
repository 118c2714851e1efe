package com.lantelio.spi;

/**
 * Who made the call that is being served.
 */
public interface CallerCredentials {

    String getCallerDomain();

    String getCallerUser();

    /**
     * Domain and user describe the caller; this tells whether they were authenticated.
     */
    boolean isCallerAuthenticated();
}
