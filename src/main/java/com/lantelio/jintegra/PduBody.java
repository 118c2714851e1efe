package com.lantelio.jintegra;

import java.io.IOException;

/** The payload a MessagePdu writes after its trailer header. */
interface PduBody {
    /**
     * Called once the trailer header has been written; writes the payload at the writer's current
     * position.
     */
    void write(PacketWriter out) throws IOException;
}
