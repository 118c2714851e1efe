package com.lantelio.jintegra;

import java.net.InetAddress;

/**
 * Told of each client connection; returning false from newConnection
 * refuses the connection.
 */
interface ConnectionListener {
    boolean newConnection(InetAddress client, String domain, String user, boolean authenticated);

    /**
     * Only the address is given, so clients that share one address cannot be told apart here.
     */
    void connectionClosed(InetAddress client);
}
