/*
 * Represents one Java object exported to COM. It owns a set of IPIDs registered in
 * ObjectExportRegistry and answers every call that arrives on them, and a reference count decides
 * when all of them are unregistered. invokeOnIpid routes each incoming call by IPID, either to a
 * fixed handler for IDispatch, IConnectionPointContainer, a connection point, ISupportErrorInfo,
 * IEnumConnections or the unknownIpid interface, or to invokeMethod for interfaces described by an
 * InterfaceDesc. Each handler reads its arguments from a PacketReader and writes its reply fields
 * and HRESULT to a PacketWriter in a fixed order. Handing out a StdObjRef raises refCount, and
 * release lowers it; when it reaches zero, releaseResources unregisters the object.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * The ExportedObject class encapsulates an object proxied from Java to COM.
 *
 *
 */
final class ExportedObject extends ObjectProxy {
    /**
     * Maps each IPID created on demand by createInterfaceRef or registerInterface to the
     * InterfaceDesc that invokeMethod uses to unmarshal and dispatch calls on it.
     */
    private Hashtable ipidInterfaces = new Hashtable();
    /**
     * Maps each connection point IPID created by handleFindConnectionPoint to its
     * DispatchRegistry. invokeOnIpid checks this table to send Advise, Unadvise and
     * EnumConnections calls to the right registry.
     */
    private Hashtable connectionPoints = new Hashtable();

    /**
     * Object ids start from the clock reading taken when the class loads and grow by one for each
     * object built with the first constructor; idLock guards this counter and the serial counter.
     */
    private static long nextObjectId = System.currentTimeMillis();
    private static Object idLock = new Object();

    /**
     * OID under which this object is registered with ObjectExportRegistry.addOid; releaseResources
     * removes it.
     */
    private long objectId;
    /**
     * Fixed IPIDs are created once per object. The constructors register five of them, and
     * releaseResources removes each one that is non-null.
     */
    private Uuid dispatchIpid = new Uuid();
    private Uuid containerIpid = new Uuid();
    private Uuid errorInfoIpid = new Uuid();
    private Uuid unknownIpid = new Uuid();
    private Uuid extraIpid = new Uuid();
    private Uuid enumConnectionsIpid = new Uuid();
    /**
     * Number of outstanding references. It is changed only inside the synchronized addRef and
     * release, and when it reaches zero releaseResources runs.
     */
    long refCount = 0;

    /**
     * Milliseconds since the epoch of the last touch() or of construction. timeUntilExpiry
     * compares it against the access timeout.
     */
    private long lastAccessTime = System.currentTimeMillis();

    /**
     * Instance serial number.
     */
    int serial;

    /**
     * Static counter to generate serial numbers
     */
    static volatile int instanceCounter = 0;

    Throwable lastError = null;

    /**
     * Adds references.
     */
    synchronized void addRef(int refs) {
        // countZeroTime is inherited. A value of -1 keeps the object out of expiry tracking, and
        // any other value is reset to 0 here because a new reference cancels a pending expiry.
        refCount += refs;

        /* remove it from the expiry list, but only if already on the list */
        if (countZeroTime != -1)
            countZeroTime = 0;

        Log.log(Log.LEVEL_DEBUG, unscramble("") + refCount + unscramble("") + this);
    }

    /**
     * Release references
     */
    synchronized void release(long refs) {
        // No lower bound is enforced, so callers must not release more references than they added.
        refCount -= refs;

        Log.log(Log.LEVEL_DEBUG, unscramble("") + refCount + unscramble("") + this);

        // At zero, every registration is undone and the method returns before the expiry logic, so
        // a released object is never rescheduled.
        if (refCount == 0) {
            Log.log(Log.LEVEL_DEBUG, this + unscramble(""));
            releaseResources();
            return;
        }

        /* put it on the expiry list */
        if ((countZeroTime != -1) && (refCount == 1) &&
        (ObjectProxy.referenceTimeout != 0))
            countZeroTime = System.currentTimeMillis() + ObjectProxy.referenceTimeout;
    }

    /**
     * Get time this object expires.
     */
    synchronized long timeUntilExpiry(long now) {
        // A fully released object reports a fixed two minutes, so a caller polling expiry waits
        // before asking again.
        if (refCount == 0) {
            return 120000L;
        }

        Log.log(Log.LEVEL_DEBUG, this + unscramble("") + ((now-lastAccessTime)/1000) + unscramble(""));

        // The access timeout is set in minutes and converted to milliseconds. For example, a 5
        // minute timeout is 300000 ms, and if the last access was 100000 ms ago the method returns
        // 200000.
        if (RemoteReferenceSettings.getAccessTimeoutMinutes() != 0) {
            if (lastAccessTime < (now - RemoteReferenceSettings.getAccessTimeoutMinutes()*60*1000)) {
                Log.log(Log.LEVEL_WARN, this + unscramble("")
                + RemoteReferenceSettings.getAccessTimeoutMinutes() + unscramble(""));
                // Once the object has been idle past the timeout, all remaining references are
                // dropped at once, which takes refCount to zero and runs releaseResources; two
                // minutes is then returned.
                release(refCount);
                return (120 * 1000);
            } else {
                return (lastAccessTime + RemoteReferenceSettings.getAccessTimeoutMinutes()*60*1000) - now;
            }
        } else {
            // Zero means the access timeout is disabled, not that the object has expired.
            return 0;
        }
    }

    /**
     * Called only from release while the object's monitor is held. It unregisters every IPID this
     * object owns, then the OID, then the target itself, and finally drops the references to the
     * target and the context.
     */
    private void releaseResources() {
        if (dispatchIpid != null)
            ObjectExportRegistry.removeIpid(dispatchIpid);
        if (containerIpid != null)
            ObjectExportRegistry.removeIpid(containerIpid);
        if (errorInfoIpid != null)
            ObjectExportRegistry.removeIpid(errorInfoIpid);
        if (unknownIpid != null)
            ObjectExportRegistry.removeIpid(unknownIpid);
        if (extraIpid != null)
            ObjectExportRegistry.removeIpid(extraIpid);
        // The enumeration IPID is also detached from the target when the target is a
        // ConnectionEnumerator, so that enumerator stops answering through this object.
        if (enumConnectionsIpid != null) {
            ObjectExportRegistry.removeIpid(enumConnectionsIpid);
            /*
             * If the target is a ConnectionEnumerator, detach _its_ IPID
             */
            if (target instanceof ConnectionEnumerator) {
                ((ConnectionEnumerator) target).detach(enumConnectionsIpid);
            }
        }
        // IPIDs created on demand for interfaces are unregistered, but their entries stay in
        // ipidInterfaces.
        if (ipidInterfaces != null) {
            Enumeration e = ipidInterfaces.keys();
            while (e.hasMoreElements())
                ObjectExportRegistry.removeIpid((Uuid)e.nextElement());
        }
        if (connectionPoints != null) {
            Enumeration e = connectionPoints.keys();
            while (e.hasMoreElements()) {
                Uuid ipid = (Uuid)e.nextElement();
                connectionPoints.remove(ipid);
                ObjectExportRegistry.removeIpid(ipid);
            }
        }
        if (eventRegistries != null) {
            Enumeration e = eventRegistries.keys();
            while (e.hasMoreElements()) {
                Uuid ipid = (Uuid)e.nextElement();
                eventRegistries.remove(ipid);
                ObjectExportRegistry.removeIpid(ipid);
            }
        }

        // The OID goes last among the registry removals, after every IPID that points to this
        // object has been removed.
        ObjectExportRegistry.removeOid(objectId);
        ObjectExportRegistry.unexport(target);
        ObjectReleaser.release(target);

        // Clearing target and context means any call that arrives after release cannot reach the
        // Java object.
        target = null;
        this.context = null;
    }

    long getLastAccessTime() {
        return lastAccessTime;
    }

    void touch() {
        lastAccessTime = System.currentTimeMillis();
    }

    /**
     * Builds an object with a freshly allocated OID. It starts with one reference, plus one held
     * back for expiry handling when referenceTimeout is non-zero, and registers the fixed IPIDs
     * and the OID before returning.
     */
    ExportedObject(Object object, Object context) {
        super(object, context);

        synchronized(idLock) {
            serial = instanceCounter++;
        }

        // The initial reference is added before any IPID is registered, so the object is never
        // visible in the registry with a count of zero.
        addRef(1);

        synchronized(idLock) {
            objectId = nextObjectId++;
        }

        ObjectExportRegistry.addIpid(dispatchIpid, this);
        ObjectExportRegistry.addIpid(containerIpid, this);
        ObjectExportRegistry.addIpid(errorInfoIpid, this);
        ObjectExportRegistry.addIpid(unknownIpid, this);
        ObjectExportRegistry.addIpid(enumConnectionsIpid, this);
        ObjectExportRegistry.addOid(objectId, this);

        if (ObjectProxy.referenceTimeout != 0)
            addRef(1);
    }

    /**
     * Reuses an OID supplied by the caller instead of drawing one from nextObjectId. Unlike the
     * other constructor it adds no initial reference, so refCount starts at 0, or at 1 when
     * referenceTimeout is non-zero.
     */
    ExportedObject(Object object, long oid, Object context) {
        super(object, context);

        synchronized(idLock) {
            serial = instanceCounter++;
        }

        objectId = oid;

        ObjectExportRegistry.addIpid(dispatchIpid, this);
        ObjectExportRegistry.addIpid(containerIpid, this);
        ObjectExportRegistry.addIpid(errorInfoIpid, this);
        ObjectExportRegistry.addIpid(unknownIpid, this);
        ObjectExportRegistry.addIpid(enumConnectionsIpid, this);

        ObjectExportRegistry.addOid(oid, this);

        if (ObjectProxy.referenceTimeout != 0)
            addRef(1);
    }

    /**
     * Builds a reference to the dispatch IPID and adds as many references as the StdObjRef reports
     * as public, so each reference handed to COM is counted until it is released.
     */
    StdObjRef createStdObjRef() {
        StdObjRef ref = new StdObjRef(objectId, ObjectExportRegistry.getStartTime(),
        OxidResolver.getBindings(),
        dispatchIpid);
        addRef(ref.getCPublicRefs());
        return ref;
    }

    /**
     * Same as createStdObjRef but for any IPID of this object. Every reference returned by
     * createInterfaceRef and handleFindConnectionPoint passes through here and raises refCount.
     */
    StdObjRef createStdObjRefFor(Uuid ipid) {
        StdObjRef ref = new StdObjRef(objectId, ObjectExportRegistry.getStartTime(),
        OxidResolver.getBindings(),
        ipid);
        addRef(ref.getCPublicRefs());
        return ref;
    }

    /**
     * The container IPID and connection point IPIDs are tested first, then the other fixed IPIDs.
     * Any IPID left over goes to invokeMethod, whose AutomationException, when there is one, is
     * returned so the caller can keep it; the fixed handlers always return null.
     */
    AutomationException invokeOnIpid(PacketReader reader, PacketWriter writer, Uuid ipid, int method)
    throws IOException {
        if (ipid.equals(containerIpid)) {
            handleContainerCall(reader, writer, method);
            return null;
        }
        if (connectionPoints.containsKey(ipid)) {
            handleConnectionPointCall(reader, writer, method, ipid);
            return null;
        }
        if (ipid.equals(dispatchIpid)) {
            handleIDispatchCall(reader, writer, method);
            return null;
        }
        if (ipid.equals(errorInfoIpid)) {
            handleErrorInfoCall(reader, writer, method);
            return null;
        }
        if (ipid.equals(unknownIpid)) {
            handleUnknownCall(reader, writer, method);
            return null;
        }
        if (ipid.equals(enumConnectionsIpid)) {
            handleEnumConnectionsCall(reader, writer, method, ipid);
            return null;
        }

        return invokeMethod(reader, writer, ipid, method);
    }

    /**
     * Answers methods 3 and 5 on the unknownIpid interface with fixed values;
     * any other method is reported as not implemented.
     */
    private void handleUnknownCall(PacketReader reader, PacketWriter writer, int method)
    throws IOException {

        // Method 3 replies with three 32-bit values of 1, and method 5 replies with 1, 1 and 0. No
        // input is read for either.
        switch (method) {
            case 3:
                Log.log(Log.LEVEL_WARN, unscramble("") + this + unscramble(""));

                writer.writeInt32(1L, unscramble(""), unscramble(""));
                writer.writeInt32(1L, unscramble(""), unscramble(""));
                writer.writeInt32(1L, unscramble(""), unscramble(""));

                return;

            case 5:
                Log.log(Log.LEVEL_WARN, unscramble("") + this + unscramble(""));

                writer.writeInt32(1L, unscramble(""), unscramble(""));
                writer.writeInt32(1L, unscramble(""), unscramble(""));
                writer.writeInt32(0L, unscramble(""), unscramble(""));
                return;

        }

        String userMessage = Messages.translate(Messages.ITYPE_INFO_METHOD_NOT_IMPLEMENTED, Integer.toString(method));
        Log.log(Log.LEVEL_INFO, userMessage);
        // Any other method number is logged and rejected with a RemoteRefException instead of a
        // reply.
        throw new RemoteRefException(1745L);
    }

    /**
     * Handles calls on the ISupportErrorInfo interface.
     */
    private void handleErrorInfoCall(PacketReader reader, PacketWriter writer, int method)
    throws IOException {

        // The only method handled is 3. It reads one IID and always replies with 0, whatever IID
        // was given.
        switch (method) {
            case 3:
                reader.traceBegin(unscramble(""));
                Uuid iid = reader.readUuid(unscramble(""), unscramble(""));
                reader.traceEnd();

                Log.log(Log.LEVEL_WARN, unscramble("") + this);
                Log.log(Log.LEVEL_DEBUG, unscramble("") + this + unscramble("") + iid);
                writer.traceBegin(unscramble(""));
                writer.writeInt32(0L, unscramble(""), unscramble(""));
                writer.traceEnd();

                return;
        }

        String userMessage = Messages.translate(Messages.ISUPPORT_ERROR_INFO_METHOD_NOT_IMPLEMENTED, Integer.toString(method));
        Log.log(Log.LEVEL_INFO, userMessage);
        throw new RemoteRefException(1745L);
    }

    private void handleConnectionPointCall(PacketReader reader, PacketWriter writer,
    int method, Uuid connectionPointId)
    throws IOException {
        // Only methods 5, 6 and 7 are handled, routed to Advise, Unadvise and EnumConnections on
        // the registry for this connection point IPID.
        switch (method) {
            case 5:
                handleAdvise(reader, writer, connectionPointId);
                return;
            case 6:
                handleUnadvise(reader, writer, connectionPointId);
                return;
            case 7:
                handleEnumConnections(reader, writer, connectionPointId);
                return;
        }

        String userMessage = Messages.translate(Messages.ICONNECTION_POINT_METHOD_NOT_IMPLEMENTED, Integer.toString(method));
        Log.log(Log.LEVEL_INFO, userMessage);
        throw new RemoteRefException(1745L);
    }

    private void handleAdvise(PacketReader reader, PacketWriter writer, Uuid connectionPoint)
    throws IOException {
        Log.log(Log.LEVEL_WARN, unscramble("") + this + unscramble(""));

        reader.traceBegin(unscramble(""));
        // A leading 32-bit field is read and discarded before the sink's object reference is
        // unmarshalled.
        reader.readUnsignedInt(unscramble(""), unscramble(""));
        StdObjRef ref = new StdObjRef(false, reader);
        reader.traceEnd();

        long cookie = 0;
        try {
            // The registry returns the cookie identifying this sink. The cookie is written first,
            // followed by a zero HRESULT.
            cookie = ((DispatchRegistry) connectionPoints.get(connectionPoint)).registerObject(ref);

            writer.traceBegin(unscramble(""));
            writer.writeInt32(cookie, unscramble(""), unscramble(""));
            writer.writeInt32(0L, unscramble(""), unscramble(""));
            writer.traceEnd();

        } catch (InvocationTargetException ite) {
            Log.info(Messages.translate(Messages.PROXY_NOT_FOUND_OR_NOT_CREATED, ite));
            ite.getTargetException().printStackTrace();
            // Any failure to register the sink is logged and turned into a RuntimeException, so
            // nothing is written to the reply.
            throw new RuntimeException(Messages.translate(Messages.PROXY_NOT_FOUND_OR_NOT_CREATED, ite.getTargetException()));
        } catch (Exception e) {
            Log.info(Messages.translate(Messages.PROXY_NOT_FOUND_OR_NOT_CREATED, e));
            e.printStackTrace();
            throw new RuntimeException(Messages.translate(Messages.PROXY_NOT_FOUND_OR_NOT_CREATED, e));
        }
    }

    private void handleUnadvise(PacketReader reader, PacketWriter writer, Uuid connectionPoint)
    throws IOException {

        Log.log(Log.LEVEL_WARN, unscramble("") + this + unscramble(""));

        reader.traceBegin(unscramble(""));
        long cookie = reader.readUnsignedInt(unscramble(""), unscramble(""));
        reader.traceEnd();

        // The HRESULT starts as failure and becomes 0 only after releaseObject returns, so the
        // finally block writes a failure code when the cookie could not be released.
        long hresult = AutomationException.DISP_E_EXCEPTION;
        try {
            ((DispatchRegistry) connectionPoints.get(connectionPoint)).releaseObject(cookie);
            hresult = 0;

        } catch (IllegalAccessException e) {
            Log.info(Messages.translate(Messages.PROXY_NOT_FOUND_OR_NOT_CREATED, e));
            throw new RuntimeException(Messages.translate(Messages.PROXY_NOT_FOUND_OR_NOT_CREATED, e));
        } catch (InvocationTargetException ite) {
            Log.info(Messages.translate(Messages.PROXY_NOT_FOUND_OR_NOT_CREATED, ite));
            throw new RuntimeException(Messages.translate(Messages.PROXY_NOT_FOUND_OR_NOT_CREATED, ite.getTargetException()));
        } finally {
            // The reply is written even when a RuntimeException is about to propagate, so the
            // output packet always holds an HRESULT for this call.
            writer.traceBegin(unscramble(""));
            writer.writeInt32(hresult, unscramble(""), unscramble(""));
            writer.traceEnd();
        }
    }

    private void handleEnumConnections(PacketReader reader, PacketWriter writer, Uuid connectionPoint)
    throws IOException {
        Log.log(Log.LEVEL_WARN, unscramble("") + this + unscramble(""));

        reader.traceBegin(unscramble(""));
        reader.traceEnd();

        writer.traceBegin(unscramble(""));
        // A fresh call id is written first as the non-null pointer that precedes the marshalled
        // enumerator.
        writer.writeInt32(writer.nextCallId(), unscramble(""), unscramble(""));

        DispatchRegistry registry = (DispatchRegistry) connectionPoints.get(connectionPoint);
        // Each call creates a new ConnectionEnumerator over the current registry and marshals it
        // as IEnumConnections.
        ConnectionEnumerator connectionEnumerator = new ConnectionEnumerator(registry);

        ObjectExportRegistry.marshal(connectionEnumerator, ComConstants.IID_IENUM_CONNECTIONS, null)
            .marshal(writer, ComConstants.IID_IENUM_CONNECTIONS, false);

        Log.debug(unscramble("") + enumConnectionsIpid);

        writer.writeInt32(0L, unscramble(""), unscramble(""));
        writer.traceEnd();
    }

    /**
     * Handle IEnumConnections.
     *
     * @param reader
     *    the packet reader
     * @param writer
     *    the packet writer
     * @param method
     *    the method to invoke
     */
    private void handleEnumConnectionsCall(PacketReader reader,
    PacketWriter writer,
    int method, Uuid connectionPoint)
    throws IOException {
        // Only method 3 (Next) is handled; every other method is rejected.
        switch (method) {
            case 3:
                handleEnumConnectionsNext(reader, writer, connectionPoint);
                return;
        }

        String userMessage = Messages.translate(Messages.IENUM_CONNECTION_POINTS_METHOD_NOT_IMPLEMENTED, Integer.toString(method));
        Log.log(Log.LEVEL_INFO, userMessage);
        throw new RemoteRefException(1745L);
    }

    /**
     * Handle IEnumConnections.Next().
     *
     * @param reader
     *    the packet reader
     * @param writer
     *    the packet writer
     */
    private void handleEnumConnectionsNext(PacketReader reader,
    PacketWriter writer,
    Uuid connectionPoint)
    throws IOException {
        Log.log(Log.LEVEL_WARN, unscramble(""));
        reader.traceBegin(unscramble(""));

        long cConnections = reader.readUnsignedInt(unscramble(""), unscramble(""));
        // This path assumes the target is a ConnectionEnumerator and casts it directly.
        ConnectionEnumerator enumerator = ((ConnectionEnumerator)target);

        reader.traceEnd();

        // The requested count arrives unsigned, so values above Integer.MAX_VALUE are rejected
        // before the cast to int used for the array size.
        if (cConnections < 0 || cConnections > Integer.MAX_VALUE) {
            throw new RemoteRefException(2147614719L);
        }

        // Arrays are sized to the smaller of the request and the enumerator's size. For example, a
        // request for 10 with 3 connections gives arrays of length 3, and next reports how many
        // entries it filled.
        long[] pCookies = new long[(int)Math.min(cConnections, enumerator.size())];
        StdObjRef[] pSinks = new StdObjRef[pCookies.length];
        int result = enumerator.next(connectionPoint, pCookies, pSinks);

        writer.traceBegin(unscramble(""));
        writer.writeInt32(cConnections, unscramble(""), unscramble(""));
        writer.writeInt32(0L, unscramble(""), unscramble(""));

        /*
         * Write number of cookies returned
         */
        writer.writeInt32(result, unscramble(""), unscramble(""));

        /*
         * Write the cookies
         */
        for (int i = 0; i < result; i++) {
            // Each returned cookie is written twice in a row, in the same order as the sinks that
            // follow.
            writer.writeInt32(pCookies[i], unscramble(""), unscramble(""));
            writer.writeInt32(pCookies[i], unscramble(""), unscramble(""));
        }

        /*
         * Write the sinks
         */
        for (int i = 0; i < result; i++) {
            // Null sinks are skipped, so fewer sink references than cookies may be written.
            if (pSinks[i] != null) {
                pSinks[i].toInterface(ComConstants.IID_IUNKNOWN, null).marshal(writer, ComConstants.IID_IUNKNOWN, false);
            }
        }

        writer.writeInt32(result, unscramble(""), unscramble(""));
        // The final HRESULT is 0 only when exactly the requested number was returned. Asking for
        // 10 and receiving 3 writes 1.
        writer.writeInt32((result == cConnections ? 0L : 1L), unscramble(""), unscramble(""));

        writer.traceEnd();
    }

    /**
     * Handle IConnectionPointContainer calls.
     *
     * @param reader
     * the reader containing a marshalled call
     *
     * @param writer
     * the writer for returning data in
     *
     * @param method
     * the method to call
     *
     * @exception IOException
     * if an IO error occured
     */
    private void handleContainerCall(PacketReader reader, PacketWriter writer, int method)
    throws IOException {
        // Only method 4, FindConnectionPoint, is handled. Other methods log a message, print a
        // stack trace and are rejected.
        switch (method) {
            case 4:
                handleFindConnectionPoint(reader, writer);
                return;
        }

        String userMessage = Messages.translate(Messages.ICONNECTION_POINT_CONTAINER_METHOD_NOT_IMPLEMENTED, Integer.toString(method));
        Log.log(Log.LEVEL_INFO, userMessage);

        try {
            throw new Exception();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RemoteRefException(1745L);
        }
    }

    /**
     * Handles finding a connection point for a specific IID. If no
     * DispatchRegistry exists yet for the IID, one is created from the
     * event methods found on the target and registered under a new IPID.
     * A reference to the connection point is then written back.
     */
    private void handleFindConnectionPoint(PacketReader reader, PacketWriter writer)
    throws IOException {

        reader.traceBegin(unscramble(""));
        Uuid eventIid = reader.readUuid(unscramble(""), unscramble(""));
        reader.traceEnd();

        Log.log(Log.LEVEL_DEBUG, unscramble("") + eventIid + unscramble("") + this);

        DispatchRegistry genericRegistry;
        // Registries are cached per event IID, so a later request for the same IID reuses the
        // registry built the first time.
        if ((genericRegistry = (DispatchRegistry) eventRegistries.get(eventIid)) == null) {
            // The event method name, sink interface and add and remove listener methods are looked
            // up through inherited helpers. Both listener methods are required before a connection
            // point is created.
            String methodToCallFor = getEventMethodName(eventIid);

            Class eventSinkInterface = findEventInterface(methodToCallFor);
            Method addListenerMethod = findEventMethod(methodToCallFor, parameterTypesFor(eventSinkInterface));
            Method removeListenerMethod = findRemoveListenerMethod(addListenerMethod);

            if (addListenerMethod != null && removeListenerMethod != null) {
                Uuid connectionPointIpid = new Uuid();
                // The IPID is registered before the registry is built. If construction fails with
                // a missing class or method, it is unregistered again and the request is answered
                // as not found.
                ObjectExportRegistry.addIpid(connectionPointIpid, this);

                Log.log(Log.LEVEL_DEBUG, unscramble(""));

                try {
                    if (eventSinkInterface != null) {
                        genericRegistry = new DispatchRegistry(target, addListenerMethod, removeListenerMethod, eventSinkInterface, connectionPointIpid, eventIid);
                    } else {
                        // When no sink interface class was found, the registry is built from the
                        // type name of the add listener method's first parameter.
                        Class[] param = addListenerMethod.getParameterTypes();
                        genericRegistry = new DispatchRegistry(target, addListenerMethod, removeListenerMethod,  param[0].getName(), connectionPointIpid, eventIid);
                    }

                    // The registry is stored under both its new IPID and the event IID, so
                    // invokeOnIpid can route calls to it and later requests can reuse it.
                    connectionPoints.put(connectionPointIpid, genericRegistry);
                    eventRegistries.put(eventIid, genericRegistry);
                } catch (ClassNotFoundException cnfe) {
                    ObjectExportRegistry.removeIpid(connectionPointIpid);
                    genericRegistry = null;
                } catch (NoSuchMethodException nsme) {
                    ObjectExportRegistry.removeIpid(connectionPointIpid);
                    genericRegistry = null;
                }
            } else {
                genericRegistry = null;
            }
        }

        if (genericRegistry != null) {
            // The IPID for the returned reference is read back from the registry's context and
            // cast to Uuid.
            Uuid regId = (Uuid)genericRegistry.getContext();

            writer.traceBegin(unscramble(""));
            writer.writeInt32(writer.nextCallId(), unscramble(""), unscramble(""));
            // Creating the reference adds to this object's refCount, as for every reference handed
            // out.
            StdObjRef ref = createStdObjRefFor(regId);
            ref.marshal(writer, ComConstants.IID_ICONNECTION_POINT, false);
            writer.writeInt32(0L, unscramble(""), unscramble(""));
            writer.traceEnd();
        } else {
            Log.info(Messages.translate(Messages.ICONNECTION_POINT_CONTAINER_FIND_CONNECTION_POINT_FAILED, this));

            writer.traceBegin(unscramble(""));
            // On failure a null pointer and a failure HRESULT are written in place of the
            // connection point reference.
            writer.writeInt32(0L, unscramble(""), unscramble(""));
            writer.writeInt32(-2147220992L, unscramble(""), unscramble(""));
            writer.traceEnd();
        }
    }

    /**
     * Creates a reference to an interface. Well-known interfaces map to the
     * fixed IPIDs of this object; for other interfaces a new IPID is
     * registered if the target implements the interface.
     */
    StdObjRef createInterfaceRef(Uuid iid) {
        StdObjRef ref;

        InterfaceDesc desc;

        // IEnumConnections maps to the fixed enumeration IPID only when the target is a
        // ConnectionEnumerator; for any other target the request falls through to the generic
        // branch.
        if (iid.equals(ComConstants.IID_IENUM_CONNECTIONS) && target instanceof ConnectionEnumerator) {
            Log.log(Log.LEVEL_DEBUG, unscramble("") + this);
            ref = createStdObjRefFor(enumConnectionsIpid);
        }
        else if (iid.equals(ComConstants.IID_ICONNECTION_POINT_CONTAINER)) {
            Log.log(Log.LEVEL_DEBUG, unscramble("") + this);
            ref = createStdObjRefFor(containerIpid);
        }
        else if (iid.equals(ComConstants.IID_IDISPATCH)) {
            Log.log(Log.LEVEL_DEBUG, unscramble("") + this);
            ref = createStdObjRefFor(dispatchIpid);
        }
        else if (iid.equals(ComConstants.IID_IUNKNOWN)) {
            Log.log(Log.LEVEL_DEBUG, unscramble("") + this);
            ref = createStdObjRefFor(dispatchIpid);
        }
        else if (iid.equals(ComConstants.IID_ISUPPORT_ERROR_INFO)) {
            Log.log(Log.LEVEL_DEBUG, unscramble("") + this);
            ref = createStdObjRefFor(errorInfoIpid);
        }
        else if (iid.equals(ComConstants.IID_VB_COLLECTION)) {
            /* special handling of Collection implementation required */
            Collectionable collection = _CollectionProxy.findHandler(this.target);
            if (collection != null) {
                /* a call to this method means an interface reference has been handed
                 * out. Create an ipid for it
                 */
                Uuid ipid = new Uuid();
                ObjectExportRegistry.addIpid(ipid, this);
                ipidInterfaces.put(ipid, _CollectionProxy.interfaceDesc);
                addIntermediary(iid, collection);
                Log.log(Log.LEVEL_DEBUG, unscramble("") + this);
                ref = createStdObjRefFor(ipid);
            } else {
                Log.log(Log.LEVEL_DEBUG, unscramble("") + this);
                ref = null;
            }
        }
        else if (iid.equals(ComConstants.IID_IENUM_VARIANT)) {
            // IEnumVariant is offered only when the target wraps a Java Enumeration; otherwise
            // null is returned to show the interface is unsupported.
            if (this.target instanceof EnumerationWrapper) {
                /* exporting an IEnumVariant interface from a target that is wrapping a
                 * Java  Enumeration
                 */
                Uuid ipid = new Uuid();
                ObjectExportRegistry.addIpid(ipid, this);
                ipidInterfaces.put(ipid, InterfaceDesc.forIid(ComConstants.IID_IENUM_VARIANT));
                Log.log(Log.LEVEL_DEBUG, unscramble("") + this);
                ref = createStdObjRefFor(ipid);
            } else {
                /* the target is not wrapping an enumeration - return null
                 */
                Log.log(Log.LEVEL_DEBUG, unscramble("") + this);
                ref = null;
            }
        }
        else {
            // In the generic case the interface description is loaded on demand. A new IPID is
            // created only when the target is an instance of the described class, so every
            // successful call registers one more IPID.
            loadInterface(iid);
            desc = InterfaceDesc.forIid(iid);

            if (desc != null) {
                if (desc.targetClass.isInstance(this.target)) {
                    /* a call to this method means an interface reference has been handed
                     * out. Create an ipid for it
                     */
                    Uuid ipid = new Uuid();
                    ObjectExportRegistry.addIpid(ipid, this);
                    ipidInterfaces.put(ipid, desc);
                    ref = createStdObjRefFor(ipid);
                    Log.log(Log.LEVEL_DEBUG, unscramble("") + ComConstants.nameOf(iid) + unscramble("") + this + unscramble("") + ref);
                } else {
                    /* the object does not implement the requested interface
                     */
                    Log.info(Messages.translate(Messages.TARGET_NOT_INTERFACE_DESC_TARGET_CLASS, this.target, desc.targetClass));
                    Log.log(Log.LEVEL_DEBUG, unscramble("") + ComConstants.nameOf(iid) + unscramble("") + this);
                    ref = null;
                }
            } else {
                /* no interface description is available for this iid
                 */
                Log.info(Messages.translate(Messages.INTERFACE_IS_NULL, iid));
                Log.log(Log.LEVEL_DEBUG, unscramble("") + ComConstants.nameOf(iid) + unscramble("") + this);
                ref = null;
            }
        }

        return ref;
    }

    /**
     * Register an IPID for an interface.
     */
    void registerInterface(Uuid ipid, Uuid iid) {
        // The description may be null when nothing is known for the IID. invokeMethod then treats
        // calls on this IPID as calls on a nonexistent interface.
        ObjectExportRegistry.addIpid(ipid, this);
        ipidInterfaces.put(ipid, InterfaceDesc.forIid(iid));
        return;
    }

    /**
     * Perform the actual method call on the target object. The arguments are
     * unmarshalled with the member description of the interface, and after
     * the call completes (successfully or not) the return value is marshalled
     * to the output packet.
     *
     * @param ipid the IPID the call is made on. This determines
     *        the interface to marshal.
     *
     * @param method the method call opcode (or index)
     *
     * @exception IOException if an error occurs
     */
    private AutomationException invokeMethod(PacketReader reader,
    PacketWriter writer,
    Uuid ipid,
    int method)
    throws IOException {
        Marshaller marshaller = null;
        MemberDesc member = null;

        try {
            InterfaceDesc _interface = (InterfaceDesc) ipidInterfaces.get(ipid);

            // An IPID with no description is rejected with a RemoteRefException, which the catch
            // below rethrows unchanged.
            if (_interface == null) {
                Object[] args = new Object[] {Integer.toString(method), ipid, this};
                Log.log(Log.LEVEL_INFO, Messages.translate(Messages.CALL_METHOD_ON_NONEXISTANT_IPID, args));
                throw new RemoteRefException(1745L);
            } else if ((_interface.baseInterface == null) && (method <= 6) &&
                       ((_interface.typeKind == 7) ||
                       (_interface.typeInfo == null))) {
                handleIDispatchCall(reader, writer, method);
                return null;
            }

            /* get the MemberDesc corresponding to this method index */
            member = _interface.getMember(method);

            marshaller = new Marshaller(member);

            /* call the method, then marshall the return value. An exception
             * thrown by the call sets a non S_OK HRESULT.
             */
            Object[] args = marshaller.unmarshal(reader);
            Object rval = null;
            AutomationException ae = null;

            try {
                // Only an AutomationException from the call is caught here. It leaves rval null
                // and supplies the HRESULT written after the return value.
                rval = invokeMember(_interface, method, args);
            } catch (AutomationException e) {
                ae = e;
            }

            // The return value is marshalled even after a failed call, so the reply keeps the same
            // layout either way.
            marshaller.marshalReturn(writer, rval);

            if (ae == null) {
                writer.writeInt32(0L, unscramble(""), unscramble(""));
            } else if (ae instanceof AutomationException) {
                writer.writeInt32(ae.getCode(), unscramble(""), unscramble(""));
            } else {
                writer.writeInt32(2147549445L, unscramble(""), unscramble(""));
            }

            // The captured exception is also returned, so invokeOnIpid can pass it back to its
            // caller.
            if (ae != null)
                return AutomationException.fromThrowable(ae);
        } catch (RemoteRefException jire) {
            throw jire;
        } catch (Throwable t) {
            Log.info(Messages.translate(Messages.UNEXPECTED_ERROR_INVOKING, t, member));
            Log.printStackTrace(t);
            t.printStackTrace();
            throw new RemoteRefException(2147614719L);
        }

        return null;
    }

    /**
     * Handles incoming calls to the IDispatch interface.
     *
     * @param reader the packet reader
     * @param writer the packet writer
     * @param method the method to invoke
     */
    private void handleIDispatchCall(PacketReader reader, PacketWriter writer,
    int method) throws IOException {
        // Method numbers 3 to 6 are GetTypeInfoCount, GetTypeInfo, GetIDsOfNames and Invoke;
        // anything else is rejected.
        switch (method) {
            case 3 : handleGetTypeInfoCount(reader, writer);
                return;
            case 4:
                handleGetTypeInfo(reader, writer);
                return;
            case 5:
                handleGetIDsOfNames(reader, writer);
                return;
            case 6: handleInvoke(reader, writer);
                return;
        }

        String userMessage = Messages.translate(Messages.ATTEMPT_TO_INVOKE_UNSUPPORTED_IDISPATCH_METHOD, Integer.toString(method), this);
        Log.log(Log.LEVEL_INFO, userMessage);

        throw new RemoteRefException(1745L);
    }

    private void handleGetTypeInfoCount(PacketReader reader, PacketWriter writer)
    throws IOException {
        Log.log(Log.LEVEL_WARN, unscramble("") + this + unscramble(""));

        reader.traceBegin(unscramble(""));
        reader.traceEnd();

        writer.traceBegin(unscramble(""));
        // No type information is offered: a zero count is written, followed by a failure HRESULT.
        writer.writeInt32(0L, unscramble(""), unscramble(""));
        writer.writeInt32(2147500033L, unscramble(""), unscramble(""));
        writer.traceEnd();
    }

    private void handleGetTypeInfo(PacketReader reader, PacketWriter writer)
    throws IOException {
        Log.log(Log.LEVEL_WARN, unscramble("") + this + unscramble(""));

        /* read the type info index and the locale
         */
        reader.traceBegin(unscramble(""));
        // The index and locale are read only to consume them. The reply is a null pointer and a
        // failure HRESULT.
        reader.readUnsignedInt(unscramble(""), unscramble(""));
        reader.readUnsignedInt(unscramble(""), unscramble(""));
        reader.traceEnd();

        writer.traceBegin(unscramble(""));
        writer.writeInt32(0L, unscramble(""), unscramble(""));
        writer.writeInt32(2147614731L, unscramble(""), unscramble(""));
        writer.traceEnd();
    }

    /**
     * Process a call to IDispatch.GetIDsOfNames(). Only a single name is
     * supported; named parameters are not. The name is mapped with
     * getIdOfName.
     *
     * @param reader the packet reader
     * @param writer the packet writer
     */
    private void handleGetIDsOfNames(PacketReader reader, PacketWriter writer)
    throws IOException {

        int id = -1;
        long hresult;

        // The HRESULT starts as a failure and is cleared only when getIdOfName finds the name.
        hresult = 2147614726L;

        reader.traceBegin(unscramble(""));
        reader.readUuid(unscramble(""), unscramble(""));

        // Any name count other than 1 is answered with id 0 and a failure HRESULT, without reading
        // the rest of the request.
        if (reader.readUnsignedInt(unscramble(""), unscramble("")) != 1) {
            id = 0;
            hresult = 2147614727L;

            Log.log(Log.LEVEL_INFO, Messages.translate(Messages.IDISPATCH_GET_IDS_OF_NAMES_NAMED_PARAMETERS_NOT_SUPPORTED, this));
        } else {
            reader.readUnsignedInt(unscramble(""), unscramble(""));
            reader.readUnsignedInt(unscramble(""), unscramble(""));
            reader.readUnsignedInt(unscramble(""), unscramble(""));
            reader.readUnsignedInt(unscramble(""), unscramble(""));

            // Names are upper-cased before lookup, so matching ignores case.
            String methodName = reader.readWideCString(unscramble("")).toUpperCase();
            reader.readUnsignedInt(unscramble(""), unscramble(""));
            reader.readUnsignedInt(unscramble(""), unscramble(""));
            reader.traceEnd();

            id = getIdOfName(methodName);

            if (id != -1) {
                hresult = 0;

                Log.log(Log.LEVEL_WARN, unscramble("") + this + unscramble("") + methodName + unscramble("") + id);
            } else {
                Log.log(Log.LEVEL_INFO, Messages.translate(Messages.IDISPATCH_GET_IDS_OF_NAMES_UNKNOWN_MEMBER, this, methodName));
            }
        }

        writer.traceBegin(unscramble(""));
        // The reply always holds one id, which is -1 when the name is unknown, followed by the
        // HRESULT.
        writer.writeInt32(1L, unscramble(""), unscramble(""));
        writer.writeInt32(id, unscramble(""), unscramble(""));
        writer.writeInt32(hresult, unscramble(""), unscramble(""));
        writer.traceEnd();
    }

    /**
     * Handle an Invoke() call on IDispatch. This reads the required parameters,
     * invokes the member and writes the result.
     *
     * @param reader
     * the packet reader
     *
     * @param writer
     * the packet writer
     *
     * @exception IOException
     * if an error occurs
     */
    private void handleInvoke(PacketReader reader, PacketWriter writer)
    throws IOException {
        Variant[] namedArguments = null;

        try {
            reader.traceBegin(unscramble(""));
            // The dispid, an IID, a further 32-bit field and the invoke kind are read in that
            // order. Only the dispid and invoke kind are used later.
            int dispid = reader.readInt(unscramble(""), unscramble(""));
            reader.readUuid(unscramble(""), unscramble(""));
            reader.readUnsignedInt(unscramble(""), unscramble(""));

            long invkind = reader.readUnsignedInt(unscramble(""), unscramble(""));
            int[] namedCount = new int[1];

            // reads, but doesn't yet process arguments
            Variant[] arguments = readArguments(reader, invkind, namedCount);

            int count = arguments.length;
            // The named count comes from the request and is bounded by the number of arguments
            // before it is used to size arrays.
            if (namedCount[0] < 0 || namedCount[0] > count) {
                throw new RemoteRefException(2147614719L);
            }
            int[] argn = readArgIndices(reader, namedCount[0]);

            int namedArgCount = (int) reader.readUnsignedInt(unscramble(""), unscramble(""));
            if (namedArgCount < 0 || namedArgCount > count) {
                throw new RemoteRefException(2147614719L);
            }
            int[] dispids = new int[namedArgCount];

            // Named arguments are read into their slots in arguments, and the same Variant objects
            // are returned, so values set by the call show up in namedArguments.
            namedArguments = readNamedArguments(reader, arguments, dispids);

            // Argument slots are rearranged after all reading is done and before the call.
            copyOutArguments(arguments, argn, invkind);

            /**
             * call the exported method
             */
            Variant ret = performIDispatchInvoke(dispid, invkind, arguments);

            // A named argument whose slot was cleared during the call is nulled, so
            // writeInvokeResult sends a null pointer for it.
            for (int i = 0; i < namedArgCount; i++) {
                if (arguments[arguments.length-dispids[i]-1] == null)
                    namedArguments[i] = null;
            }

            writeInvokeResult(writer, null, ret, namedArguments);
        } catch (AutomationException ae) {
            // An AutomationException from any stage still produces a normal reply carrying its
            // code and text; other throwables produce no reply.
            writeInvokeResult(writer, ae, null, namedArguments);
        } catch (Throwable t) {
            Log.info(Messages.translate(Messages.UNEXPECTED_ERROR_AT_STAGE, Integer.toString(-1), t));
            t.printStackTrace();
            throw new RemoteRefException(2147614719L);
        }
    }

    private Variant[] readArguments(PacketReader reader, long invkind,
    int[] namedCount)
    throws IOException {

        reader.traceBegin(unscramble(""));

        // Two leading 32-bit fields are skipped. The argument count is then read as unsigned and
        // rejected if the cast to int makes it negative.
        reader.readUnsignedInt(unscramble(""), unscramble(""));
        reader.readUnsignedInt(unscramble(""), unscramble(""));
        // read counts of everything first
        int cargs = (int) reader.readUnsignedInt(unscramble(""), unscramble(""));
        if (cargs < 0) {
            throw new RemoteRefException(2147614719L);
        }

        namedCount[0] = (int) reader.readUnsignedInt(unscramble(""), unscramble(""));

        reader.readUnsignedInt(unscramble(""), unscramble(""));

        // one pointer per argument
        for (int i = 0; i < cargs; i++) {
            // Each argument is preceded by a four-byte pointer field, read and discarded.
            reader.readFixedString(4, unscramble(""));
        }

        Variant[] arguments = new Variant[cargs];

        // the individual arguments have to be unmarshalled in the _reverse_ order
        for (int i = cargs - 1; i >= 0; i--) {
            reader.align(8);

            arguments[i] = new Variant(unscramble("") + i);
            arguments[i].read(reader);

        }

        // The trailing alignment depends on how far the reader is from the next 8-byte boundary: 4
        // bytes or more of padding aligns to 4, anything less aligns to 8.
        if (reader.paddingFor(8) >= 4) {
            reader.align(4);
        } else {
            reader.align(8);
        }
        reader.traceEnd();

        return arguments;
    }

    int[] readArgIndices(PacketReader reader, int namedCount)
    throws IOException {

        // Returns null when there are no named arguments, which copyOutArguments treats as nothing
        // to move.
        if (namedCount == 0) {
            return null;
        }

        int[] argn = new int[namedCount];
        // A leading 32-bit field is skipped before the namedCount indices.
        reader.readUnsignedInt(unscramble(""), unscramble(""));

        for (int i = 0; i < namedCount; i++) {
            argn[i] = (int) reader.readUnsignedInt(unscramble(""), unscramble(""));
        }

        return argn;
    }

    /**
     * Moves the trailing arguments to the positions listed in argn. With three arguments and argn
     * of {0} on a non-put call, slot 2 is cleared and slot 0 receives the old slot 2.
     */
    void copyOutArguments(Variant[] arguments, int[] argn, long invkind) {
        if (argn == null)
            return;

        Variant[] save = new Variant[arguments.length];

        for (int i = 0; i < arguments.length; i++) {
            save[i] = arguments[i];
            // the positional arguments, before the named ones, keep their places
            if (i >= arguments.length - argn.length)
                arguments[i] = null;
        }

        // a property put's value (DISPID_PROPERTYPUT) is the setter's last parameter, after any index
        if (((invkind & 12L) != 0L) && (argn.length == 1)) {
            // For a put with one named argument the target slot becomes the last one, so the value
            // goes back where it came from. With three arguments, argn[0] becomes 2 and slot 2
            // receives save[2].
            argn[0] = arguments.length - 1;
        }

        // Entry i of argn receives the argument saved from position length-i-1, so the first index
        // gets the last argument.
        for (int i = 0; i < argn.length; i++) {
            arguments[argn[i]] = save[arguments.length-i-1];
        }
    }

    private Variant[] readNamedArguments(PacketReader reader, Variant[] arguments,
    int[] dispids)
    throws IOException {
        // A count field and then one id per entry are read. A second field after the ids is
        // skipped.
        reader.readUnsignedInt(unscramble(""), unscramble(""));

        for (int i = 0, n = dispids.length; i < n; i++) {
            dispids[i] = (int) reader.readUnsignedInt(unscramble(""),
            unscramble("") + i + "");
        }

        reader.readUnsignedInt(unscramble(""), unscramble(""));

        if (dispids.length > 0) {
            // The first four-byte field is compared with an expected value; when it differs, one
            // more four-byte field is consumed. One further field is read for each remaining
            // entry.
            if (!reader.readFixedString(4, unscramble("")).equals(unscramble("")))
                reader.readFixedString(4, unscramble(""));

            for (int i = 1, n = dispids.length; i < n; i++) {
                reader.readFixedString(4, unscramble(""));
            }
        }

        Variant[] namedArguments = new Variant[dispids.length];

        for (int i = 0, n = dispids.length; i < n; i++) {
            reader.align(8);
            // Ids count from the end because the arguments were stored in reverse. With three
            // arguments, id 0 maps to slot 2 and id 2 to slot 0, while id 3 gives -1 and is
            // rejected.
            int index = arguments.length-dispids[i]-1;
            if (index < 0 || index >= arguments.length) {
                throw new RemoteRefException(2147614719L);
            }
            Variant arg = new Variant(unscramble("") + index);
            namedArguments[i] = arg;

            // The new Variant replaces the positional value in its slot, so the call and the reply
            // share the same object.
            arguments[index] = arg;
            arg.read(reader);
        }

        return namedArguments;
    }

    void writeInvokeResult(PacketWriter writer, AutomationException t, Variant ret,
    Variant[] arguments)
    throws IOException {

        /**
         * stage 1: write return value
         */
        writer.traceBegin(unscramble(""));
        // A fresh call id is written as the non-null pointer to the return value, followed by the
        // value or an empty variant.
        writer.writeInt32(writer.nextCallId(), unscramble(""), unscramble(""));
        writer.writeInt32(1L, unscramble(""), unscramble(""));

        if (ret == null) {
            Variant.writeEmpty(writer);
        } else {
            ret.write(writer);
        }

        /**
         * stage 2: write the exception info. All fields are written even if
         * they hold null references
         */
        writer.writeInt32(0L, unscramble(""), unscramble(""));
        writer.writeInt32(writer.nextCallId(), unscramble(""), unscramble(""));

        String helpfile = null;
        String source = null;
        String description = null;
        long errorcode = 0;

        // Error fields are filled only from an AutomationException. Without one, the code is 0 and
        // the three strings are null, yet they are still written.
        if (t != null) {
            errorcode = t.getCode();
            description = t.getDescription();
            source = t.getSource();
            helpfile = unscramble("");
        }

        writer.traceBegin(unscramble(""));
        writer.writeShort(0, unscramble(""), unscramble(""));
        writer.writeShort(0, unscramble(""), unscramble(""));
        writer.writeInt32(0L, unscramble(""), unscramble(""));
        writer.writeInt32(0L, unscramble(""), unscramble(""));
        writer.writeInt32(errorcode, unscramble(""), unscramble(""));
        writer.writeConformantString(source, unscramble(""));
        writer.writeConformantString(description, unscramble(""));
        writer.writeConformantString(helpfile, unscramble(""));
        writer.traceEnd();

        writer.writeInt32(0L, unscramble(""), unscramble(""));

        /**
         * stage 3: write outgoing arguments
         */
        if (arguments == null || arguments.length <= 0) {
            writer.writeInt32(0L, unscramble(""), unscramble(""));
        } else {
            writer.writeInt32(arguments.length, unscramble(""), unscramble(""));

            for (int i = 0, n = arguments.length; i < n; i++) {
                // Each argument first gets a pointer field. It is a call id when the argument will
                // be written and 0 when the argument is null or is a dispatch or unknown variant
                // with no value.
                if ((arguments[i] != null) &&
                !((arguments[i].getVT() == Variant.VT_DISPATCH) &&
                (arguments[i].getVARIANT() == null)) &&
                !((arguments[i].getVT() == Variant.VT_UNKNOWN) &&
                (arguments[i].getVARIANT() == null))) {
                    writer.writeInt32(writer.nextCallId(), unscramble(""), unscramble(""));
                } else {
                    writer.writeInt32(0L, unscramble(""), unscramble(""));
                }
            }

            // Padding to an 8-byte boundary separates the pointer fields from the argument bodies.
            writer.writePadding(8);

            // Bodies are written only for arguments that got a non-zero pointer above, in the same
            // order, so pointers and bodies stay matched.
            for (int i = 0, n = arguments.length; i < n; i++) {
                if ((arguments[i] != null) &&
                !((arguments[i].getVT() == Variant.VT_DISPATCH) &&
                (arguments[i].getVARIANT() == null)) &&
                !((arguments[i].getVT() == Variant.VT_UNKNOWN) &&
                (arguments[i].getVARIANT() == null))) {
                    arguments[i].write(writer);
                }
            }
        }

        // The final HRESULT repeats the error code, which is 0 when the call succeeded.
        writer.writeInt32(errorcode, unscramble(""), unscramble(""));
        writer.traceEnd();
    }

    protected void finalize() {
        target = null;
    }

    /**
     * Drops one reference; this is the usual way to give back a reference handed out with a
     * StdObjRef.
     */
    void releaseReference() {
        release(1);
    }

    /**
     * Encodes the given value as a single 64-bit field and returns the bytes written.
     */
    private byte[] marshalIdentity(long context) throws IOException {
        PacketWriter mb = new PacketWriter(true, null);

        mb.writeInt64(context, null, null);
        return mb.getBytes();
    }

    /**
     * Each character is XORed with one of five constants chosen by its index modulo 5. The length
     * never changes, and applying the method twice returns the original string.
     */
    private static String unscramble(String s) {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            char c = cs[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 10;
                    break;
            }
            cs[i] = (char) (c ^ key);
        }
        return new String(cs);
    }
}
