/*
 * Wraps a remote automation object in an IContainerProxy and forwards property reads, named method
 * calls, object creation, visibility changes and moves to it. An instance gets its proxy either
 * from the constructors, which open a new connection to an optional host with optional
 * credentials, or from an existing object reference. The static factories instead attach to a
 * running instance or bind through a moniker. All later calls go through that one proxy field
 * until release hands it to Cleaner.
 */
package com.lantelio.ocxhost;

import com.lantelio.jintegra.AuthInfo;
import com.lantelio.jintegra.Cleaner;
import com.lantelio.jintegra.Dispatch;
import com.lantelio.jintegra.RemoteObjRef;

import java.io.IOException;

public class Container implements RemoteObjRef, IContainer {

  private static final String EMPTY_STRING = "";

  protected String getJintegraVersion() {
    return decode("");
  }

  public IContainer getAsIContainer() {
    return proxy;
  }

  public boolean equals(Object obj) {
    // Compares the proxy itself with the argument, so a null proxy makes every comparison false.
    return proxy == null ? false : proxy.equals(obj);
  }

  public int hashCode() {
    return proxy == null ? 0 : proxy.hashCode();
  }

  /**
   * Wraps the running object found by Dispatch in a new Container through the single-object
   * constructor.
   */
  public static Container getActiveObject()
  throws com.lantelio.jintegra.AutomationException, java.io.IOException {
    return new Container (Dispatch.getActiveObject(decode("")));
  }

  public static Container bindUsingMoniker (String moniker)
  throws com.lantelio.jintegra.AutomationException, java.io.IOException {
    return new Container (Dispatch.bindUsingMoniker(moniker));
  }

  public Dispatch getJintegraDispatch () {
    return proxy;
  }

  /**
   * Delegates to the host-and-credentials constructor with a null AuthInfo.
   */
  public Container ()
  throws java.io.IOException, java.net.UnknownHostException {
    this(decode(""), null);
  }

  public Container (String host)
  throws java.io.IOException, java.net.UnknownHostException {
    this(host, null);
  }

  public Container (AuthInfo authInfo)
  throws java.io.IOException, java.net.UnknownHostException {
    this(decode(""), authInfo);
  }

  /**
   * The other host and credential constructors all end here, so this is where the connection is
   * opened.
   */
  public Container (String host, AuthInfo authInfo)
  throws java.io.IOException, java.net.UnknownHostException {
    proxy = new IContainerProxy(decode(""), host, authInfo);
  }

  /**
   * Wraps an already obtained object reference rather than opening a new connection.
   */
  public Container(Object unknown) throws IOException {
    proxy = new IContainerProxy(unknown);
  }
  /**
   * Every constructor assigns this, since Java runs the null initializer before each constructor
   * body; the null checks in equals and hashCode cover the default.
   */
  private IContainerProxy proxy = null;

  public void release () {
    Cleaner.release(proxy);
  }

  public Object getPropertyByName(String name)
      throws java.lang.NoSuchFieldException, java.io.IOException, com.lantelio.jintegra.AutomationException {
    try {
      return proxy.getPropertyByName(name);
    }
    catch (com.lantelio.jintegra.AutomationException ex) {
      // fillInStackTrace resets the exception's trace to the current call stack before rethrowing,
      // so the trace starts in this wrapper's frame.
      ex.fillInStackTrace();
      throw ex;
    }
    catch (java.lang.NoSuchFieldException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public Object getPropertyByName(String name, Object obj)
      throws java.lang.NoSuchFieldException, java.io.IOException, com.lantelio.jintegra.AutomationException {
    try {
      return proxy.getPropertyByName(name, obj);
    }
    catch (com.lantelio.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
    catch (java.lang.NoSuchFieldException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Unlike its siblings, this passes exceptions through without refreshing their stack traces.
   */
  public Object invokeMethodByName(String name, Object[] args)
      throws java.lang.NoSuchMethodException, java.io.IOException, com.lantelio.jintegra.AutomationException {
    return proxy.invokeMethodByName(name, args);
  }

  public Object create(String str)
      throws java.io.IOException, com.lantelio.jintegra.AutomationException {
    try {
      return proxy.create(str);
    }
    catch (com.lantelio.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public void setVisible(boolean flag)
      throws java.io.IOException, com.lantelio.jintegra.AutomationException {
    try {
      proxy.setVisible(flag);
    }
    catch (com.lantelio.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public void move(int i, int j, int k, int l)
      throws java.io.IOException, com.lantelio.jintegra.AutomationException {
    try {
      proxy.move(i, j, k, l);
    }
    catch (com.lantelio.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public IContainer newContainer()
      throws java.io.IOException, com.lantelio.jintegra.AutomationException {
    try {
      return proxy.newContainer();
    }
    catch (com.lantelio.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  // Reverses the XOR obfuscation applied to string literals, using a five-byte repeating key.
  private static String decode(String str) {
    char[] chars = str.toCharArray();
    int length = chars.length;
    // Each char is XORed with a key chosen by its position modulo five. For example, index 7 gives
    // 7 % 5 = 2, so key 65 is used. Running the same loop twice restores the input.
    for (int i = 0; i < length; i++) {
      int index = i;
      char c = chars[index];
      int key;
      switch (i % 5) {
        case 0:
          key = 71;
          break;
        case 1:
          key = 52;
          break;
        case 2:
          key = 65;
          break;
        case 3:
          key = 96;
          break;
        default:
          key = 11;
          break;
      }
      chars[index] = (char) (c ^ key);
    }
    return new String(chars);
  }

}
