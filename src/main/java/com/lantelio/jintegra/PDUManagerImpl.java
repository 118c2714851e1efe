/*
 * Runs the listening side of an RPC transport: once a license check passes, it binds a server
 * socket and accepts connections on a daemon thread. It also reads each connection's framed PDUs
 * on a separate daemon thread and passes them to a registered handler. Static state (the bound
 * port, the local host names, the handler and the started flag) is shared by every instance.
 * Instances only choose a role: one holding a server socket accepts, and one holding a feedable
 * and a socket reads. Accepted connections block until registerConnectionHandler supplies the
 * handler, so calls to it and to startListening or init may come in either order.
 */
package com.lantelio.jintegra;

import com.dorrotor.license.Container;
import com.dorrotor.license.LicenseException;
import com.lantelio.spi.ConnectionHandler;
import com.lantelio.spi.PDUFeedable;
import com.lantelio.spi.PDUManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedActionException;

public class PDUManagerImpl implements PDUManager, Runnable, D5F73474_B4DE_4f02_BDEB_ADAB1ABB5A7D {
    /**
     * Initial size of the per-connection read buffer; larger fragments replace it with a bigger
     * array.
     */
    private static final int bufferSize = 5840;
    private static ConnectionHandler connectionHandler;
    private static int count = 0;
    private static String[] localHostNames = null;
    /**
     * Port tried first; startListening increments it past busy ports, so after a successful bind
     * it holds the port actually bound.
     */
    private static int localPort = RuntimeSettings.getRandomizedIntSetting(-1);
    private static int soTimeout = 0;
    private ServerSocket serverSocket = null;
    private static boolean tcpNoDelay = RuntimeSettings.isTcpNoDelay();

    private static boolean licensed = false;
    private static boolean started = false;

    /**
     * Accepts only a class whose name starts with the decoded prefix, otherwise throws
     * LicenseException; on success it marks this manager licensed and passes the same class to
     * Licensing and NativeObjectProxy.
     */
    protected static synchronized void enableLicensing(Class licensingClass) {
        if (!licensingClass.getName().startsWith(decode("")))
            throw new LicenseException(decode(""));
        licensed = true;
        Licensing.enableLicensing(licensingClass);
        NativeObjectProxy.enableLicensing(licensingClass);
    }

    /**
     * Listening starts before the handler is stored, and notifyAll wakes an accept thread already
     * waiting for a handler, so a connection accepted in between is served once this returns.
     */
    public void registerConnectionHandler(ConnectionHandler handler) {
        PDUManagerImpl.startListening();
        synchronized (PDUManagerImpl.class) {
            PDUManagerImpl.connectionHandler = handler;
            PDUManagerImpl.class.notifyAll();
        }
    }

    /**
     * Synchronized and guarded by started, so only the first call binds; later calls return at
     * once whatever that first attempt achieved.
     */
    static synchronized void startListening() {
        int dispatchFlag = Dispatch.controlFlag;
        if (started)
            return;
        // Listening needs either a container value or a prior enableLicensing call.
        if (Container.getValue(decode("")) == null && !licensed) {
            throw new LicenseException(decode(""));
        }
        // Set before binding, so a failed bind is not retried by later calls.
        started = true;
        boolean found = false;
        try {
            String tmp = RuntimeSettings.getStringSetting5();
            // A configured host name becomes the only entry and sets found, which binds the socket
            // to that address alone.
            if (tmp != null) {
                localHostNames = new String[1];
                localHostNames[0] = tmp;
            }
            soTimeout = RuntimeSettings.getSoTimeout();

            if (localHostNames == null) {
                // Without a configured name, every address of the local host name is recorded in
                // text form.
                InetAddress[] addresses = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());

                if (addresses == null) {
                    Log.info(Messages.CANNOT_GET_LOCAL_HOST);
                    throw new UnknownHostException(decode(""));
                } else {
                    localHostNames = new String[addresses.length];
                    for (int i = 0; (dispatchFlag != 0 && i == 0) || i < addresses.length; i++) {
                        localHostNames[i] = addresses[i].getHostAddress();
                    }
                }
            } else {
                // only a configured host name makes the server socket bind to that address
                found = true;
            }
        } catch (Throwable t) {
            // Any failure is only logged; binding then proceeds on all interfaces because found
            // remains false.
            Log.info(Messages.translate(Messages.CANNOT_GET_LOCAL_HOST_ADDRESSES, t));
        }

        ServerSocket socket = null;
        listen:
        while (true) {
            // Each pass tries one port and moves up by one; the search ends once the port number
            // would leave the valid range.
            if (localPort >= 65536)
                break;

            {
                ServerSocket socket1 = null;
                byte internalTrap = 0;
                do
                    try {
                        switch (internalTrap) {
                         case 0:
                          // Success sets internalTrap to 2 and leaves the retry loop with socket
                          // set, which ends the port search.
                          if (found)
                              socket1 = new ServerSocket(localPort, 50,
                                                         InetAddress.getByName(localHostNames[0]));
                          else
                              socket1 = new ServerSocket(localPort);
                          socket = socket1;
                          internalTrap = 2;
                          break;
                         case 1:
                          Log.info(Messages.translate(Messages.SECURITY_EXCEPTION_WHILE_TRYING_TO_LISTEN_ON_A_PORT,
                                             decode(""), ""));
                          break listen;
                        }
                        break;
                    } catch (IOException e) {
                        // An IOException (typically the port in use) leaves socket null, so the
                        // outer loop tries the next port, e.g. 5000 busy leads to 5001.
                        break;
                    } catch (SecurityException e) {
                        // A SecurityException switches to case 1 on the next pass, which logs and
                        // abandons the search entirely rather than trying more ports.
                        switch (internalTrap) {
                         case 0:
                          internalTrap = 1;
                        }
                    }
                while (dispatchFlag == 0);
            }
            if (socket != null)
                break;
            localPort++;
        }

        // With no bound socket, no accept thread is started and the manager cannot receive calls.
        if (socket == null) {
            Log.info(Messages.translate(Messages.UNABLE_TO_RECEIVE_CALLS, decode(""), ""));
            return;
        }

        Log.log(Log.LEVEL_WARN, decode("") + localPort);
        // The accept thread is a daemon, so it does not keep the JVM alive; if the main thread
        // group is refused with a SecurityException, the thread is created in the default group
        // instead.
        if (RuntimeSettings.isMainThreadGroupUsed()) {
            try {
                Thread thread = new Thread(ExecutorThread.getMainThreadGroup(), new
                    PDUManagerImpl(socket), decode(""));
                thread.setDaemon(true);
                thread.start();
                return;
            } catch (SecurityException e) {
                Log.log(Log.LEVEL_DEBUG, decode("") +
                        e.getMessage());
                Thread thread = new Thread(new PDUManagerImpl(socket),
                                           decode(""));
                thread.setDaemon(true);
                thread.start();
            }
        } else {
            Thread thread = new Thread(new PDUManagerImpl(socket),
                                       decode(""));
            thread.setDaemon(true);
            thread.start();
            return;
        }
    }

    /**
     * Returns the shared array itself; it is null if listening never ran or address lookup failed.
     */
    public String[] getLocalHostNames() {
        return localHostNames;
    }

    public int getLocalPort() {
        return localPort;
    }

    public PDUManagerImpl() {
    }

    private PDUFeedable feedable;
    private Socket socket;

    /**
     * Acceptor role: run loops on accept.
     */
    private PDUManagerImpl(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    /**
     * Reader role: run reads PDUs from socket into p.
     */
    private PDUManagerImpl(PDUFeedable p, Socket socket) {
        feedable = p;
        this.socket = socket;
    }

    public void run() {
        int dispatchFlag = Dispatch.controlFlag;
        // header.getValue(21) is used below as the length of the fixed PDU header.
        IRpcCommonHeader header = (IRpcCommonHeader)InternalInstanciator.getObj(this);
        try {
            if (serverSocket != null) {
                Socket socket;
                while (serverSocket != null) {
                    // An IOException from accept jumps to the outer catch and ends this acceptor
                    // thread.
                    socket = serverSocket.accept();
                    PDUFeedable p;
                    try {
                        socket.setSoTimeout(soTimeout);

                        socket.setTcpNoDelay(tcpNoDelay);
                        // a connection accepted before registerConnectionHandler waits for the handler
                        synchronized (PDUManagerImpl.class) {
                            while (connectionHandler == null)
                                PDUManagerImpl.class.wait();
                        }
                        Log.debug(decode("") +
                                     connectionHandler);

                        // The handler gets the connection's output stream, remote address and
                        // remote port, and returns the feedable that will receive this
                        // connection's PDUs.
                        p = connectionHandler.newConnection(socket.
                                getOutputStream(), socket.getInetAddress(),
                                socket.getPort());
                    } catch (IOException e) {
                        // this connection failed (reset by the client); keep accepting others
                        try {
                            socket.close();
                        } catch (Throwable ex) {
                        }
                        continue;
                    }

                    if (RuntimeSettings.isMainThreadGroupUsed()) {

                        try {
                            Thread thread = new Thread(ExecutorThread.getMainThreadGroup(), new
                                PDUManagerImpl(p, socket), decode(""));
                            thread.setDaemon(true);
                            thread.start();
                        } catch (SecurityException e) {
                            Log.log(Log.LEVEL_DEBUG, decode("") +
                                    e.getMessage());
                            Thread thread = new Thread(new PDUManagerImpl(p,
                                    socket), decode(""));
                            thread.setDaemon(true);
                            thread.start();
                        }
                    } else {
                        Thread thread = new Thread(new PDUManagerImpl(p,
                                socket), decode(""));
                        thread.setDaemon(true);
                        thread.start();
                    }
                }
            } else if (feedable != null && socket != null) {
                InputStream inputStream = socket.getInputStream();
                DataInputStream in = new DataInputStream(inputStream);
                byte[] data = new byte[bufferSize];

                // read the fixed-size header first, then the rest of the fragment it announces
                while (true) {

                    in.readFully(data, 0, header.getValue(21));
                    // The header tells the byte order, which is needed to read the fragment length
                    // correctly.
                    boolean littleEndian = RpcPduHeader.isLittleEndian(data);
                    int fragLen = RpcPduHeader.readFragLength(data, littleEndian);
                    // A fragment shorter than its own header is rejected, which closes the
                    // connection through the catch below.
                    if (fragLen < header.getValue(21))
                        throw new IOException();

                    // The buffer only grows, and the header bytes already read are copied over;
                    // e.g. an 8000-byte fragment replaces the 5840-byte buffer, and a later
                    // 100-byte fragment reuses the 8000-byte one.
                    if (fragLen > data.length) {
                        byte[] tmp = new byte[fragLen];
                        if (dispatchFlag != 0)
                            break;
                        System.arraycopy(data, 0, tmp, 0, header.getValue(21));
                        data = tmp;
                    }
                    in.readFully(data, header.getValue(21), fragLen - header.getValue(21));
                    // The stream wraps the shared buffer, so its bytes are overwritten by the next
                    // read once newPDU returns.
                    feedable.newPDU(new ByteArrayInputStream(data, 0, fragLen));
                    if (dispatchFlag == 0)
                        continue;
                    break;
                }
            }
        } catch (IOException e) {
            // Reached on end of stream, a read timeout set from soTimeout, or a bad length; only a
            // reader has a feedable to tell that the connection closed.
            try {
                if (socket != null)
                    socket.close();
            } catch (Throwable ex) {
            }
            Log.debug(decode("") +
                  e);
            if (feedable != null)
                feedable.connectionClosed();
        } catch (InterruptedException e) {
        }
    }

    /**
     * -1 keeps the current starting port; any other value replaces it before listening starts.
     */
    public void init(int initlocalPort) {
        if (initlocalPort != -1)
          localPort = initlocalPort;
        startListening();
    }

    /**
     * The connect runs inside doPrivileged; a checked failure comes back as
     * PrivilegedActionException and is rethrown as the IOException it wraps.
     */
    public OutputStream openConnection(final String host, final int port,
                                       final int lPort,
                                       final int timeout,
                                       PDUFeedable feedable) throws
            BindException, IOException {
        Log.log(Log.LEVEL_DEBUG, decode("") + host +
                "" + port +
                decode("") + lPort);
        Object obj = null;
        try {
            obj = AccessController.doPrivileged(new SocketConnectAction(this, lPort, host, port, timeout, feedable));
        } catch (PrivilegedActionException pae) {
            throw (IOException) pae.getException();
        }
        return (OutputStream) obj;
    }

    static boolean getTcpNoDelay() {
        return tcpNoDelay;
    }

    /**
     * The action argument is ignored; this builds a reader, as the two-argument constructor does.
     */
    PDUManagerImpl(PDUFeedable p, Socket socket, SocketConnectAction action) {
        this(p, socket);
    }
    
    /**
     * XORs each character with one of five keys chosen by its index modulo 5, so length is kept
     * and applying it twice gives back the input.
     */
    private static String decode(String s) {
        char[] c = s.toCharArray();
        for (int i = 0, n = c.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                c[i] ^= 'N';
                break;
            case 1:
                c[i] ^= ';';
                break;
            case 2:
                c[i] ^= 15;
                break;
            case 3:
                c[i] ^= '`';
                break;
            default:
                c[i] ^= ':';
            }
        }
        return new String(c);
    }
}
