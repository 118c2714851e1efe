package com.lantelio.jintegra;

/**
 * The sinks connected to a remote connection point: the IEnumConnections reference
 * returned by IConnectionPoint::EnumConnections, with the credentials used to get it.
 */
final class EventSink {
	final StdObjRef connections;
	final AuthInfo authInfo;

	EventSink(StdObjRef connections, AuthInfo authInfo) {
		this.connections = connections;
		this.authInfo = authInfo;
	}
}
