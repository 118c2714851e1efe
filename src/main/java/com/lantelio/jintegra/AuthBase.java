package com.lantelio.jintegra;

import java.io.IOException;

/**
 * An authentication service for outgoing connections: it writes the
 * verifier of a bind and reads the bind_ack's challenge.
 */
abstract class AuthBase {

    /**
     * The service in use: native authentication where its library loads,
     * else none.
     */
    static AuthBase current() {
        // Returns a new service object on every call.
        return NativeAuth.loadLibrary() ? new NativeAuth() : new NullAuth();
    }

    /** The RPC authentication level: 2, connect. */
    int getLevel() {
        return 2;
    }

    void writeTo(PacketWriter writer) throws IOException {
        // An outgoing bind writes only the negotiate message.
        writeNegotiate(writer);
    }

    void readFrom(PacketReader reader) throws IOException {
        readChallenge(reader);
    }

    abstract void writeNegotiate(PacketWriter writer) throws IOException;

    abstract void readChallenge(PacketReader reader) throws IOException;
}
