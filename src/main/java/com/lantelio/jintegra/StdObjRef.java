package com.lantelio.jintegra;

import java.io.IOException;
import java.util.Arrays;

/**
 * An OBJREF: a reference to a COM interface of an object, either one this
 * JVM exports or one held by a remote exporter. The standard form carries a
 * STDOBJREF (OXID, OID, IPID) and the exporter's bindings; the custom form
 * written here carries an error (an AutomationException).
 */
class StdObjRef {
    static final long SIGNATURE = 0x574f454dL;
    static final int OBJREF_STANDARD = 1;
    static final int OBJREF_CUSTOM = 4;

    Uuid iid;
    long flags;
    /**
     * The default count for references built here; readStdObjRef replaces it with the count
     * received.
     */
    long publicRefs = 5;
    long oxid;
    long oid;
    Uuid ipid;
    RemoteConnection bindings;
    private AutomationException exception;

    /** A reference to an object that this JVM exports. */
    StdObjRef(long oid, long oxid, RemoteConnection bindings, Uuid ipid) {
        this.oid = oid;
        this.oxid = oxid;
        this.bindings = bindings;
        this.ipid = ipid;
    }

    /** Reads an MInterfacePointer: the OBJREF's length, twice, then the OBJREF. */
    StdObjRef(boolean unused, PacketReader in) throws IOException {
        long length = in.readUnsignedInt(null, null);
        // The second copy of the length is read and not checked.
        in.readUnsignedInt(null, null);
        byte[] data = new byte[(int) length];
        in.readBytes(data, null);
        // The OBJREF is parsed from its own bytes, so the outer reader ends up just past the
        // declared length, whatever the OBJREF holds.
        readObjRef(in.fromBytes(data));
    }

    StdObjRef(boolean unused, boolean unused2, PacketReader in) throws IOException {
        this(unused, in);
    }

    /** Reads a bare STDOBJREF, as a REMQIRESULT holds it. */
    StdObjRef(PacketReader in) throws IOException {
        readStdObjRef(in);
    }

    private void readObjRef(PacketReader in) throws IOException {
        // A wrong signature or an unknown kind fails with IOException instead of being skipped.
        if (in.readUnsignedInt(null, null) != SIGNATURE)
            throw new IOException("not an OBJREF");
        long kind = in.readUnsignedInt(null, null);
        iid = in.readUuid(null, null);
        if (kind == OBJREF_STANDARD) {
            readStdObjRef(in);
            bindings = new RemoteConnection(in);
            bindings.setRefNumber(135);
        } else if (kind == OBJREF_CUSTOM) {
            // These match writeErrorCustomObjRef: the CLSID, a zero and the data size are read and
            // not used.
            in.readUuid(null, null);
            in.readUnsignedInt(null, null);
            in.readUnsignedInt(null, null);
            long code = in.readUnsignedInt(null, null);
            String source = in.readWideString(null);
            String description = in.readWideString(null);
            exception = new AutomationException(code, source, description);
        } else {
            throw new IOException("OBJREF of unknown kind " + kind);
        }
    }

    private void readStdObjRef(PacketReader in) throws IOException {
        flags = in.readUnsignedInt(null, null);
        publicRefs = in.readUnsignedInt(null, null);
        oxid = in.readAlignedInt64(null, null);
        oid = in.readAlignedInt64(null, null);
        ipid = in.readUuid(null, null);
    }

    /** Writes a standard OBJREF. */
    static void writeObjRef(PacketWriter out, Uuid iid, long flags, long refs, long oxid,
            long oid, Uuid ipid, RemoteConnection bindings) throws IOException {
        // Same order as readObjRef: signature, kind, IID, STDOBJREF, then the bindings.
        out.writeInt32(SIGNATURE, null, null);
        out.writeInt32(OBJREF_STANDARD, null, null);
        out.writeUuid(iid, null);
        writeStdObjRef(out, flags, refs, oxid, oid, ipid);
        bindings.writeTo(out);
    }

    private static void writeStdObjRef(PacketWriter out, long flags, long refs, long oxid,
            long oid, Uuid ipid) throws IOException {
        out.writeInt32(flags, null, null);
        out.writeInt32(refs, null, null);
        out.writeAlignedInt64(oxid, null, null);
        out.writeAlignedInt64(oid, null, null);
        out.writeUuid(ipid, null);
    }

    /**
     * Writes an MInterfacePointer (the OBJREF's length, twice, then the OBJREF, as Rpc.readException
     * reads it) holding a custom OBJREF that carries an error: its code, source and description.
     */
    static void writeErrorCustomObjRef(PacketWriter out, AutomationException ae) throws IOException {
        // The data goes to a separate stream first, because its padded length must be written
        // ahead of it.
        PacketWriter data = out.cloneStream();
        data.writeInt32(ae.getCode(), null, null);
        // A null source or description is written as an empty string, so a reader always finds
        // both.
        data.writeConformantString(ae.getSource() == null ? "" : ae.getSource(), null);
        data.writeConformantString(ae.getDescription() == null ? "" : ae.getDescription(), null);
        byte[] bytes = data.getBytes();
        // padded to 8, so that writeExceptionPdu's size (all less the first count, rounded up to 8) is all of it
        bytes = Arrays.copyOf(bytes, (bytes.length + 7) & ~7);
        // The 48 is signature 4, kind 4, IID 16, CLSID 16, zero 4 and size 4.
        out.writeInt32(48 + bytes.length, null, null); // the OBJREF: 48 bytes of fields, then the data
        out.writeInt32(48 + bytes.length, null, null);
        out.writeInt32(SIGNATURE, null, null);
        out.writeInt32(OBJREF_CUSTOM, null, null);
        out.writeUuid(ComConstants.IID_IUNKNOWN, null);
        out.writeUuid(ComConstants.ERROR_HANDLER_CLSID, null);
        out.writeInt32(0L, null, null);
        out.writeInt32(bytes.length, null, null);
        out.writeBytes(bytes, 0, bytes.length, null);
    }

    /** Writes a bare STDOBJREF. */
    void writeTo(PacketWriter out) throws IOException {
        writeStdObjRef(out, flags, publicRefs, oxid, oid, ipid);
    }

    /** Writes an MInterfacePointer holding this reference as an interface of type iid. */
    void marshal(PacketWriter out, Uuid iid, boolean unused) throws IOException {
        PacketWriter objref = out.cloneStream();
        // A null iid keeps the reference's own interface.
        writeObjRef(objref, iid == null ? this.iid : iid, flags, publicRefs, oxid, oid, ipid, bindings);
        byte[] bytes = objref.getBytes();
        // The OBJREF is written to a separate stream first so that its length can come first,
        // twice, as the reading constructor expects.
        out.writeInt32(bytes.length, null, null);
        out.writeInt32(bytes.length, null, null);
        out.writeBytes(bytes, 0, bytes.length, null);
    }

    void writeTo(PacketWriter out, Uuid iid, boolean unused) throws IOException {
        marshal(out, iid, unused);
    }

    int getCPublicRefs() {
        return (int) publicRefs;
    }

    AutomationException getException() {
        return exception;
    }

    /** The exported object this reference names, when this JVM exports it; else null. */
    private ExportedObject localExport() {
        // Both the registry's start time and the resolver's local OXID count as this JVM's OXID.
        if (ipid == null || (oxid != ObjectExportRegistry.getStartTime() && oxid != OxidResolver.localOxid))
            return null;
        return ObjectExportRegistry.findByIpid(ipid);
    }

    /** The Java object this reference names, when this JVM exports it; else null. */
    Object resolve() {
        ExportedObject export = localExport();
        return export == null ? null : export.target;
    }

    /** A reference to the same object as an interface of type iid. */
    StdObjRef withInterface(Uuid iid, AuthInfo authInfo) throws IOException {
        // For the same or an unspecified interface, this reference is reused and no call is made.
        if (iid == null || iid.equals(this.iid))
            return this;
        ExportedObject export = localExport();
        // A local export makes the new reference directly, with no call to an exporter.
        if (export != null)
            return export.createInterfaceRef(iid);
        return queryInterface(iid, authInfo);
    }

    StdObjRef toInterface(Uuid iid, AuthInfo authInfo) throws IOException {
        return withInterface(iid, authInfo);
    }

    /** The exporter of a remote object: given by bind, else found from the bindings on first use. */
    private RemObjectExporter exporter;
    private boolean released;

    /** The endpoint of the object's exporter. */
    RemoteConnection getEndpoint() {
        return bindings;
    }

    /** The key of the object among this JVM's exports: its OID. */
    Object getObjectKey() {
        return new Long(oid);
    }

    /**
     * Ties a reference that came without bindings (in a REMQIRESULT) to the exporter that
     * returned it, and counts its references there.
     */
    void bind(RemoteConnection endpoint, RemObjectExporter exporter, Uuid iid) {
        // Bindings that came with an OBJREF are kept; only a reference without them takes the
        // given endpoint.
        if (bindings == null)
            bindings = endpoint;
        this.exporter = exporter;
        // The references received are counted at the exporter, so that release can give them back.
        exporter.addReference(ipid, oid, (int) publicRefs);
    }

    private RemObjectExporter getExporter(AuthInfo authInfo) throws IOException {
        if (exporter == null) {
            // Looked up once and cached. The first lookup counts this reference's public refs at
            // the exporter, as bind does.
            RemObjectExporter found = ExportTable.forEndpoint(bindings, authInfo).getOrCreateOxid(oxid);
            found.addReference(ipid, oid, (int) publicRefs);
            exporter = found;
        }
        return exporter;
    }

    /** Sends a call to the object's interface iid. */
    void invoke(Rpc rpc, Uuid iid, AuthInfo authInfo) throws IOException {
        getExporter(authInfo).sendRpcRequest(ipid, rpc, iid, authInfo);
    }

    /** Asks the remote object for its interface iid; null if it has none. */
    StdObjRef queryInterface(Uuid iid, AuthInfo authInfo) throws IOException {
        StdObjRef ref = getExporter(authInfo).queryInterface(ipid, iid, authInfo);
        // The result takes the asked IID, because a bare STDOBJREF carries none.
        if (ref != null)
            ref.iid = iid;
        return ref;
    }

    /** Gives the references this one holds back to the remote exporter, once. */
    void release(AuthInfo authInfo) {
        // Local exports and references without an endpoint are never sent a release.
        if (released || bindings == null || localExport() != null)
            return;
        // Marked before the call, so a release that fails is logged and not tried again.
        released = true;
        try {
            getExporter(authInfo).releaseRemote(ipid, oid, (int) publicRefs, false, authInfo);
        }
        catch (IOException e) {
            Log.info(describe() + ": " + e);
        }
    }

    String describe() {
        return iid + " " + ipid + " " + oxid + " " + oid + " " + bindings;
    }

    public String toString() {
        return describe();
    }
}
