package com.lantelio.jintegra;

/** No authentication: binds carry no verifier and requests no trailer. */
final class NullAuth extends AuthBase {

    /** The RPC authentication level: 1, none. */
    int getLevel() {
        return 1;
    }

    void writeNegotiate(PacketWriter writer) {
    }

    /**
     * A bind_ack without authentication carries no challenge, so nothing is read.
     */
    void readChallenge(PacketReader reader) {
    }
}
