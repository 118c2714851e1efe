package com.lantelio.spi;

import java.io.OutputStream;
import java.net.InetAddress;

/**
 * Called for every connection a PDUManager accepts.
 */
public interface ConnectionHandler {

    /**
     * Returns the object that takes the connection's PDUs; replies go to out.
     */
    PDUFeedable newConnection(OutputStream out, InetAddress remoteHost, int remotePort);
}
