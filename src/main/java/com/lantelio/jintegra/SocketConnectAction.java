/*
 * Opens a TCP socket to host and port and sets its read timeout and TCP no-delay option. It then
 * starts a daemon thread that runs a PDUManagerImpl built around the socket and feedable, and
 * returns the socket's output stream for sending. It implements PrivilegedExceptionAction so the
 * connect and thread start can be run under AccessController.doPrivileged.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.PDUFeedable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.PrivilegedExceptionAction;

class SocketConnectAction implements PrivilegedExceptionAction {
    
    private final PDUManagerImpl manager;
    private final int localPort;
    private final String host;
    private final int port;
    private final int timeout;
    private final PDUFeedable feedable;
    
    SocketConnectAction(
        PDUManagerImpl manager,
        int localPort,
        String host,
        int port,
        int timeout,
        PDUFeedable feedable) throws IOException {
        
        this.manager = manager;
        this.localPort = localPort;
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.feedable = feedable;
    }
    
    public Object run() throws IOException {
        Socket socket;
        // A localPort of -1 lets the system pick the local address and port. Any other value binds
        // to the local host address at that port.
        if (localPort == -1)
            socket = new Socket(host, port);
        else
            socket = new Socket(host, port, InetAddress.getLocalHost(), localPort);
        socket.setSoTimeout(timeout);
        socket.setTcpNoDelay(PDUManagerImpl.getTcpNoDelay());        
        if (!RuntimeSettings.isMainThreadGroupUsed()) {
            startReader(socket, null);
        } 
        else {
            // When the main thread group is configured, the reader is started there. A
            // SecurityException is logged and the reader is started in the default group instead.
            try {
                startReader(socket, ExecutorThread.getMainThreadGroup());
            } 
            catch (SecurityException se) {
            	Log.log(
                    Log.LEVEL_DEBUG,
                    decode("")
                        + se.getMessage());
                startReader(socket, null);
            }
        }
        return socket.getOutputStream();
    }

    // A null thread group starts the reader in the default group
    private void startReader(Socket socket, ThreadGroup threadGroup) {
        Thread thread;
        thread =
            new Thread(
                threadGroup,
                new PDUManagerImpl(feedable, socket,null),
                decode(""));
        // A daemon reader thread does not keep the JVM running after other threads end.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Same transform as in PduFeeder, but with its own set of five XOR keys.
     */
    private static String decode(String arg) {
		char[] param = arg.toCharArray();
		int len = param.length;
		for (int i=0; i<len; i++) {
			int index = i;
			char c = param[index];
			switch (i%5) {
				case 0:  c = (char)((int)c ^ 71);break;
				case 1:  c = (char)((int)c ^ 30);break;
				case 2:  c = (char)((int)c ^ 91);break;
				case 3:  c = (char)((int)c ^ 10);break;
				default: c = (char)((int)c ^ 121);break;
			}
			param[index] = c;
		}
		return new String(param);
	}
    
}
