/*
 * Brings up the SPI connection layer once and then hands each incoming connection to a PduFeeder.
 * initialize gets a PDUManager for two classes loaded by name and starts it on the requested port.
 * It then records the manager's local host names and port in static fields, registers a handler,
 * builds one string binding per host and starts Bootstrap. newConnection reads that same static
 * state.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.ConnectionHandler;
import com.lantelio.spi.Manager;
import com.lantelio.spi.PDUFeedable;
import com.lantelio.spi.PDUManager;

import java.io.OutputStream;
import java.net.InetAddress;

class SpiConnectionHandler implements ConnectionHandler {

	private static String[] stringBindings;
	private static String[] localHosts;
	private static int localPort;

	public static void setLocalHosts(String[] ih){
		SpiConnectionHandler.localHosts = ih;
	}

	public static void setLocalPort(int port){
		SpiConnectionHandler.localPort = port;
	}

	public static String[] getLocalHosts(){
		return localHosts;
	}

	public static int getLocalPort(){
		return localPort;
	}

	public static String[] getStringBindings(){
		return stringBindings;
	}

    /**
     * Each connection gets its own PduFeeder, built with the local hosts and port current at that
     * moment.
     */
    public PDUFeedable newConnection(OutputStream out, InetAddress remoteHost, int remotePort) {
    	return new PduFeeder(out, localHosts, localPort, remoteHost, remotePort);
	}

	static Class managerClass, handlerClass;
	static boolean initialized = false;
	/**
	 * initialized is set before the manager lookup, so a call that throws is not retried by later
	 * calls.
	 */
	static synchronized void initialize(int requestedPort) {
		int controlFlag = Dispatch.controlFlag;
		if(initialized) return;
		initialized = true;
		// Both classes are loaded on first use and then cached, and a missing class surfaces as
		// NoClassDefFoundError.
		PDUManager manager = (PDUManager)Manager.get(managerClass == null ? (managerClass = loadClass(decode(""))) : managerClass,handlerClass == null ? (handlerClass = loadClass(decode(""))) : handlerClass);
		if(manager == null){
			throw new RuntimeException(Messages.NO_SPI_DES);
		}
		manager.init(requestedPort);
		localHosts = manager.getLocalHostNames();
		localPort = manager.getLocalPort();
		manager.registerConnectionHandler(new SpiConnectionHandler());
		stringBindings = new String[localHosts.length];
		int i = 0;
		boolean checkBound = controlFlag == 0;
		// With Dispatch.controlFlag zero, the loop builds bindings for indices 0 to length-1 and
		// then starts Bootstrap and returns; two hosts give two bindings before the start.
		while(true) {
			if(checkBound) {
				if(i < localHosts.length) {
					checkBound = false;
					continue;
				}
				Bootstrap.start();
				if(controlFlag == 0)
					return;
			} else {
				stringBindings[i] = (new StringBuffer().append(localHosts[i]).append("").append(localPort).append("")).toString();
			}
			i++;
			checkBound = true;
		}
	}

	// Class.forName that rethrows a missing class as NoClassDefFoundError
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// XOR-decodes an embedded string
	private static String decode(String s){
		char chars[] = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 78;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 97;
					break;
				case 3:
					key = 50;
					break;
				default:
					key = 105;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

}
