/*
 * Run as a privileged action, it checks the environment and then looks up an executor through the
 * SPI manager. The lookup uses an interface class and a default class that are loaded once and
 * cached in Dispatch's static fields. It then sets the executor's idle thread timeout and starts
 * it.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.Executor;
import com.lantelio.spi.Manager;

import java.security.PrivilegedAction;

class SpiInitAction implements PrivilegedAction {

  public Object run() {
    // A failure is printed to standard output and rethrown as a new RuntimeException that carries
    // only the message.
    try {
      Dispatch.verifyEnvironment();
    }
    catch (RuntimeException ex) {
      System.out.println(ex);
      throw new RuntimeException(ex.getMessage());
    }

    // Obtain the executor through the SPI manager and configure it.
    Dispatch.setExecutor(
        (Executor) Manager.get(
        Dispatch.executorClass == null ? (Dispatch.executorClass = Dispatch.loadClass(decodeString(""))) : Dispatch.executorClass,
        Dispatch.defaultExecutorClass == null ? (Dispatch.defaultExecutorClass = Dispatch.loadClass(decodeString(""))) : Dispatch.defaultExecutorClass));

    if (Dispatch.getExecutor() == null)
      throw new RuntimeException( Messages.NO_SPI_THREAD_MANAGER );

    Dispatch.getExecutor().setIdleThreadTimeout(RuntimeSettings.getIdleThreadTimeout());

    // Starting comes last, after the timeout is set on the stored executor.
    Dispatch.startExecutor();

    return( null );
  }

  private static String decodeString(final String message) {
    final char[] chars = message.toCharArray();
    final int max = chars.length;
    for(int i = 0; i < max; i++) {
      final int pos = i;
      final char c = chars[pos];
      final int ch;
      switch(i % 5) {
        case 0 : ch = 90; break;
        case 1 : ch = 24; break;
        case 2 : ch = 54; break;
        case 3 : ch = 38; break;
        default : ch = 111; break;
      }
      chars[pos] = (char)(c ^ ch);
    }
    return new String(chars);
  }
}
