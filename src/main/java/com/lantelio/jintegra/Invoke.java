package com.lantelio.jintegra;

import java.io.IOException;

/**
 * IDispatch::Invoke (opnum 6) with positional arguments: writes the DISPID, the kind of
 * call and the DISPPARAMS, and reads the result, the EXCEPINFO and the HRESULT in the
 * layout that ExportedObject.handleInvoke reads and writeInvokeResult writes.
 */
class Invoke extends Rpc {
	private int dispid;
	private long invkind;
	private Variant[] args;
	private Variant result;

	Invoke(int dispid, long invkind, Variant[] args) {
		this.dispid = dispid;
		this.invkind = invkind;
		this.args = args == null ? new Variant[0] : args;
	}

	Variant getResult() {
		return result;
	}

	String getCallName() {
		return "IDispatch.Invoke";
	}

	int getOpnum() {
		return 6;
	}

	void writeRequestBody(PacketWriter writer) throws IOException {
		writeBindRequest(writer);
		writer.writeInt32(dispid, null, null);
		// riid, which IDispatch::Invoke requires to be IID_NULL.
		writer.writeUuid(ComConstants.NULL_UUID, null);
		writer.writeInt32(1033L, null, null);
		writer.writeInt32(invkind, null, null);
		// DISPPARAMS: rgvarg, rgdispidNamedArgs, cArgs, cNamedArgs, then rgvarg's elements, last argument first
		writer.writeInt32(writer.nextCallId(), null, null);
		writer.writeInt32(0L, null, null);
		writer.writeInt32(args.length, null, null);
		writer.writeInt32(0L, null, null);
		// rgvarg's conformance count, then one referent ID per argument, then the VARIANT bodies.
		writer.writeInt32(args.length, null, null);
		for (int i = 0; i < args.length; i++)
			writer.writeInt32(writer.nextCallId(), null, null);
		for (int i = args.length - 1; i >= 0; i--) {
			// Each VARIANT body starts on an 8-byte boundary.
			writer.writePadding(8);
			args[i].write(writer);
		}
		// cVarRef, rgVarRefIdx and rgVarRef: no by-reference arguments
		writer.writeInt32(0L, null, null);
		writer.writeInt32(0L, null, null);
		writer.writeInt32(0L, null, null);
	}

	void readResponseBody(PacketReader reader) throws IOException {
		readBindResponse(reader);
		reader.readUnsignedInt(null, null);
		reader.readUnsignedInt(null, null);
		reader.align(8);
		result = new Variant(getCallName());
		result.read(reader);
		// EXCEPINFO
		reader.readUnsignedInt(null, null);
		reader.readUnsignedInt(null, null);
		reader.readShort(null, null);
		reader.readShort(null, null);
		reader.readUnsignedInt(null, null);
		reader.readUnsignedInt(null, null);
		long scode = reader.readUnsignedInt(null, null);
		String source = reader.readWideString(null);
		String description = reader.readWideString(null);
		reader.readWideString(null);
		reader.readUnsignedInt(null, null);
		// by-reference arguments written back
		int count = (int)reader.readUnsignedInt(null, null);
		boolean[] present = new boolean[count];
		for (int i = 0; i < count; i++)
			present[i] = reader.readUnsignedInt(null, null) != 0L;
		if (count > 0)
			reader.align(8);
		for (int i = 0; i < count; i++)
			if (present[i])
				new Variant(getCallName()).read(reader);
		// The HRESULT is last, so everything before it is read even when the call failed.
		long hresult = reader.readUnsignedInt(null, null);
		if (hresult != 0L)
			throw new AutomationException(scode != 0L ? scode : hresult, source, description);
	}
}
