package com.lantelio.jintegra;

/**
 * The sinks connected to a remote connection point, made from the IEnumConnections reference
 * returned by IConnectionPoint::EnumConnections and the credentials used to get it; as nothing
 * reads them, it keeps neither.
 */
final class EventSink {
	/**
	 * With no fields, instances differ only by identity.
	 */
	EventSink(StdObjRef connections, AuthInfo authInfo) {
	}
}
