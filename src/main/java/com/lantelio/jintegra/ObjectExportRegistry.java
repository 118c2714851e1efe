/*
 * Keeps process-wide static tables of exported local objects, keyed by OID, by IPID and by the
 * Java object itself, and serves remote requests against them. Incoming QueryInterface, AddRef and
 * Release calls are read from a PacketReader, looked up by IPID in exportsByIpid, and answered
 * through a PacketWriter. marshal turns a Java object into an object reference, either by reusing
 * a reference the object already carries or by finding or creating an ExportedObject in
 * exportedObjects under that table's lock. releaseUnused and expireProxies sweep the same table.
 * The constructor must run before getSession returns a non-null connection, and each new instance
 * replaces that shared connection.
 */
package com.lantelio.jintegra;

import com.dorrotor.license.LicenseException;
import com.lantelio.spi.CallerCredentials;
import com.lantelio.spi.Executor;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A repository of currently-exported local objects. This class maintains two
 * hashtables, one keyed on OID (exportsByOid) and another keyed on IPID
 * (exportsByIpid), plus a table mapping java objects to their exports.
 * 
 * @see #marshal
 */

class ObjectExportRegistry {

  /**
   * Keys are boxed Long values, so findByOid callers must pass a Long, which Hashtable matches by
   * value.
   */
  private static Hashtable exportsByOid;
  private static Hashtable exportsByIpid;
  /**
   * One instance is created at class load and shared by every caller of getEmptyUuid.
   */
  private static Uuid emptyUuid;

  /**
   * Set once when the class loads, so it marks when this registry became available rather than
   * when any instance was built.
   */
  private static long startTime;
  private int flags;

  /**
   * Volatile so a write from one thread is seen by others, but increments would still not be
   * atomic.
   */
  private static volatile int pendingCount;

  private static Executor threadExecutor;

  /**
   * Starts false and is set true only by verifyLicense; nothing here resets it.
   */
  private static boolean licensed;

  /**
   * Null until setExportChecker installs one; while null, createExport allows every object.
   */
  private static ObjectExportChecker exportChecker;

  // The connection used for exported objects
  private static RemoteConnection session;

  static {
    exportsByOid = new Hashtable();
    exportsByIpid = new Hashtable();
    emptyUuid = new Uuid();
    startTime = System.currentTimeMillis();
    pendingCount = 0;

    threadExecutor = Bootstrap.executor();
    licensed = false;
    exportChecker = null;
    exportedObjects = new JHashtable();
  }

  /**
   * Concatenates the current sizes of the OID table and then the IPID table between fixed text
   * pieces.
   */
  static String describe() {
    return decodeString("") + exportsByOid.size() + decodeString("")
        + exportsByIpid.size();
  }

  /**
   * Marks the registry as licensed if the supplied class's name has the
   * expected prefix. Otherwise, throws a LicenseException.
   */
  protected synchronized static void verifyLicense(Class listener) {
    // The prefix comes from decodeString, and a non-matching name fails before licensed is
    // touched.
    if (!listener.getName().startsWith(decodeString(""))) {
      throw new LicenseException(decodeString(""));
    }
    licensed = true;
  }

  static void dumpCounts(PrintStream out) {
    out.println(decodeString("") + exportsByOid.size());
    out.println(decodeString("") + exportsByIpid.size());
  }

  /**
   * Synchronized so two threads cannot both see a null checker and both install one. Passing null
   * leaves the slot empty, so a later call can still install a checker.
   */
  static synchronized void setExportChecker(ObjectExportChecker newExportChecker)
      throws SecurityException {
    if (exportChecker != null) {
      throw new SecurityException(
          Messages.OBJECT_EXPORT_CHECKER_ALREADY_INSTALLED);
    }
    exportChecker = newExportChecker;
  }

  static void logTables() {
    Log.log(Log.LEVEL_DEBUG, decodeString("")
        + exportsByOid);
    Log.log(Log.LEVEL_DEBUG, decodeString("")
        + exportsByIpid);
  }

  /**
   * Null-safe wrapper: a null reference yields null instead of calling resolve.
   */
  static Object deref(StdObjRef ref) {
    return (ref == null) ? null : ref.resolve();
  }

  static long getStartTime() {
    return startTime;
  }

  /**
   * Hashtable.put replaces any export already stored under the same IPID, and likewise for addOid.
   */
  static void addIpid(Uuid ipid, ExportedObject export) {
    exportsByIpid.put(ipid, export);
  }

  static void addOid(long oid, ExportedObject export) {
    exportsByOid.put(new Long(oid), export);
  }

  static void removeIpid(Uuid ipid) {
    exportsByIpid.remove(ipid);
  }

  static void removeOid(long oid) {
    exportsByOid.remove(new Long(oid));
  }

  static Uuid getEmptyUuid() {
    return emptyUuid;
  }

  static ExportedObject findByIpid(Uuid ipid) {
    return (ExportedObject) exportsByIpid.get(ipid);
  }

  static ExportedObject findByOid(Long oid) {
    return (ExportedObject) exportsByOid.get(oid);
  }

  static RemoteConnection getSession() {
    return session;
  }

  /**
   * A configured address prefix makes the registry build its own TCP connection instead of reusing
   * the caller's base connection.
   */
  ObjectExportRegistry(RemoteConnection base) {

    String ipAddrPrefix = RuntimeSettings.getStringSetting4();

    // The session to use for the object exporter
    if (ipAddrPrefix == null) {
      session = base;
    } else {
      session = new RemoteConnection();

      // The binding string is the configured prefix followed by a fixed suffix.
      session.addStringBinding(RemoteConnection.NCACN_IP_TCP, ipAddrPrefix + decodeString(""));
      session.addSecurityBinding(RemoteConnection.AUTHN_WINNT, RemoteConnection.AUTHZ_NONE, "");
    }

    Log.log(Log.LEVEL_WARN, decodeString("")
        + session
        + decodeString("")
        + startTime);
  }

  /**
   * Builds the reply writer with alignment switched on before handing both streams to a
   * ServerRequestTask for dispatch, so the reply is produced by that task, not on this thread.
   */
  void scheduleRequest(PduFeeder pdu, PacketReader unmarshaller, int opnum,
      long callId, int contextId, Uuid ipid, Uuid threadId, int hasAuthTrailer,
      CallerCredentials caller, PrintStream cfdStream) {
    PacketWriter marshaller = new PacketWriter(true, cfdStream);
    marshaller.alignmentEnabled = true;

    ServerRequestTask.dispatch(new ServerRequestTask(this, pdu, unmarshaller,
        marshaller, opnum, callId, contextId, ipid, threadId, hasAuthTrailer, caller));
  }

  /**
   * Reads the target IPID, the interface count and that many IIDs, then writes one entry per
   * requested IID plus an overall status. The request is read completely before any lookup, so an
   * unknown IPID still consumes the whole input.
   */
  void handleQueryInterface(PacketReader in, PacketWriter out)
      throws IOException {

    in.traceBegin(decodeString(""));
    Uuid ipid = in.readUuid(decodeString(""),
        decodeString(""));
    in.readUnsignedInt(decodeString(""),
        decodeString(""));
    int count = in.readUnsignedShort(decodeString(""),
        decodeString(""));
    in.readUnsignedInt(decodeString(""),
        decodeString(""));
    // The count comes from an unsigned short, so the array holds between 0 and 65535 IIDs.
    Uuid[] iids = new Uuid[count];
    for (int i = 0;; i++) {
      if (i >= count) {
        break;
      } else {
        iids[i] = in.readUuid(decodeString(""),
            decodeString("") + i + "");
      }
    }
    in.traceEnd();

    out.traceBegin(decodeString(""));
    out.traceBegin(decodeString(""));

    ExportedObject export = findByIpid(ipid);

    if (export != null) {
      Log.log(Log.LEVEL_WARN, decodeString("")
          + export);

      out.writeInt32(out.nextCallId(),
          decodeString(""),
          decodeString(""));
      out.writeInt32(count, decodeString(""),
          decodeString("")); // iface count
      boolean noneFound = true; // stays true while no requested interface is found
      boolean allFound = true; // stays true while every requested interface is found
      for (int i = 0;; i++) {
        if (i >= count) {
          break;
        } else {
          StdObjRef pinterface = export.createInterfaceRef(iids[i]);
          // A missing interface still gets a full fixed-size entry, so the reply keeps one entry
          // per requested IID in request order.
          if (pinterface == null) {
            Object[] messageArgs = {ipid, export, iids[i]};
            Log.log(Log.LEVEL_INFO,
                Messages.translate(
                    Messages.IREM_UNKNOWN_IID_NOT_SUPPORTED, messageArgs));

            out.writeInt32(AutomationException.E_NOINTERFACE,
                decodeString(""),
                decodeString(""));
            // Alignment padding is written ahead of the zero fields of the empty entry.
            out.writePadding(8);

            out.writeInt32(0L, decodeString(""),
                decodeString(""));
            out.writeInt32(0L, decodeString(""),
                decodeString(""));
            out.writeInt64(0L, decodeString(""),
                decodeString(""));
            out.writeInt64(0L, decodeString(""),
                decodeString(""));

            out.writeUuid(
                ComConstants.NULL_UUID,
                decodeString(""));

            allFound = false;
          } else {
            Log.log(Log.LEVEL_DEBUG, decodeString("")
                + pinterface.describe());

            out.writeInt32(0L, decodeString(""),
                decodeString(""));
            out.writeInt32(out.nextCallId(),
                decodeString(""),
                decodeString(""));
            pinterface.writeTo(out);
            noneFound = false;
          }
        }
      }

      // Example: three IIDs with two found leaves noneFound and allFound both false, giving
      // S_FALSE. None found gives E_NOINTERFACE, and all found, including a count of zero, gives
      // 0.
      long resultCode = allFound ? 0L
          : (noneFound ? AutomationException.E_NOINTERFACE
              : AutomationException.S_FALSE);
      out.writeInt32(resultCode, decodeString(""),
          decodeString("")); // status
      out.traceEnd();
      out.traceEnd();
    } else { // unknown IPID
      Log.log(Log.LEVEL_INFO, Messages.translate(
          Messages.IREM_UNKNOWN_RECEIVED_ON_UNKNOWN_IPID,
          decodeString(""), ipid));

      out.writeInt32(0L, decodeString(""),
          decodeString(""));
      out.writeInt32(2147549460L,
          decodeString(""), decodeString("")); // status
      out.traceEnd();
      out.traceEnd();
    }
  }

  /**
   * Reads one IPID and reference count per entry, adds the count to each known export, and replies
   * with a result array: 0 for success and 1 for an unknown IPID.
   */
  void handleRemoteAddRef(PacketReader in, PacketWriter out)
      throws IOException {
    in.traceBegin(decodeString(""));

    int count = in.readUnsignedShort(decodeString(""),
        decodeString(""));
    in.readUnsignedInt(decodeString(""),
        decodeString(""));
    long[] results = new long[count];

    Log.log(Log.LEVEL_WARN, decodeString("")
        + count + decodeString(""));

    for (int i = 0;; i++) {
      if (i >= count) {
        break;
      } else {
        in.traceBegin(decodeString("") + i
            + "");

        Uuid ipid = in.readUuid(decodeString(""),
            decodeString(""));
        // The value is read as unsigned 32-bit and then cast to int, so values above 2147483647
        // wrap to negative.
        long refs = in.readUnsignedInt(decodeString(""),
            decodeString(""));
        in.readUnsignedInt(decodeString(""),
            decodeString(""));

        ExportedObject export = findByIpid(ipid);

        if (export != null) {
          Log.log(Log.LEVEL_DEBUG, decodeString("")
              + refs
              + decodeString("")
              + emptyUuid
              + decodeString("")
              + export + "");

          // Entries for unknown IPIDs are recorded as failures instead of aborting the loop, so
          // the remaining entries are still applied.
          results[i] = 0L;
          export.addRef((int) refs);
        } else {
          Log.log(Log.LEVEL_INFO, Messages.translate(
              Messages.IREM_UNKNOWN_REQUEST_RECEIVED_ON_UNKNOWN_IPID,
              decodeString(""), ipid));
          results[i] = 1L;
        }
        in.traceEnd();
      }
    }
    in.traceEnd();

    out.traceBegin(decodeString(""));
    // The result array length is written before the per-entry codes.
    out.writeInt32(results.length, decodeString(""),
        decodeString(""));

    for (int i = 0;; i++) {
      if (i >= results.length) {
        break;
      } else {
        out.writeInt32(results[i], decodeString(""),
            decodeString("") + i + "");
      }
    }

    out.writeInt32(0L, decodeString(""),
        decodeString(""));
    out.traceEnd();
  }

  /**
   * Mirrors handleRemoteAddRef, but it subtracts references and writes the per-entry result codes
   * with no leading count.
   */
  void handleRemoteRelease(PacketReader in, PacketWriter out)
      throws IOException {
    in.traceBegin(decodeString(""));

    int count = in.readUnsignedShort(decodeString(""),
        decodeString(""));
    in.readUnsignedInt(decodeString(""),
        decodeString(""));
    long[] results = new long[count];

    Log.log(Log.LEVEL_WARN, decodeString("")
        + count + decodeString(""));

    for (int i = 0;; i++) {
      if (i >= results.length) {
        break;
      } else {
        in.traceBegin(decodeString("") + i
            + "");

        Uuid ipid = in.readUuid(decodeString(""),
            decodeString(""));
        long refs = in.readUnsignedInt(decodeString(""),
            decodeString(""));
        in.readUnsignedInt(decodeString(""),
            decodeString(""));

        ExportedObject export = findByIpid(ipid);

        if (export != null) {
          Log.log(Log.LEVEL_DEBUG, decodeString("")
              + refs
              + decodeString("")
              + ipid
              + decodeString("")
              + export + "");

          results[i] = 0L;
          // Holding the exportedObjects lock keeps this release from interleaving with marshal's
          // lookup-then-addRef, which uses the same lock.
          synchronized (exportedObjects) {
            export.release((int) refs);
          }
        } else {
          Log.log(Log.LEVEL_INFO, Messages.translate(
              Messages.IREM_UNKNOWN_REQUEST_RECEIVED_ON_UNKNOWN_IPID,
              decodeString(""), ipid));
          results[i] = 1L;
        }
        in.traceEnd();
      }
    }
    in.traceEnd();

    out.traceBegin(decodeString(""));
    for (int i = 0;; i++) {
      if (i >= results.length) {
        break;
      } else {
        out.writeInt32(results[i], decodeString(""),
            decodeString("") + i + "");
      }
    }
    out.writeInt32(0L, decodeString(""),
        decodeString(""));
    out.traceEnd();
  }

  /**
   * Maps each exported Java object to its ExportedObject. marshal, createExport and
   * handleRemoteRelease synchronize on this table.
   */
  static JHashtable exportedObjects;

  // Removes the given object from the export table.
  static void unexport(Object object) {
    // Only the mapping is removed; the ExportedObject's reference counts are not changed here.
    exportedObjects.remove(object);
  }

  /**
   * Returns an object proxy for the supplied java object, if one already exists
   * else null.
   */
  static ObjectProxy getProxy(Object javaObject) {
    // In native mode the lookup goes through NativeObjectProxy and this table is not consulted.
    if (Dispatch.isNativeMode()) {
      return NativeObjectProxy.proxyFor(javaObject);
    } else {
      return (ObjectProxy) exportedObjects.get(javaObject);
    }
  }

  // Records the export for the given object.
  static void export(Object object, ExportedObject exportProxy) {
    exportedObjects.put(object, exportProxy);
  }

  /**
   * Marshals the given java object into a StdObjRef. Obtains an ExportedObject
   * for the supplied java object from one of the currently exported objects, or
   * creates a new one.
   * 
   * @param javaObject
   *          The object to marshal.
   * @param iid
   *          May be null.
   * 
   * @see StdObjRef
   */
  static StdObjRef marshal(Object javaObject, Uuid iid, AuthInfo authInfo)
      throws IOException {
    // Objects that already wrap a reference (RemoteObjRef, Dispatch or StdObjRef) are re-targeted
    // to the requested interface instead of being exported again.
    StdObjRef proxyOriginRef = null;
    if (javaObject instanceof RemoteObjRef) {
      RemoteObjRef ref = (RemoteObjRef) javaObject;
      proxyOriginRef = ref.getJintegraDispatch().getObjRef();
    } else if (javaObject instanceof Dispatch) {
      Dispatch disp = (Dispatch) javaObject;
      proxyOriginRef = disp.getObjRef();
    } else if (javaObject instanceof StdObjRef) {
      proxyOriginRef = (StdObjRef) javaObject;
    }

    if (proxyOriginRef != null) {
      return proxyOriginRef.withInterface(iid, authInfo);

    } else {
      if (Dispatch.isNativeMode()) {

        // A null iid defaults to IDispatch in native mode, and a zero thunk yields a null result
        // instead of a reference.
        if (iid == null)
          iid = ComConstants.IID_IDISPATCH;

        long pObjectThunk = NativeObjectProxy.thunkFor(javaObject,
            iid.toString());

        return ((pObjectThunk == 0L) ? null : new NativeObjRef(
            iid.toString(), 0, pObjectThunk));
      } else {
        ExportedObject exportProxy = null;
        try {
          // Lookup and creation happen under one lock so two threads marshalling the same object
          // end up with a single ExportedObject.
          synchronized (exportedObjects) {
            Log.log(Log.LEVEL_DEBUG, decodeString("")
                + javaObject);
            exportProxy = (ExportedObject) exportedObjects.get(javaObject);
            if (exportProxy == null) {
              exportProxy = createExport(javaObject);
            } else {
              // This extra reference keeps an existing export alive while the reference is built;
              // the finally block gives it back.
              exportProxy.addRef(1);
              Log.log(Log.LEVEL_DEBUG, decodeString(""));
            }
          }

          if (iid == null) {
            return exportProxy.createStdObjRef();
          }
          return exportProxy.createInterfaceRef(iid);
        } finally {
          if (exportProxy != null) {
            exportProxy.release(1L);
          }
        }
      }
    }
  }

  /**
   * Creates an ExportedObject for the supplied javaObject and records it in
   * exportedObjects. The caller holds the lock on exportedObjects.
   */
  private static ExportedObject createExport(Object javaObject)
      throws RemoteRefException {

    ExportedObject out = null;

    // Check if export is allowed.
    if (exportChecker != null && !exportChecker.exportAllowed(javaObject)) {
      Log.log(Log.LEVEL_DEBUG, decodeString("")
          + javaObject
          + decodeString(""));
      throw new RemoteRefException(2147549467L);
    }

    // The owner is the current thread's context, or else the current causality.
    Object owner = threadExecutor.getCurrentThreadContext();
    if (owner == null) {
      owner = CausalityTracker.current();
    }
    out = new ExportedObject(javaObject, owner);

    exportedObjects.put(javaObject, out);

    return out;
  }

  /**
   * Visits every export except those owned by a Jvm and passes each the same timestamp taken once
   * before the loop. The loop ends only through the break once the enumeration is exhausted.
   */
  static void releaseUnused() {
    long currentTime = System.currentTimeMillis();
    Log.log(Log.LEVEL_DEBUG, decodeString(""));

    for (Enumeration e = exportedObjects.elements();; e.hasMoreElements()) {
      if (e.hasMoreElements()) {
        ExportedObject export = (ExportedObject) e.nextElement();
        Object owner = export.getOwner();
        if (!(owner instanceof Jvm)) {
          export.timeUntilExpiry(currentTime);
        }
      } else {
        break;
      }
    }
    Log.log(Log.LEVEL_DEBUG, decodeString(""));

  }

  /**
   * Under each proxy's own lock, expires proxies whose countZeroTime is set and already past.
   * Example: countZeroTime 1000 with currentTime 1500 expires, while 0 or -1 are skipped.
   */
  static void expireProxies() {

    long currentTime = System.currentTimeMillis();
    Log.log(Log.LEVEL_DEBUG, decodeString(""));

    for (Enumeration e = exportedObjects.elements();; e.hasMoreElements()) {
      if (e.hasMoreElements()) {
        ObjectProxy proxy = (ObjectProxy) e.nextElement();
        synchronized (proxy) {
          if (proxy.countZeroTime != -1L && proxy.countZeroTime != 0L
              && proxy.countZeroTime < currentTime) {
            Log.log(Log.LEVEL_DEBUG, decodeString("")
                + proxy);
            // Setting -1 before expire marks the proxy as handled, so later sweeps skip it even if
            // expire does not finish.
            proxy.countZeroTime = -1L;
            proxy.expire();
          }
        }
      } else {
        break;
      }
    }
    Log.log(Log.LEVEL_DEBUG,
        decodeString(""));

  }

  /**
   * Returns a string of the same length in which each character is XORed with one of five fixed
   * characters, chosen by its index modulo 5. An empty input yields an empty string.
   */
  private static String decodeString(String str) {
    char mask[] = str.toCharArray();

    for (int i = 0, limit = mask.length; i < limit; i++) {
      char nextChar = mask[i];
      switch (i % 5) {
      case 0:
        nextChar ^= '>';
        break;
      case 1:
        nextChar ^= ']';
        break;
      case 2:
        nextChar ^= '-';
        break;
      case 3:
        nextChar ^= 'x';
        break;
      default:
        nextChar ^= ':';
        break;

      }
      mask[i] = nextChar;
    }

    return new String(mask);
  }
}
