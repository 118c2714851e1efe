package com.lantelio.spi;

/**
 * Listens for connections and hands each one to the registered ConnectionHandler.
 */
public interface PDUManager {

    /**
     * Sets the local port that connections are accepted on.
     */
    void init(int localPort);

    String[] getLocalHostNames();

    int getLocalPort();

    void registerConnectionHandler(ConnectionHandler handler);
}
