package com.lantelio.jintegra;

import java.security.SecureRandom;

/**
 * STAND-IN. The real class checks NTLM callers against a Windows domain
 * controller, a sign-in service that is not on these machines. This stand-in
 * makes the server's challenge and reports every caller as not authenticated,
 * so that calls run as unauthenticated ones.
 */
final class NTLMAuthenticate {
    private static final SecureRandom random = new SecureRandom();

    private final String domain;
    private final byte[] challenge = new byte[8];

    /** @param credentials the server's account, "DOMAIN\\user:password" or a part of it */
    NTLMAuthenticate(String credentials) {
        // Only the part before the first backslash or colon is kept: "CORP\\bob:pw" gives "CORP";
        // a string holding neither separator is kept whole.
        domain = credentials.split("[\\\\:]", 2)[0];
        // Each instance draws its challenge once, and getServerChallenge returns this same array
        // each time, so callers must not change it.
        random.nextBytes(challenge);
    }

    /** The 8-byte server challenge sent in the bind_ack. */
    byte[] getServerChallenge() {
        return challenge;
    }

    /** The target name sent with the challenge. */
    String getTargetName() {
        return domain;
    }

    /** No domain controller is here to check the responses: never authenticated. */
    boolean authenticate(String domain, String user, byte[] lmResponse, byte[] ntResponse) {
        return false;
    }

    void release() {
    }
}
