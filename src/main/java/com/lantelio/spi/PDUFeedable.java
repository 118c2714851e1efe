package com.lantelio.spi;

import java.io.IOException;
import java.io.InputStream;

/**
 * Takes the PDUs that arrive on one connection.
 */
public interface PDUFeedable {

    /**
     * Reads one PDU from the stream.
     */
    void newPDU(InputStream in) throws IOException;

    /**
     * Signals that the connection has ended; no more PDUs arrive on it after this.
     */
    void connectionClosed();
}
