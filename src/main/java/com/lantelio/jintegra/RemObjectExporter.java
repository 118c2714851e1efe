/*
 * Keeps reference counts for objects reached through one remote exporter and sends the matching
 * reference-count requests over its connection. Counts live in two tables guarded by the
 * exporter's monitor: strongRefs, keyed by object Uuid, and refsById, keyed by a long id.
 * pendingRefs holds releases waiting to be sent together and is guarded by its own monitor. Each
 * remote call first goes through ensureConnected, which resolves the connection through the export
 * table when it is not yet set. Once releaseAll sets released, queryInterface and sendRpcRequest
 * refuse to run.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

final class RemObjectExporter {
    private Uuid objectUuid;
    private RemoteConnection remoteConnection;
    private long exporterId;
    private ExportTable exportTable;
    AuthInfo authInfo;
    private boolean released = false;
    /**
     * Read once when the class is initialized. When true, releaseReference removes this exporter's
     * id from the export table as soon as both count tables are empty.
     */
    private static boolean releaseWhenEmpty = RuntimeSettings.isReleaseWhenEmpty();
    private Hashtable strongRefs = new Hashtable();
    private Hashtable refsById = new Hashtable();
    private Hashtable pendingRefs = new Hashtable();
    /**
     * Read once at class initialization, and decides whether releaseRemote queues a ReleaseTask
     * instead of releasing at once.
     */
    static boolean asyncRelease = Dispatch.isAsyncReleaseEnabled();

    long getExporterId() {
        return exporterId;
    }

    int getMajorVersion() {
        return exportTable.getMajorVersion();
    }

    int getMinorVersion() {
        return exportTable.getMinorVersion();
    }

    /**
     * Adds count to the tally for objectId and to the one for id. Counters are built before taking
     * the lock and are stored only when a key is new. A new key reports count as its total, while
     * an existing tally of 2 plus count 3 reports 5. The totals are logged after the lock is
     * released.
     */
    void addReference(Uuid objectId, long id, int count) {
        int suppressed = Dispatch.controlFlag;
        com.lantelio.jintegra.Log.log(Log.LEVEL_WARN, decodeString("") + count + decodeString("") + objectId + decodeString("") + id);
        RefCounter rc = new RefCounter(count);
        RefCounter rcById = new RefCounter(count);
        int totalRefsByCid=0;
        int totalRefsById=0;
        String str = "";
        Long idL = Long.valueOf(id);
        boolean cidIsNew = false;
        boolean idIsNew = false;

        synchronized (this) {
            RefCounter existingRC = (RefCounter)strongRefs.get(objectId);
            com.lantelio.jintegra.Log.log(Log.LEVEL_DEBUG, decodeString("") + existingRC);
            if (existingRC == null) {
                cidIsNew = true;
            }

            if (cidIsNew) {
                strongRefs.put(objectId, rc);
                if (suppressed != 0) {
                    existingRC.add(count);
                }
            } else {
                existingRC.add(count);
            }

            totalRefsByCid = cidIsNew ? count : existingRC.count;

            existingRC = (RefCounter)refsById.get(idL);
            com.lantelio.jintegra.Log.log(Log.LEVEL_DEBUG, decodeString("") + existingRC);
            if (existingRC == null) {
                idIsNew = true;
            }
            if (idIsNew) {
                refsById.put(idL, rcById);
                if (suppressed != 0) {
                    existingRC.add(count);
                }
            } else {
                existingRC.add(count);
            }

            totalRefsById = idIsNew ? count : existingRC.count;
        }

        str = decodeString("") + objectId + decodeString("") + totalRefsByCid;
        com.lantelio.jintegra.Log.log(Log.LEVEL_DEBUG, str + decodeString("") + id + decodeString("") + totalRefsById);
    }

    /**
     * Subtracts count from both tallies under the exporter's monitor and drops a tally only when
     * it reaches exactly zero. A tally taken below zero stays in its table with the negative
     * value. A key with no tally leaves its remaining count at 0 and is only reported later,
     * outside the lock.
     */
    void releaseReference(Uuid objectId, long id, int count) {
        int suppressed = Dispatch.controlFlag;
        com.lantelio.jintegra.Log.log(Log.LEVEL_DEBUG, decodeString("") + count + decodeString("") + objectId + decodeString("") + id);
        String str = "";
        Long idL = Long.valueOf(id);
        int remainingRefsByCid = 0;
        int remainingRefsById = 0;
        RefCounter countersByCid;
        RefCounter countersById;
        synchronized (this) {
            countersByCid = (RefCounter)strongRefs.get(objectId);
            if (countersByCid != null) {
                countersByCid.subtract(count);
                remainingRefsByCid = countersByCid.count;
                if (remainingRefsByCid == 0) {
                    strongRefs.remove(objectId);
                }
            }

            countersById = (RefCounter)refsById.get(idL);
            if (countersById != null) {
                countersById.subtract(count);
                remainingRefsById = countersById.count;
                if (remainingRefsById == 0) {
                    refsById.remove(idL);
                }
            }
            // Checked after both subtractions, so the exporter leaves the export table only when
            // no tally of either kind remains.
            if (releaseWhenEmpty) {
                if (strongRefs.size() == 0 && refsById.size() == 0) {
                    exportTable.removeOxid(exporterId);
                }
            }
        }

        if (countersByCid == null) {
            com.lantelio.jintegra.Log.info(Messages.translate(Messages.ATTEMPT_TO_RELEASE_NON_EXISTENT, decodeString(""),
                                                   objectId));
        }
        if (countersByCid != null || suppressed != 0) {
            str = decodeString("") + objectId + decodeString("") + remainingRefsByCid;
        }

        // Example: a tally of 2 released with count 3 ends at -1, is kept, and is reported as
        // released too many times.
        if (remainingRefsByCid < 0) {
            com.lantelio.jintegra.Log.info(Messages.translate(Messages.ATTEMPT_TO_RELEASE_TOO_MANY_TIMES, decodeString(""),
                                                   objectId));
        }

        if (countersById == null) {
            com.lantelio.jintegra.Log.info(Messages.translate(Messages.ATTEMPT_TO_RELEASE_NON_EXISTENT, decodeString(""),
                                                   Long.toString(id)));
        }
        if (countersById != null || suppressed != 0) {
            str = str + decodeString("") + idL + decodeString("") + remainingRefsById;
        }

        if (remainingRefsById < 0) {
            com.lantelio.jintegra.Log.info(Messages.translate(Messages.ATTEMPT_TO_RELEASE_TOO_MANY_TIMES, decodeString(""),
                                                   Long.toString(id)));
        }

        com.lantelio.jintegra.Log.log(Log.LEVEL_DEBUG, str);
    }

    /**
     * Sets the shared suppressed flag first so queued ReleaseTasks stop touching the tables, then
     * sends pending releases, then sends one request carrying every remaining tally in strongRefs.
     * The method returns before setting released only when strongRefs is empty. Otherwise released
     * is set even when sending fails.
     */
    synchronized void releaseAll() {
        ReleaseTask.setSuppressed(true);
        flushPendingReleases();

        if (strongRefs.size() == 0) {
            return;
        }

        com.lantelio.jintegra.Log.log(Log.LEVEL_DEBUG, decodeString("") + strongRefs.size() + decodeString(""));
        RemAddRefRequest arr = new RemAddRefRequest(strongRefs);
        arr.setVersion(getMajorVersion(), getMinorVersion());
        try {
            ensureConnected();
            arr.invoke(RemUnknownProxy.getProxy(remoteConnection, ComConstants.IID_IREM_UNKNOWN, null), objectUuid, exporterId, ComConstants.IID_IREM_UNKNOWN);
        } catch (IOException e) {
            com.lantelio.jintegra.Log.info(Messages.translate(Messages.ERROR_RELEASING_ALL_OBJ_REFS, e));
        }

        released = true;
    }

    void addMissingKeys(Vector missingKeys) {
        int suppressed = Dispatch.controlFlag;
        // Iterates a clone, so the enumeration is not disturbed if refsById changes while the
        // vector is being filled.
        Enumeration e = ((Hashtable)refsById.clone()).keys();
        boolean skipCheck = suppressed != 0;
        while (skipCheck || e.hasMoreElements()) {
            skipCheck = false;
            Object key = e.nextElement();
            while (!missingKeys.contains(key)) {
                if (suppressed == 0) {
                    missingKeys.addElement(key);
                }
            }
        }
    }

    /**
     * Builds an exporter whose remote endpoint is known up front; exportTable stays null with this
     * constructor.
     */
    RemObjectExporter(long exporterId, Uuid remoteObjectId, RemoteConnection remoteConnection) {
        com.lantelio.jintegra.Log.log(Log.LEVEL_WARN, decodeString("") + exporterId + decodeString("") + remoteObjectId + decodeString("") + remoteConnection);

        this.exporterId = exporterId;
        this.objectUuid = remoteObjectId;
        this.remoteConnection = remoteConnection;
    }

    /**
     * Builds an exporter with no endpoint yet; ensureConnected resolves one through exportTable on
     * first use.
     */
    RemObjectExporter(long exporterId, ExportTable exportTable) {
        com.lantelio.jintegra.Log.log(Log.LEVEL_WARN, decodeString("") + exporterId + decodeString("") + exportTable);

        this.exporterId = exporterId;
        this.exportTable = exportTable;
    }

    /**
     * Sets the fields that ensureConnected tests, so once remoteConnection is non-null no
     * resolution is attempted.
     */
    void setRemoteEndpoint(Uuid remoteObjectId, RemoteConnection remoteConnection) {
        com.lantelio.jintegra.Log.log(Log.LEVEL_WARN, decodeString("") + exporterId + decodeString("") + remoteObjectId + decodeString("") + remoteConnection);
        this.objectUuid = remoteObjectId;
        this.remoteConnection = remoteConnection;
    }

    /**
     * Tests remoteConnection without the lock, then tests it again under the exporter's monitor.
     * Concurrent callers that find it null therefore call resolveOxid one at a time, and each
     * skips the call if the connection was set meanwhile.
     */
    private void ensureConnected() throws java.io.IOException {
        if (remoteConnection == null) {
            com.lantelio.jintegra.Log.log(Log.LEVEL_DEBUG, decodeString("") + this);
            synchronized (this) {
                if (remoteConnection == null) {
                    exportTable.resolveOxid(this, authInfo);
                }
            }
        }
    }

    /**
     * Sends a release request for iid. Only if invoke returns without an IOException does it add
     * count to the local tallies through addReference, keyed by iid and wrapperId.
     */
    void sendReleaseRequest(Uuid iid, long wrapperId, int count, AuthInfo info) throws IOException {
        com.lantelio.jintegra.Log.log(Log.LEVEL_DEBUG, decodeString("") + iid);
        ReleaseRequest rr = new ReleaseRequest(iid, count);
        rr.setVersion(getMajorVersion(), getMinorVersion());
        ensureConnected();
        rr.invoke(RemUnknownProxy.getProxy(remoteConnection, ComConstants.IID_IREM_UNKNOWN, info), objectUuid, exporterId, ComConstants.IID_IREM_UNKNOWN);
        addReference(iid, wrapperId, count);
    }

    /**
     * Merges count into the pending tally for objectId under pendingRefs' own lock. A new object
     * starts at count, so later adds of 1 and 2 leave 3.
     */
    void addPendingReference(Uuid objectId, long id, int count) {
        int suppressed = Dispatch.controlFlag;
        RefCounter rc = new RefCounter(count);

        synchronized (pendingRefs) {
            RefCounter existingCounter = (RefCounter)pendingRefs.get(objectId);
            if (existingCounter == null) {
                pendingRefs.put(objectId, rc);
                if (suppressed != 0) {
                    existingCounter.add(count);
                }
            } else {
                existingCounter.add(count);
            }
        }
    }

    void flushPendingReleases() {
        com.lantelio.jintegra.Log.log(Log.LEVEL_DEBUG, decodeString(""));

        Hashtable drefs;
        // Copies and clears pendingRefs in one locked step, so releases recorded afterwards wait
        // for the next flush and the network call runs without holding the lock.
        synchronized (pendingRefs) {
            drefs = (Hashtable) pendingRefs.clone();
            pendingRefs.clear();
        }

        if (drefs.size() == 0) {
            com.lantelio.jintegra.Log.log(Log.LEVEL_DEBUG, decodeString(""));
            return;
        }

        com.lantelio.jintegra.Log.log(Log.LEVEL_WARN, "" + this + decodeString("") + drefs.size() + decodeString(""));
        RemAddRefRequest arr = new RemAddRefRequest(drefs);
        arr.setVersion(getMajorVersion(), getMinorVersion());
        try {
            com.lantelio.jintegra.Log.log(Log.LEVEL_DEBUG, "" + this + decodeString(""));
            ensureConnected();
            com.lantelio.jintegra.Log.log(Log.LEVEL_DEBUG, "" + this + decodeString(""));
            RemUnknownProxy unknownProxy = RemUnknownProxy.getProxy(remoteConnection, ComConstants.IID_IREM_UNKNOWN, null);
            com.lantelio.jintegra.Log.log(Log.LEVEL_DEBUG, "" + this + decodeString(""));
            arr.invoke(unknownProxy, objectUuid, exporterId, ComConstants.IID_IREM_UNKNOWN);
            com.lantelio.jintegra.Log.log(Log.LEVEL_DEBUG, decodeString(""));
        } catch (IOException e) {
            com.lantelio.jintegra.Log.info(Messages.translate(Messages.ERROR_RELEASING_BATCHED_OBJ_REFS, drefs, e));
        }
    }

    /**
     * With asyncRelease on and forServer false, hands the release to the executor as a ReleaseTask
     * and returns at once. Otherwise it subtracts the local tallies first, then sends the request,
     * and passes any IOException to the caller.
     */
    void releaseRemote(Uuid objectId, long id, int count, boolean forServer, AuthInfo authInfo) throws IOException {
        if (asyncRelease && !forServer) {
            ReleaseTask releaseTask = new ReleaseTask(this, objectId, id, count);
            Dispatch.getExecutor().executeOnce(releaseTask, null, null);
        } else {
            releaseReference(objectId, id, count);
            RemAddRefRequest arr = new RemAddRefRequest(objectId, count);
            arr.setVersion(this.getMajorVersion(), this.getMinorVersion());
            try {
                ensureConnected();
                arr.invoke(RemUnknownProxy.getProxy(this.remoteConnection, ComConstants.IID_IREM_UNKNOWN, authInfo), objectUuid, exporterId, ComConstants.IID_IREM_UNKNOWN);
            } catch (IOException e) {
                throw e;
            }
        }
    }

    /**
     * Asks the remote side for interface iid on ipid, and rejects a null iid before any network
     * work. A reply without an object reference yields null. Otherwise the reference is bound to
     * the export table's endpoint and to this exporter before being returned.
     */
    StdObjRef queryInterface(Uuid ipid, Uuid iid, AuthInfo authInfo) throws IOException {
        checkNotReleased();

        com.lantelio.jintegra.Log.log(Log.LEVEL_DEBUG, decodeString("") + iid + decodeString("") + ipid);

        if (iid == null) {
            throw new NullPointerException();
        }

        RemQueryInterfaceRequest qir = new RemQueryInterfaceRequest(ipid, iid);
        qir.setVersion(getMajorVersion(), getMinorVersion());
        ensureConnected();
        qir.invoke(RemUnknownProxy.getProxy(remoteConnection, ComConstants.IID_IREM_UNKNOWN, authInfo), objectUuid, exporterId, ComConstants.IID_IREM_UNKNOWN);
        if (qir.getObjRef() == null) {
            com.lantelio.jintegra.Log.info(Messages.translate(Messages.RESPONSE_FROM_REM_QUERY_INTERFACE_FOR_IID, iid, ipid));
            return null;
        }

        StdObjRef objRef = qir.getObjRef();
        objRef.bind(exportTable.getEndpoint(), this, iid);
        return objRef;
    }

    /**
     * Gets a proxy for interfaceId, binds it to that interface, stamps the request with the export
     * table's version and invokes it. It refuses to run after releaseAll.
     */
    void sendRpcRequest(Uuid objectId, Rpc rpcRequest, Uuid interfaceId, AuthInfo authInfo) throws IOException {
        checkNotReleased();
        ensureConnected();

        RemUnknownProxy remUnknownProxy = RemUnknownProxy.getProxy(remoteConnection, interfaceId, authInfo);
        remUnknownProxy.bind(interfaceId);

        rpcRequest.setVersion(getMajorVersion(), getMinorVersion());
        rpcRequest.invoke(remUnknownProxy, objectId, exporterId, interfaceId);
    }

    /**
     * Logs and throws an unchecked RuntimeException once releaseAll has set released.
     */
    private void checkNotReleased() {
        if (released) {
            String expMsg = Messages.translate(Messages.CANNOT_USE_COM_OBJS,
                                               decodeString(""));
            com.lantelio.jintegra.Log.info(expMsg);
            throw new RuntimeException(expMsg);
        }
    }

    /**
     * Shows the exporter id in hex, so 255 appears as ff, together with the connection.
     */
    public String toString() {
        return Messages.translate(Messages.REM_OBJECT_EXPORTER_TO_STRING,
                                  Long.toHexString(exporterId), remoteConnection);
    }
    
    /**
     * Returns a copy of the input with each char XORed by one of five constants chosen by its
     * position modulo 5, so position 7 uses the third constant. Applying it twice returns the
     * input.
     */
    private static String decodeString(String encoded) {
      char[] encodedChars = encoded.toCharArray();
      int len = encodedChars.length;
      for(int i = 0; i < len; i++) {
      	encodedChars[i] = (char)(encodedChars[i] ^ 
      	  (i % 5 == 0 ? 0x09 : 
      	  (i % 5 == 1 ? 0x21 : 
      	  (i % 5 == 2 ? 0x21 : 
      	  (i % 5 == 3 ? 0x77 : 0x13)))));
      }
      return new String(encodedChars);
    }    
    
}
