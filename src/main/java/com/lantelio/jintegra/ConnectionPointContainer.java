package com.lantelio.jintegra;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Represents a COM <code>IConnectionPointContainer</code>.
 */
class ConnectionPointContainer {
  private StdObjRef containerRef;

  // Connection points already obtained from this container, keyed by interface id.
  // They are released together with the container.
  private Hashtable connectionPoints = new Hashtable();

  protected void finalize() throws Throwable {
    Log.log(Log.LEVEL_DEBUG, decodeString(""));
    super.finalize();
    containerRef = null;
    if (connectionPoints != null) {
      connectionPoints.clear();
      connectionPoints = null;
    }
  }

  public void release(final AuthInfo authInfo) {
    containerRef.release(authInfo);
    containerRef = null;

    final Enumeration loop = connectionPoints.elements();
    while (loop.hasMoreElements()) {
      final ConnectionPoint nextPoint = (ConnectionPoint)loop.nextElement();
      nextPoint.release(authInfo);
    }
    connectionPoints.clear();
    connectionPoints = null;
  }

  ConnectionPointContainer(final StdObjRef mainObjRef, final AuthInfo authInfo) throws IOException {
    containerRef = mainObjRef.queryInterface(ComConstants.IID_ICONNECTION_POINT_CONTAINER, authInfo);

    if (containerRef == null)
      throw new ClassCastException(Messages.REMOTE_COM_OBJECT_NOT_SUPPORT_ICONNECTION_POINT_CONTAINER);
  }

  /**
   * Gets the connection point for the interface specified in <code>iid</code>.
   *
   * @return the <code>ConnectionPoint</code> that accepts connections on <code>iid</code>.
   * @param iid
   *          the Interface ID, or UUID of the interface supported by the desired connection point.
   */
  ConnectionPoint findConnectionPoint(final Uuid iid, final AuthInfo authInfo) throws IOException {
    ConnectionPoint conn = (ConnectionPoint)connectionPoints.get(iid);
    if (conn != null) return conn;

    final FindConnectionPoint findConnectionPoint = new FindConnectionPoint(iid);
    containerRef.invoke(findConnectionPoint, ComConstants.IID_ICONNECTION_POINT_CONTAINER, authInfo);
    final StdObjRef connectionPointRef = findConnectionPoint.getConnectionPoint();
    conn = new ConnectionPoint(connectionPointRef);
    connectionPoints.put(iid, conn);
    return conn;
  }

  private static String decodeString(final String message) {
    final char[] chars = message.toCharArray();
    final int max = chars.length;
    for(int i = 0; i < max; i++) {
      final int pos = i;
      final char c = chars[pos];
      final int ch;
      switch(i % 5) {
        case 0 : ch = 89; break;
        case 1 : ch = 123; break;
        case 2 : ch = 104; break;
        case 3 : ch = 6; break;
        default : ch = 37; break;
      }
      chars[pos] = (char)(c ^ ch);
    }
    return new String(chars);
  }
}
