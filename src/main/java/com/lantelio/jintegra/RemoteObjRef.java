package com.lantelio.jintegra;

/**
 * Implemented by generated proxy classes: gives the Dispatch proxy that holds the remote reference.
 */
public interface RemoteObjRef {
	Dispatch getJintegraDispatch();
}
