package com.lantelio.jintegra;

import com.lantelio.spi.Executable;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** This class is used to represent a remote COM client to which JIntegra is exporting objects.
  * It provides the ORPC IOXidResolver interface and a pinging mechanism.
  * We keep a ExportTable for each client endpoint.
  */
final class ExportTable implements Executable {

   private static final int pingIntervalMillis = 10000; // ping interval in milliseconds
   static int sharedMinorVersion = 4;
   static boolean pingEnabled = Dispatch.isPingEnabled();
   private static Hashtable resolvers = new Hashtable();  // One for each client. Hashtable<RemoteConnection, ExportTable>
   private RemoteConnection endpoint;  // The client IP endpoint.
   private Object lock = new Object();  // Sync lock.

   /** Get the client's end point. */
   RemoteConnection getEndpoint() {
      return endpoint;
   }

   /** Get a debugging string */
   public String toString() {
      return Messages.translate(Messages.REM_OXID_RESOLVER_TO_STRING, endpoint);
   }

   /** Create an export table for an endpoint
     * @param endpoint
     */
   private ExportTable(final RemoteConnection endpoint) {
      Log.log(Log.LEVEL_DEBUG,decodeString("")+endpoint);
      this.endpoint = endpoint;
      minorVersion = sharedMinorVersion;
   }

   /** Dump the export table, for debugging */
   static void dump(PrintStream out) {
      out.println(decodeString("")+resolvers.size());
      int n = 0;
      Enumeration e = resolvers.elements();
      while(e.hasMoreElements()) {
         ExportTable resolver = (ExportTable) e.nextElement();
         out.println(decodeString("")+(n++)+decodeString("")+
            resolver.oxids.size());
      }
   }

   /** Get the export table for an endpoint, creating if necessary.
     * @param endpoint The client endpoint
     */
   static synchronized ExportTable forEndpoint(final RemoteConnection endpoint, final AuthInfo ai)
     throws IOException {

      // Look in existing resolvers
      ExportTable resolver = (ExportTable) resolvers.get(endpoint);
      if(resolver!=null) return resolver;
   
      // Create a new one
      resolver = new ExportTable(endpoint);
      // If pinging enabled, repeatedly execute the resolver
      if (pingEnabled) {
         Bootstrap.executor().executeRepeatedly(resolver, pingIntervalMillis);
      }
      // Register them
      resolvers.put(endpoint, resolver);
      return resolver;
   }

   /** Get the export table for an endpoint, creating if necessary.
   * @param address the client address
   */
  static synchronized ExportTable forAddress(String address) throws IOException
  {
      // A plain host name or address is resolved and given a suffix
      if (address.indexOf("") == -1) {
         try
         {
            address = InetAddress.getByName(address).getHostAddress();
         }
         catch(Throwable e) {
            // keep the address as given
         }
         address = address + decodeString("");
      }

      RemoteConnection endpoint = new RemoteConnection();
      endpoint.addStringBinding(RemoteConnection.NCACN_IP_TCP, address);

      ExportTable resolver = (ExportTable) resolvers.get(endpoint);
      if(resolver!=null) return resolver;
   
      // Create a new one
      resolver = new ExportTable(endpoint);
      // If pinging enabled, repeatedly execute the resolver
      if (pingEnabled) {
         Bootstrap.executor().executeRepeatedly(resolver, pingIntervalMillis);
      }
      // Register them
      resolvers.put(endpoint, resolver);
      return resolver;
  }

   /** The oxids for which we are offering remote method invocations
     * Hashtable<Long, RemObjectExporter>. Map key is oxid.
     */
   private Hashtable oxids = new Hashtable(); // One for each oxid.

   /** Local version of protocol, etc.
     */
   int majorVersion = 5;
   int minorVersion = 4;

   /** Set once shutdown has started.
     */
   private static boolean shutdown = false;

   /** Find the resolver for the oxid or create one if not found.
     * @param oxid the oxid
     */
   synchronized RemObjectExporter getOrCreateOxid(final long oxid) throws IOException {

      // Get search for the oxid
      final RemObjectExporter found =
         (RemObjectExporter) oxids.get(new Long(oxid));
      if (found != null) return found;

      // Else create and register a new one
      final RemObjectExporter resolver =
         new RemObjectExporter(oxid, this);
      oxids.put(new Long(oxid), resolver);
      return resolver;
   }

   /** Release the resolver */
   synchronized void removeOxid(final long oxid) {

      // Get search and remove.
      final RemObjectExporter found =
         (RemObjectExporter) oxids.get(new Long(oxid));
      oxids.remove(new Long(oxid));
      Log.info(decodeString("")+found);
   }

   /** Resolve the oxid of the exporter at the remote endpoint and
     * record the returned ipid and bindings.
     */
   void resolveOxid(final RemObjectExporter exporter, final AuthInfo ai) throws IOException {
      ResolveOxidRequest rr = new ResolveOxidRequest(exporter.getExporterId());
      rr.invoke(
         RemUnknownProxy.getProxy(
            endpoint,
            ComConstants.IID_IOXID_RESOLVER,
            ai),
         null, 0L, ComConstants.IID_IOXID_RESOLVER);
      exporter.setRemoteEndpoint(rr.getIpid(),rr.getBindings());
   }

   /** Activate an object at the remote endpoint
     * @param clsid Class ID of the object to activate
     * @param iid Interface ID to make a reference to
     */
   StdObjRef activate(final Uuid clsid, final Uuid iid, final AuthInfo authInfo)
      throws IOException, AutomationException {

      // Activate the object and get its interface pointer.
      RemUnknownProxy proxy =
         RemUnknownProxy.getProxy(
            endpoint,
            ComConstants.IID_IOXID_RESOLVER,
            authInfo);
      Log.log(Log.LEVEL_WARN, decodeString("")+endpoint+decodeString("")+clsid+""+iid);
      ComplexPingRequest pingRequest = new ComplexPingRequest(clsid, iid);
      pingRequest.setVersion(majorVersion, 1);
      pingRequest.invoke(proxy, null, 0L, ComConstants.IID_IREMOTE_ACTIVATION);

      //Self adjust the minor protocol version down if the remote side uses a lower one.
      if(pingRequest.minorVersion < minorVersion)
      {
         minorVersion = pingRequest.minorVersion;
         sharedMinorVersion = minorVersion; //end up with the best lowest common denominator.
         Log.info(decodeString("")+minorVersion);
      }

      //Use the returned interface pointer's RemoteConnection as the endpoint.
      RemoteConnection newEndpoint = pingRequest.getObjRef().getEndpoint();
      RemUnknownProxy.copyProxy(newEndpoint, endpoint);
      // Create an export table for the new endpoint.
      ExportTable et = forEndpoint(newEndpoint, authInfo);
      et.endpoint = newEndpoint;
      et.majorVersion = this.majorVersion;
      et.minorVersion = this.minorVersion;
      RemObjectExporter resolver = et.getOrCreateOxid(pingRequest.getOxid());
      resolver.setRemoteEndpoint(pingRequest.getIpid(),pingRequest.getBindings());

      return pingRequest.getObjRef();
   }

   /** Register the resolver for an oxid. */
   synchronized RemObjectExporter registerOxid(final long oxid, final Uuid ipid, final RemoteConnection bindings) {

      // Get search for the oxid
      final RemObjectExporter found =
         (RemObjectExporter) oxids.get(new Long(oxid));
      if (found != null) return found;

      // Else create and register a new one.
      final RemObjectExporter resolver =
         new RemObjectExporter(oxid, ipid,bindings);
      oxids.put(new Long(oxid), resolver);
      return resolver;
   }

   /** return ORPC major version */
   int getMajorVersion() {
      return majorVersion;
   }

   /** return ORPC minor version */
   int getMinorVersion() {
      return minorVersion;
   }

   /** Shutdown all resolvers
     */
   static void shutdownAll() {
      Log.log(Log.LEVEL_DEBUG, decodeString(""));
      shutdown = true;
      Enumeration e = resolvers.elements();
      while(e.hasMoreElements()) {
         ExportTable resolver = (ExportTable) e.nextElement();
         resolver.shutdown();
      }
   }

   /** Shutdown
     * We release all oxids.
     */
   private void shutdown() {
      shutdown = true;
      Enumeration e = oxids.elements();
      while(e.hasMoreElements()) {
         RemObjectExporter resolver = (RemObjectExporter) e.nextElement();
         resolver.releaseAll();
      }
   }

   /** Execute routine to ping all the objects we are hosting via this resolver
     */
   public void execute()
   {
      Enumeration e = oxids.elements();
      while(e.hasMoreElements()) {
         RemObjectExporter oxid = (RemObjectExporter) e.nextElement();
         oxid.flushPendingReleases();
      }

      long now = System.currentTimeMillis();
      if(now-lastComplexPing >= complexPingInterval) {
        lastComplexPing = now;
        sendPingSet();
      }
   }

   long lastComplexPing = 0;

   private static final long complexPingInterval = 2 * 60 * 1000;  // two mins in ms

   private Vector pingSetOids;
   private long pingSetId = 0;
   private int sequenceNumber;

   private void sendPingSet() {
     Vector thisSet = new Vector();
     Enumeration e = oxids.elements();

     // get a list of all oxids
     while(e.hasMoreElements()) {
       RemObjectExporter oxid = (RemObjectExporter) e.nextElement();
       oxid.addMissingKeys(thisSet);
     }

     if (pingSetId == 0) {

       // send initial set
       if (thisSet.size() == 0) return;  // no objects

       RemConnectionPointsDelta pingRequest =
         new RemConnectionPointsDelta(thisSet, new Vector(), pingSetId, sequenceNumber++);

       try {
         Log.log(Log.LEVEL_WARN,""+this+decodeString("")+thisSet);
         pingRequest.invoke(RemUnknownProxy.getProxy(endpoint, ComConstants.IID_IOXID_RESOLVER, null),null,0L,ComConstants.IID_IOXID_RESOLVER);
         if(pingRequest.hresult != 0)
            throw new AutomationException(pingRequest.hresult);
         pingSetOids = thisSet;
         pingSetId = pingRequest.getCookie();
		Log.log(Log.LEVEL_WARN,""+this+decodeString("")+pingSetId);
       } catch (IOException ioe) {
         Log.info(Messages.translate(Messages.ERROR_PERFORMING_INITIAL_COMPLEX_PING, this, ioe));
       }

     } else {  // subsequent ping

       Vector add = new Vector(), remove = new Vector();

       // work out which objects are live
       for (Enumeration e1 = thisSet.elements(); e1.hasMoreElements();) {
         Object key = e1.nextElement();
         if (!pingSetOids.contains(key)) add.addElement(key);
       }

       for (Enumeration e1 = pingSetOids.elements(); e1.hasMoreElements();) {
         Object key = e1.nextElement();
         if (!thisSet.contains(key)) remove.addElement(key);
       }

       // no changes to the set of objects then just send a simple ping
       if (add.size() == 0 && remove.size() == 0) {
         if (pingSetOids.size() == 0) return;  // no objects
         SimplePingRequest pingRequest2 = new SimplePingRequest(pingSetId);
         try {
           Log.log(Log.LEVEL_WARN,""+this+decodeString("")+pingSetId);
           pingRequest2.invoke(RemUnknownProxy.getProxy(endpoint, ComConstants.IID_IOXID_RESOLVER, null),null,0L,ComConstants.IID_IOXID_RESOLVER);
         } catch (IOException ioe) {
           pingSetId = 0;
           Log.info(Messages.translate(Messages.ERROR_PERFORMING_SIMPLE_PING, this, ioe));
         }
         return;
       }

       // otherwise do a complex ping

       RemConnectionPointsDelta pingRequest2 = new RemConnectionPointsDelta(add, remove, pingSetId, sequenceNumber++);
       try {
         for (Enumeration e1 = add.elements(); e1.hasMoreElements();)
           pingSetOids.addElement(e1.nextElement());
         for (Enumeration e1 = remove.elements(); e1.hasMoreElements();)
           pingSetOids.removeElement(e1.nextElement());

	Log.log(Log.LEVEL_WARN,""+this+decodeString("")+pingSetId+decodeString("")+add+decodeString("")+remove);
         pingRequest2.invoke(RemUnknownProxy.getProxy(endpoint, ComConstants.IID_IOXID_RESOLVER, null),null,0L,ComConstants.IID_IOXID_RESOLVER);
         if(pingRequest2.hresult != 0) {
           pingSetId = 0;
           throw new AutomationException(pingRequest2.hresult);
         }
       } catch (IOException ioe) {
         pingSetId = 0;
         Log.info(Messages.translate(Messages.ERROR_PERFORMING_SUBSEQUENT_COMPLEX_PING, this, ioe));
       }

     }

   }

   /** Decodes an XOR-encoded string. */
   private static String decodeString(String str)
   {char[] chars = str.toCharArray();int n = chars.length;char c;int key;
   for(int i=0;i<n;i++)
   {c=chars[i];switch((i)%5)
   {case 0:key=100;break;
   case 1:key=10;break;
   case 2:key=114;break;
   case 3:key=52;break;
   default:key=112;break;
   }
chars[i]=(char)(c ^ key);}
return new String(chars);}

}
