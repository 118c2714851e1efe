package com.lantelio.jintegra;

import java.io.IOException;

/**
 * IConnectionPoint::Advise (opnum 5): hands a Java event listener, exported as an
 * interface pointer, to a remote connection point and reads back the connection cookie.
 */
class Advise extends Rpc {
	private StdObjRef objRef;
	private long cookie;
	long result;

	Advise(Object listener) throws IOException {
		// The listener is exported when this request is created, before anything is sent.
		objRef = ObjectExportRegistry.marshal(listener, ComConstants.IID_IUNKNOWN, null);
	}

	long getCookie() {
		return cookie;
	}

	StdObjRef getObjRef() {
		return objRef;
	}

	String getCallName() {
		return "IConnectionPoint.Advise";
	}

	int getOpnum() {
		return 5;
	}

	void writeRequestBody(PacketWriter writer) throws IOException {
		// Written in order: the bind, then the call id, then the listener reference as IUnknown.
		writeBindRequest(writer);
		writer.writeInt32(writer.nextCallId(), null, null);
		objRef.marshal(writer, ComConstants.IID_IUNKNOWN, false);
	}

	void readResponseBody(PacketReader reader) throws IOException {
		readBindResponse(reader);
		cookie = reader.readUnsignedInt(null, null);
		// The cookie is stored before the result is checked; a nonzero result throws.
		result = reader.readUnsignedInt(null, null);
		if (result != 0L)
			throw new AutomationException(result);
	}
}
