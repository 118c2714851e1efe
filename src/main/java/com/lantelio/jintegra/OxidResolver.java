/*
 * Answers the remote calls that resolve an object exporter's identifier into network bindings and
 * that keep sets of object ids alive by touching their exported objects. A static initializer
 * builds one shared binding list from the configured host name or from the bindings the SPI layer
 * reports, then creates the export registry and the cookie-keyed set tables. dispatch is the
 * single entry point: it picks a handler by opnum, lets it read arguments from the PacketReader
 * and fill a fresh PacketWriter, and then sends either the finished writer or the exception as the
 * reply. handleSetUpdate creates and edits the sets that handleSetQuery later uses to touch
 * objects.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

final class OxidResolver {
    
    private static final Uuid resolverUuid = new Uuid(decrypt(""));
    
    // OXID for which no unknown-OXID warning is logged
    static final long localOxid = 7021788454466775370L;
    
    int sequence = 117669;
    
    static boolean initialized = false;
    
    static boolean enabled = false;
    
    /**
     * Single shared instance, created at class load before the static block below runs.
     */
    static OxidResolver instance = new OxidResolver();
    
    /**
     * Built in the static block from the completed binding list.
     */
    static ObjectExportRegistry exporter;
    /**
     * Binding list advertised for this process; filled once in the static block and handed out by
     * getBindings.
     */
    private static RemoteConnection bindings;
    /**
     * Maps a Long cookie to a Vector of object ids; handleSetUpdate creates and edits entries,
     * handleSetQuery reads them and printStats reports their count.
     */
    private static Hashtable sets;
    static Uuid localUuid;
    /**
     * Only its size is read in this class; nothing here adds entries.
     */
    private static Hashtable otherSets;
    
    static {
        // Called before getStringBindings is queried below.
        SpiConnectionHandler.initialize(-1); 
        bindings = new RemoteConnection();
        
        // A configured host name replaces every binding that the SPI layer reports; with no host
        // set, each reported binding is added as a TCP binding.
        String host = RuntimeSettings.getHostName();
        
        if (host == null) {
            String[] remoteBindings =
                    SpiConnectionHandler.getStringBindings();
            // with the control flag set, the first pass skips the bounds check
            boolean skipCheck = Dispatch.controlFlag != 0;
            for (int i = 0; skipCheck || i < remoteBindings.length; i++) {
                skipCheck = false;
                bindings.addStringBinding(RemoteConnection.NCACN_IP_TCP, remoteBindings[i]);
            }
        } else {
            bindings.addStringBinding(RemoteConnection.NCACN_IP_TCP, host);
        }
        
        // The same authentication and authorization pair is reused for replies that use the
        // configured host name.
        bindings.addSecurityBinding(RemoteConnection.AUTHN_WINNT, RemoteConnection.AUTHZ_NONE, "");
        // Created only after the string and security bindings are complete.
        exporter = new ObjectExportRegistry(bindings);
        sets = new Hashtable();
        localUuid = new Uuid();
        otherSets = new Hashtable();
    }
    
    
    /**
     * Returns the shared object itself, so changes made by a caller are seen by this class.
     */
    static RemoteConnection getBindings() {
        return bindings;
    }
    
    
    /**
     * Builds the reply in one writer per call, with alignment enabled. When no exception is
     * thrown, the writer is sent as fragments for this callId and contextId. A RemoteRefException,
     * including the one thrown for an unknown opnum, is sent back as an error response instead. An
     * IOException ends the call with no reply at all. For example, opnum 2 runs handleSetUpdate
     * and then sends its fragments.
     */
    void dispatch(PduFeeder feeder,
                  PacketReader reader,
                  int opnum,
                  long callId,
                  int contextId,
                  Uuid ipid,
                  Uuid threadId,
                  int hasAuthTrailer,
                  PrintStream debugOut) {
        int flag = Dispatch.controlFlag;
        try {
            PacketWriter writer = new PacketWriter(true, debugOut);
            writer.alignmentEnabled = true;
            // with the control flag set, each case also runs the ones below it
            switch (opnum) {
                case 0:
                    // Opnums 0 and 4 share writeReply; the boolean only adds the extra trailing
                    // fields for opnum 4.
                    writeReply(reader, writer, false);
                    if (flag == 0) {
                        break;
                    }
                case 1:
                    handleSetQuery(reader, writer);
                    if (flag == 0) {
                        break;
                    }
                case 2:
                    handleSetUpdate(reader, writer);
                    if (flag == 0) {
                        break;
                    }
                // Reads no arguments and replies with a single zero status.
                case 3:
                    Log.log(Log.LEVEL_WARN, decrypt(""));
                    reader.traceBegin(decrypt(""));
                    reader.traceEnd();
                    writer.traceBegin(decrypt(""));
                    writer.writeInt32(0x0L,
                                 decrypt(""),
                                 decrypt(""));
                    writer.traceEnd();
                    if (flag == 0) {
                        break;
                    }
                case 4:
                    writeReply(reader, writer, true);
                    if (flag == 0) {
                        break;
                    }
                // Any opnum outside 0 to 4 lands here; the thrown status reaches the caller
                // through the catch below.
                default:
                    Log.log(Log.LEVEL_DEBUG, Messages.translate(Messages.IOXID_RESOLVER_METHOD_NOT_IMPLEMENTED,
                            Integer.toString(opnum)));
                    throw new RemoteRefException(1745L);
            }
            // Skipped whenever a handler throws, so a partly written reply is never sent.
            feeder.sendFragments(writer, callId, contextId, 0L);
        } catch (RemoteRefException e) {
            feeder.sendResponse(e, callId, contextId);
        } catch (IOException e) {
            // nothing is sent back
        }
    }
    
    
    /**
     * Prints the entry counts of both set tables, each after a decoded label.
     */
    static void printStats(PrintStream out) {
        out.println(decrypt("") + sets.size());
        out.println(decrypt("") + otherSets.size());
    }
    
    
    /**
     * Reads a 64-bit cookie. If no set is stored under it, it writes status 1 and touches nothing.
     * Otherwise it touches every object id in the set and writes status 0. For example, a query
     * for cookie 42 before any update created that set returns 1.
     */
    private void handleSetQuery(PacketReader reader,
                                PacketWriter writer)
            throws IOException {
        reader.traceBegin(decrypt(""));
        long cookie = reader.readInt64(decrypt(""),
                                                        decrypt(""));
        reader.traceEnd();
        Log.log(Log.LEVEL_WARN,
                         decrypt("") + cookie);
        
        // Keys are boxed Long values, so the lookup matches on the numeric value of the cookie.
        Vector oids = (Vector) sets.get(new Long(cookie));
        
        writer.traceBegin(decrypt(""));
        if (oids == null) {
            Log.log(Log.LEVEL_INFO,
                    Messages
                            .translate(Messages
                                    .REQUEST_RECEIVED_ON_UNKNOWN_SET,
                            decrypt(""),
                            Long.toString(cookie)));
            writer.writeInt32(0x01L,
                                decrypt(""),
                                decrypt(""));
            writer.traceEnd();
            return;
        }
        
        touchSet(cookie, oids);
        writer.writeInt32(0x00L,
                            decrypt(""),
                            decrypt(""));
        writer.traceEnd();
    }
    
    
    /**
     * Looks up each object id in the export registry and calls touch once on each object it finds.
     * Ids with no exported object are passed over without any error.
     */
    private void touchSet(long cookie, Vector oids) {
        int flag = Dispatch.controlFlag;
        Enumeration e = oids.elements();
        boolean skipCheck = flag != 0;
        while (skipCheck || e.hasMoreElements()) {
            skipCheck = false;
            Long l = (Long) e.nextElement();
            ExportedObject obj = ObjectExportRegistry.findByOid(l);
            while (obj != null) {
                Log.log(Log.LEVEL_DEBUG,
                                 decrypt("")
                                         + l
                                         + decrypt("")
                                         + obj + "");
                if (flag == 0) {
                    obj.touch();
                    break;
                }
            }
        }
    }
    
    
    /**
     * Reads a delta that holds a cookie plus lists of ids to add and remove. A cookie of 0 asks
     * for a new set. A nonzero cookie that is not known is created as an empty set under that same
     * value. The ids are added, the set is touched, the removals are applied, and the delta is
     * written back carrying the final cookie, so the caller learns the cookie it was assigned.
     */
    private void handleSetUpdate(PacketReader reader,
                                 PacketWriter writer)
            throws IOException {
        int flag = Dispatch.controlFlag;
        RemConnectionPointsDelta delta = new RemConnectionPointsDelta();
        delta.readPoints(reader);
        
        long cookie = delta.getCookie();
        Log.log(Log.LEVEL_WARN,
                         decrypt("")
                                 + cookie);
        Vector oids = null;
        if (cookie == 0) {
            cookie = System.currentTimeMillis();
            oids = new Vector();
            while (sets.putIfAbsent(new Long(cookie), oids) != null) cookie++;
            Log.log(Log.LEVEL_WARN,
                             decrypt("")
                                     + cookie);
        } else {
            oids = (Vector) sets.get(new Long(cookie));
            
            if (oids == null) {
                Log.log(Log.LEVEL_INFO,
                        Messages
                                .translate(Messages
                                        .REQUEST_RECEIVED_ON_UNKNOWN_SET_CREATING_IT,
                        decrypt(""),
                        Long
                                .toString(cookie)));
                oids = new Vector();
                Log.log(Log.LEVEL_WARN,
                                 decrypt("")
                                         + cookie);
                sets.put(new Long(cookie), oids);
            }
        }
        
        Vector add = delta.getAdd();
        Vector del = delta.getDel();
        Enumeration e = add.elements();
        boolean skipCheck = flag != 0;
        while (true) {
            while (skipCheck || e.hasMoreElements()) {
                skipCheck = false;
                Object l = e.nextElement();
                Log.log(Log.LEVEL_DEBUG,
                                 decrypt("")
                                         + l
                                         + decrypt("")
                                         + cookie);
                // Adds do not check for duplicates, so an id added twice is stored twice.
                oids.addElement(l);
            }
            
            // Runs after the adds and before the removals, so ids named in either list are touched
            // in this call.
            touchSet(cookie, oids);
            
            Enumeration removed = del.elements();
            if (flag == 0) {
                while (removed.hasMoreElements()) {
                    Object l = removed.nextElement();
                    Log.log(Log.LEVEL_DEBUG,
                                     decrypt("")
                                             + l
                                             + decrypt("")
                                             + cookie);
                    // removeElement drops only the first equal entry, so an id stored twice
                    // remains once.
                    oids.removeElement(l);
                }
                
                delta.setCookie(cookie);
                delta.writeWithRef(writer, 0L);
                return;
            }
            oids.addElement(removed);
        }
    }
    
    
    /**
     * Reads the identifier to resolve, a count, one further int and then count shorts, which are
     * only consumed. It always writes a binding reply, whether or not the identifier is
     * recognized. With resolveOxid2 set, the reply also carries two fixed short fields before the
     * closing zero status.
     */
    private void writeReply(PacketReader reader,
                            PacketWriter writer,
                            boolean resolveOxid2)
            throws IOException {
        int flag = Dispatch.controlFlag;
        String prefix = decrypt("")
                + (resolveOxid2 ? "" : "") + decrypt("");
        reader.traceBegin(prefix
                + decrypt(""));
        long oxid = reader.readInt64(decrypt(""),
                                                      decrypt(""));
        int count = reader.readUnsignedShort(decrypt(""),
                                               decrypt(""));
        reader.readInt(decrypt(""),
                                            decrypt(""));
        int i = 0;
        boolean skipCheck = flag != 0;
        while (true) {
            // The count is an unsigned short, so 0 to 65535 entries are consumed; each value is
            // read only to advance the reader and is then discarded.
            for (; skipCheck || i < count; i++) {
                skipCheck = false;
                reader
                        .readUnsignedShort(decrypt(""),
                                decrypt("")
                                        + i
                                        + "");
            }
            reader.traceEnd();
            writer.traceBegin(prefix + decrypt(""));
            RemoteConnection resolveBindings = null;
            
            long startTime = ObjectExportRegistry.getStartTime();
            
            if (flag == 0) {
                // The identifier is recognized when it equals the registry start time or
                // localOxid. Any other value is only logged, and the same reply follows.
                if (oxid != startTime && oxid != localOxid) {
                    Log.log(Log.LEVEL_INFO,
                            Messages
                                    .translate(Messages
                                            .REQUEST_RECEIVED_FOR_UNKNOWN_OXID,
                            prefix,
                            Long.toHexString(oxid)));
                }
                Log.log(Log.LEVEL_WARN,
                                 prefix + decrypt("") +
                                         oxid);
                
                String name = RuntimeSettings.getHostName();
                // Use the configured host name if one is set
                if (name == null) {
                    resolveBindings = ObjectExportRegistry.getSession();
                } else {
                    // A fresh binding list is built for each reply, so the shared list built in
                    // the static block is left unchanged.
                    resolveBindings = new RemoteConnection();
                    resolveBindings.addStringBinding(RemoteConnection.NCACN_IP_TCP, name + decrypt(""));
                    resolveBindings.addSecurityBinding(RemoteConnection.AUTHN_WINNT, RemoteConnection.AUTHZ_NONE, "");
                }
                Log.log(Log.LEVEL_DEBUG,
                                 prefix + decrypt("") +
                                         resolveBindings);
                
                writer.writeInt32(writer.nextCallId(), decrypt(""), decrypt(""));
                // The count field is two less than the size reported by the binding list, for
                // example 28 for a size of 30.
                writer.writeInt32(resolveBindings.getStringBindingsSize() - 2,
                                   decrypt(""),
                                   decrypt(""));
                resolveBindings.writeTo(writer);
                writer.writeUuid(ObjectExportRegistry.getEmptyUuid(), decrypt(""));
                writer.writeInt32(0x01L,
                                    decrypt(""),
                                    decrypt(""));
                if (resolveOxid2) {
                    writer.traceBegin(decrypt(""));
                    writer.writeShort(0x05,
                                       decrypt(""),
                                       decrypt(""));
                    writer.writeShort(0x02,
                                       decrypt(""),
                                       decrypt(""));
                    writer.traceEnd();
                }
                writer.writeInt32(0x0L, decrypt(""), decrypt(""));
                writer.traceEnd();
                return;
            }
            i++;
        }
    }
    
    /**
     * XORs each character with a mask that cycles every five positions, so index 7 uses the same
     * mask as index 2. Because XOR undoes itself, running the result through again gives back the
     * input.
     */
    private static String decrypt(String message) {
        char[] chars = message.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char mask = ' ';
            switch (i % 5) {
                case 0:
                    mask = '{';
                    break;
                case 1:
                    mask = 'C';
                    break;
                case 2:
                    mask = ' ';
                    break;
                case 3:
                    mask = 'D';
                    break;
                default:
                    mask = 'L';
            }
            chars[i] ^= mask;
        }
        return new String(chars);
    }
    
}
