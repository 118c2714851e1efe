/*
 * Implements IContainer on top of Dispatch by forwarding each method by name through
 * invokeMethodByName. Primitive arguments are boxed first, and an object reference returned by
 * newContainer is wrapped in a new proxy of this class.
 */
package com.lantelio.ocxhost;

import com.lantelio.jintegra.AuthInfo;
import com.lantelio.jintegra.AutomationException;
import com.lantelio.jintegra.Dispatch;

import java.io.IOException;

/**
 * The proxy for IContainer: each member is called by name through IDispatch.
 */
public class IContainerProxy extends Dispatch implements IContainer {

  public IContainerProxy(String clsid, String host, AuthInfo authInfo) throws IOException {
    super(clsid, host, authInfo);
  }

  /**
   * Wraps an existing object reference, such as the result newContainer receives.
   */
  public IContainerProxy(Object unknown) throws IOException {
    super(unknown, null);
  }

  /**
   * A NoSuchMethodException from the by-name call is wrapped, so callers see only IOException or
   * AutomationException.
   */
  private Object call(String name, Object[] args) throws IOException {
    try {
      return invokeMethodByName(name, args);
    }
    catch (NoSuchMethodException ex) {
      throw new AutomationException(ex);
    }
  }

  public Object create(String str) throws IOException, AutomationException {
    return call("create", new Object[] { str });
  }

  public void setVisible(boolean flag) throws IOException, AutomationException {
    call("setVisible", new Object[] { Boolean.valueOf(flag) });
  }

  public void move(int i, int j, int k, int l) throws IOException, AutomationException {
    call("move", new Object[] { new Integer(i), new Integer(j), new Integer(k), new Integer(l) });
  }

  public IContainer newContainer() throws IOException, AutomationException {
    // The argument array is null for a member without parameters. A null result stays null instead
    // of being wrapped.
    Object result = call("newContainer", null);
    return result == null ? null : new IContainerProxy(result);
  }
}
