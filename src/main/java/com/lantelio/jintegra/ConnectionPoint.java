package com.lantelio.jintegra;

import java.io.IOException;

/**
 * The <code>ConnectionPoint</code> class represents a COM <code>IConnectionPoint</code>. The <code>advise()</code>
 * method registers an event listener on the <code>ConnectionPoint</code> and the <code>unadvise()</code> method
 * unregisters a previously registered event listener. Instances of the <code>ConnectionPoint</code> class are usually
 * not constructed directly, but use the <code>findConnectionPoint()</code> of <code>ConnectionPointContainer</code>.
 */
class ConnectionPoint {

  // Set until the one-time class registration with PDUManagerImpl has succeeded.
  private static boolean needsInit = true;

  private StdObjRef objRef;

  void release(AuthInfo authInfo) {
    objRef.release(authInfo);
  }

  // Registers a class with PDUManagerImpl once; failures are retried on the next call.
  protected static synchronized void init4() {
    if (needsInit) {
      try {
        PDUManagerImpl.enableLicensing( cachedClass == null ? (cachedClass = loadClass(decodeString(""))) : cachedClass );
        needsInit = false;
      }
      catch(Exception ex) {
        // ignored, retried on the next call
      }
    }
  }


  static Class cachedClass;

  /**
   * Creates a connection point through a remote COM object's <code>IConnectionPoint</code> interface.
   *
   * @param newObjRef
   *          an STDOBJREF for the <code>IConnectionPoint</code> interface.
   */
  ConnectionPoint(final StdObjRef newObjRef) throws IOException {
    init4();
    objRef = newObjRef;
  }

  /**
   * Arranges for events from the <code>ConnectionPoint</code> to be sent to the specified Java COM event listener
   * sink.
   *
   * @param eventListener
   *          the event listener.
   * @param sink
   *          the event listener sink.
   * @return the cookie for this connection, which uniquely identifies this connection relative to the
   *         <code>ConnectionPoint</code>.
   */
  Long advise(final Object eventListener, final Object sink, final AuthInfo authInfo) throws IOException {
    final Advise advise = new Advise(eventListener);
    objRef.invoke(advise, ComConstants.IID_ICONNECTION_POINT, authInfo);

    Log.log(Log.LEVEL_DEBUG, decodeString("") + advise.getCookie() + decodeString("") + advise.result);

    ObjectProxy proxy;
    if (Dispatch.isNativeMode())
    {
      proxy = ((NativeObjRef)advise.getObjRef()).getProxy();
    }
    else
    {
      proxy = ObjectExportRegistry.findByOid((Long)advise.getObjRef().getObjectKey());
    }

    if (proxy == null)
      Log.log(Log.LEVEL_WARN, Messages.translate(Messages.CANNOT_FIND_OBJECT_PROXY, advise.getObjRef()));
    else
      proxy.setListener(sink);

    return new Long(advise.getCookie());
  }

  /**
   * Removes an event listener previously registered with the <code>ConnectionPoint</code>.
   *
   * @param oldCookie
   *          the cookie for the connection in question. This is the cookie that was returned when the eventListener
   *          was registered with <code>advise()</code>.
   * @param eventListener
   *          the event listener to unregister.
   */
  void unadvise(final Long oldCookie, final Object eventListener, final AuthInfo authInfo)
      throws IOException {
    ObjectProxy proxy;
    if (Dispatch.isNativeMode())
      proxy = NativeObjectProxy.proxyFor(eventListener);
    else
      proxy = ObjectExportRegistry.getProxy(eventListener);

    if (proxy == null) {
      Log.log(Log.LEVEL_WARN, Messages.translate(Messages.ATTEMPT_TO_UNSUBSCRIBE_FROM_UNKNOWN_LISTENER, eventListener));
      return;
    }

    final UnAdvise unAdvise = new UnAdvise(oldCookie);
    objRef.invoke(unAdvise, ComConstants.IID_ICONNECTION_POINT, authInfo);
    proxy.setListener(null);
  }

  // Sends EnumConnections on the IConnectionPoint interface and wraps the returned reference.
  EventSink createEventSink(final AuthInfo authInfo) throws IOException {
    final RemEnumConnectionPoints enumConnections = new RemEnumConnectionPoints();
    objRef.invoke(enumConnections, ComConstants.IID_ICONNECTION_POINT, authInfo);
    return new EventSink(enumConnections.getRef(), authInfo);
  }

  static Class loadClass(final String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  private static String decodeString(final String message) {
    final char[] chars = message.toCharArray();
    final int max = chars.length;
    for(int i = 0; i < max; i++) {
      final int pos = i;
      final char c = chars[pos];
      final int ch;
      switch(i % 5) {
        case 0 : ch = 3; break;
        case 1 : ch = 12; break;
        case 2 : ch = 45; break;
        case 3 : ch = 60; break;
        default : ch = 61; break;
      }
      chars[pos] = (char)(c ^ ch);
    }
    return new String(chars);
  }
}
