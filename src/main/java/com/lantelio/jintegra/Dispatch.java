package com.lantelio.jintegra;

import com.lantelio.spi.Executor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A proxy to a COM object, called through IDispatch.
 */
public class Dispatch {

    // control-flow flags: 0 on the normal path
    static int controlFlag;
    static int flowFlag;
    static int I;
    static int mode;

    /** A description of this runtime, written at the top of the log. */
    static String description = Build.BANNER;

    static Class executorClass;
    static Class defaultExecutorClass;

    private static Executor executor;

    /**
     * Checks that this JVM lets the runtime start threads of its own.
     */
    static void verifyEnvironment() {
        // Checked on a fresh ExecutorImpl before any executor is set; a JVM without threading
        // stops here with a RuntimeException.
        if (!new ExecutorImpl().isThreadingAvailable())
            throw new RuntimeException(Messages.NO_SPI_THREAD_MANAGER);
    }

    /**
     * startExecutor needs this set first; with a null executor it throws NullPointerException.
     */
    static void setExecutor(Executor newExecutor) {
        executor = newExecutor;
    }

    static Executor getExecutor() {
        return executor;
    }

    /**
     * Starts the work that runs on the executor once it is set: the periodic expiry of exported objects.
     */
    static void startExecutor() {
        // Bootstrap reruns every PONG_SLEEP_INTERVAL_MILLIS until the executor stops it.
        executor.executeRepeatedly(new Bootstrap(), ComConstants.PONG_SLEEP_INTERVAL_MILLIS);
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // A missing class becomes an Error, so callers need not declare
            // ClassNotFoundException.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /** Native mode: NativeInitInproc.init has loaded the native in-process library and COM is initialised through it. */
    static boolean isNativeMode() {
        return NativeInitInproc.nativeMode;
    }

    /** Whether the export tables ping the remote exporters to keep references alive. */
    static boolean isPingEnabled() {
        return true;
    }

    /** Whether releases of remote references are sent from an executor thread. */
    static boolean isAsyncReleaseEnabled() {
        return false;
    }

    /**
     * The object registered as active under a ProgID. There is no running object table to
     * ask without the native library, so this reports that the operation is unavailable.
     */
    public static Object getActiveObject(String progId) throws IOException {
        // Always throws, whatever progId is.
        throw new AutomationException(0x800401E3L);
    }

    /**
     * A proxy for the object that a moniker made by GetJvmMoniker names: it holds an OBJREF in base64.
     */
    public static Object bindUsingMoniker(String moniker) throws IOException {
        // the OBJREF's text is the longest run of base64 characters in the moniker
        String text = "";
        // Splitting on runs of non-base64 characters leaves only base64 runs; the longest is
        // taken, so text around the OBJREF is ignored. decode throws IllegalArgumentException if
        // that run is not valid base64.
        String[] pieces = moniker.split("[^A-Za-z0-9+/=]+");
        for (int i = 0; i < pieces.length; i++)
            if (pieces[i].length() > text.length())
                text = pieces[i];
        byte[] data = Base64.getDecoder().decode(text);
        PacketWriter pointer = new PacketWriter(true, null);
        // Framed as a marshalled MInterfacePointer: ulCntData, then the conformant array's count,
        // both the length, then the OBJREF bytes.
        pointer.writeInt32(data.length, null, null);
        pointer.writeInt32(data.length, null, null);
        pointer.writeBytes(data, 0, data.length, null);
        PacketReader reader = new PacketReader(true, new ByteArrayInputStream(pointer.getBytes()), null);
        // The proxy is for IDispatch and has no credentials.
        return new Dispatch(new StdObjRef(true, reader), null);
    }

    /** The reference this proxy calls through */
    private StdObjRef objRef;
    /** The same object's IDispatch reference, for calls by name */
    private StdObjRef dispatchRef;
    /** The interface this proxy is for */
    private Uuid iid;
    /**
     * Passed on every call and release; may be null.
     */
    private AuthInfo authInfo;
    /** Member names -> DISPIDs, from IDispatch::GetIDsOfNames */
    private Hashtable dispids = new Hashtable();
    /** IID text -> the same object's reference for that interface, for vtable calls (an IPID names one interface) */
    private Hashtable vtblRefs = new Hashtable();
    /** The object's IConnectionPointContainer, once a listener is added */
    private ConnectionPointContainer connectionPoints;
    /** [event IID, listener] -> the cookie of its connection */
    private Hashtable cookies = new Hashtable();

    public Dispatch() {
    }

    /**
     * A proxy for the interface iid (IDispatch if null) of a COM object, given as a
     * reference or as another proxy to it.
     */
    public Dispatch(Object obj, String iid) throws IOException {
        this.iid = iid == null ? ComConstants.IID_IDISPATCH : new Uuid(iid);
        if (obj instanceof RemoteObjRef)
            obj = ((RemoteObjRef)obj).getJintegraDispatch();
        // A proxy given here lends its reference and credentials, so both proxies share one
        // StdObjRef.
        if (obj instanceof Dispatch) {
            authInfo = ((Dispatch)obj).authInfo;
            obj = ((Dispatch)obj).objRef;
        }
        // Anything else must be a StdObjRef, or this throws ClassCastException.
        objRef = (StdObjRef)obj;
    }

    /**
     * Activates the COM class clsid on host and makes a proxy for its IDispatch.
     */
    protected Dispatch(String clsid, String host, AuthInfo authInfo) throws IOException {
        this.authInfo = authInfo;
        iid = ComConstants.IID_IDISPATCH;
        objRef = ExportTable.forAddress(host).activate(new Uuid(clsid), iid, authInfo);
    }

    StdObjRef getObjRef() {
        return objRef;
    }

    /** Gives back the references this proxy holds, with its credentials. */
    void release() {
        objRef.release(authInfo);
        // dispatchRef and the vtable references may be objRef itself; skipping those keeps objRef
        // from being released twice.
        if (dispatchRef != null && dispatchRef != objRef)
            dispatchRef.release(authInfo);
        for (Enumeration e = vtblRefs.elements(); e.hasMoreElements();) {
            StdObjRef ref = (StdObjRef)e.nextElement();
            if (ref != objRef)
                ref.release(authInfo);
        }
        if (connectionPoints != null)
            connectionPoints.release(authInfo);
    }

    /**
     * Replaces the reference by one for this proxy's interface.
     */
    public void queryInterface() throws IOException {
        // If the object lacks the interface, objRef is left as it was.
        StdObjRef ref = objRef.withInterface(iid, authInfo);
        if (ref == null)
            throw new AutomationException(AutomationException.E_NOINTERFACE);
        objRef = ref;
    }

    /**
     * Calls the member at a vtable index of an interface, through Marshaller: the [in]
     * arguments are sent, the [out] ones are written back into their holders in args. The call
     * goes to the IPID of that interface, asked for once; a failure is thrown as the error that
     * the reply carries, where it carries one, else as its HRESULT.
     */
    protected void vtblInvoke(String iidText, final int index, Object[] args) throws IOException {
        Uuid vtblIid = new Uuid(iidText);
        // Cached by the IID text as given, so two spellings of one IID are looked up separately.
        StdObjRef ref = (StdObjRef)vtblRefs.get(iidText);
        if (ref == null)
            vtblRefs.put(iidText, ref = objRef.withInterface(vtblIid, authInfo));
        final Marshaller marshaller = new Marshaller(vtblIid, index, args);
        Rpc call = new Rpc() {
            int getOpnum() {
                return index;
            }

            String getCallName() {
                return marshaller.getName();
            }

            void writeRequestBody(PacketWriter writer) throws IOException {
                // The causality UUID and the negotiated versions go into the marshalled request,
                // so both are set before buildRequest.
                objectUuid = CausalityTracker.enter(handle, getCallName());
                marshaller.setUuid(objectUuid);
                marshaller.setVersions(majorVersion, minorVersion);
                byte[] request = marshaller.buildRequest().getBytes();
                writer.writeBytes(request, 0, request.length, null);
            }

            void readResponseBody(PacketReader reader) throws IOException {
                readBindResponse(reader);
                // The [out] values come before the HRESULT in the reply, so the holders are filled
                // even when the call then fails.
                marshaller.unmarshalOut(reader);
                long hresult = reader.readUnsignedInt(null, null);
                if (hresult != 0L)
                    throw getLastException() != null ? getLastException() : new AutomationException(hresult);
            }
        };
        ref.invoke(call, vtblIid, authInfo);
    }

    /**
     * Subscribes a listener to the object's events of the outgoing interface iid: the object's
     * connection point for iid is advised of the listener, which is exported as a COM object.
     */
    public void addListener(String iid, Object listener) throws IOException {
        // Made on the first listener and reused; release gives it back.
        if (connectionPoints == null)
            connectionPoints = new ConnectionPointContainer(objRef, authInfo);
        ConnectionPoint point = connectionPoints.findConnectionPoint(new Uuid(iid), authInfo);
        // The key is the pair of the iid text and the listener, so one listener can be subscribed
        // to several interfaces.
        cookies.put(Arrays.asList(iid, listener), point.advise(listener, listener, authInfo));
    }

    /** Unsubscribes a listener that addListener subscribed to the events of iid. */
    public void removeListener(String iid, Object listener) throws IOException {
        // iid must be the same text given to addListener, since it is part of the key.
        Long cookie = (Long)cookies.remove(Arrays.asList(iid, listener));
        connectionPoints.findConnectionPoint(new Uuid(iid), authInfo).unadvise(cookie, listener, authInfo);
    }

    /** Whether obj (a proxy, or a class that holds one) stands for the same COM object: the same OID of the same OXID. */
    public boolean equals(Object obj) {
        if (obj instanceof RemoteObjRef)
            obj = ((RemoteObjRef)obj).getJintegraDispatch();
        // Only the OID and OXID are compared: proxies for two interfaces of one object are equal.
        return obj instanceof Dispatch && ((Dispatch)obj).objRef.oid == objRef.oid
            && ((Dispatch)obj).objRef.oxid == objRef.oxid;
    }

    public int hashCode() {
        // Uses the same two fields as equals, so equal proxies hash alike.
        return Long.hashCode(objRef.oid ^ objRef.oxid);
    }

    public Object getPropertyByName(String name) throws NoSuchFieldException, IOException {
        // An unknown name is NoSuchFieldException here and NoSuchMethodException in
        // invokeMethodByName.
        Integer dispid = getIdOfName(name);
        if (dispid == null)
            throw new NoSuchFieldException(name);
        return invokeDispid(dispid.intValue(), ObjectProxy.DISPATCH_PROPERTYGET, null);
    }

    public Object getPropertyByName(String name, Object arg) throws NoSuchFieldException, IOException {
        Integer dispid = getIdOfName(name);
        if (dispid == null)
            throw new NoSuchFieldException(name);
        return invokeDispid(dispid.intValue(), ObjectProxy.DISPATCH_PROPERTYGET, new Object[] { arg });
    }

    public Object invokeMethodByName(String name, Object[] args) throws NoSuchMethodException, IOException {
        Integer dispid = getIdOfName(name);
        if (dispid == null)
            throw new NoSuchMethodException(name);
        return invokeDispid(dispid.intValue(), ObjectProxy.DISPATCH_METHOD, args);
    }

    private StdObjRef getDispatchRef() throws IOException {
        // Asked for once; every call by name goes through it, whatever interface objRef is for.
        if (dispatchRef == null)
            dispatchRef = objRef.withInterface(ComConstants.IID_IDISPATCH, authInfo);
        return dispatchRef;
    }

    /** The DISPID of a member, or null if the object does not know the name */
    private Integer getIdOfName(String name) throws IOException {
        Integer id = (Integer)dispids.get(name);
        if (id == null) {
            GetIdsOfNames call = new GetIdsOfNames(name);
            getDispatchRef().invoke(call, ComConstants.IID_IDISPATCH, authInfo);
            // A failed lookup is not cached, so each call with an unknown name repeats the round
            // trip.
            if (call.isFailed())
                return null;
            dispids.put(name, id = new Integer(call.getId()));
        }
        return id;
    }

    private Object invokeDispid(int dispid, long invkind, Object[] args) throws IOException {
        // Arguments go as VT_VARIANT named arg0, arg1, … in the order given; null args means none.
        // Invoke reverses them on the wire.
        Variant[] vargs = new Variant[args == null ? 0 : args.length];
        for (int i = 0; i < vargs.length; i++)
            vargs[i] = new Variant("arg" + i, Variant.VT_VARIANT, args[i]);
        Invoke call = new Invoke(dispid, invkind, vargs);
        getDispatchRef().invoke(call, ComConstants.IID_IDISPATCH, authInfo);
        // an interface pointer comes back as a proxy (InterfaceDesc.createProxy), which calls with these credentials
        Object result = call.getResult().getVARIANT();
        if (result instanceof Dispatch && ((Dispatch)result).authInfo == null)
            ((Dispatch)result).authInfo = authInfo;
        return result;
    }
}
