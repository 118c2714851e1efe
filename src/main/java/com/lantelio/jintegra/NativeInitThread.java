/*
 * Runs NativeObjRef.initializeCOM on a daemon thread that stays alive afterwards, and lets callers
 * block until that call has finished and then read its string result. The done flag and result are
 * shared static state. The worker sets done and notifies lock, and startInit waits on the same
 * lock.
 */
package com.lantelio.jintegra;

/**
 * Initializes COM on a dedicated daemon thread.
 *
 */
public class NativeInitThread implements Runnable {

    static Object lock = new Object();
    static volatile boolean done = false;
    int flags;
    boolean multithreaded;
    boolean secureMode;
    boolean traceEnabled;
    boolean logEnabled;
    boolean waitFlag;
    
    static String result = null;

    private NativeInitThread(int flags, boolean multithreaded, boolean secureMode, boolean traceEnabled, boolean logEnabled, boolean waitFlag) {
        this.flags = flags;
        this.multithreaded = multithreaded;
        this.secureMode = secureMode;
        this.traceEnabled = traceEnabled;
        this.logEnabled = logEnabled;
        this.waitFlag = waitFlag;
    }

    public void run() {
        try {
            Log.info(unscramble(""));
            result = NativeObjRef.initializeCOM(flags, multithreaded, secureMode, traceEnabled, logEnabled, waitFlag);
        } catch (Throwable e) {
            // If initializeCOM throws, result keeps its previous value, null at first, yet done is
            // still set and waiters are notified.
            Log.info(Messages.translate(Messages.ERROR_CALLING_INITIALIZE_COM, e));
        }
        done = true;
        synchronized (lock) {
            lock.notifyAll();
        }
        try {
            // keep this thread alive until it is interrupted
            for (;;) {
                Thread.sleep(100000);
            }
        } catch (InterruptedException ie) { } // Thread interrupted
    }

    static String startOrWait(int flags, boolean multithreaded) throws InterruptedException {
        // Leaves secureMode, traceEnabled, logEnabled and waitFlag all false.
        return startInit(flags, multithreaded, false, false, false, false);
    }

    static String startInit(
            int flags,
            boolean multithreaded,
            boolean secureMode,
            boolean traceEnabled,
            boolean logEnabled,
            boolean waitFlag) throws InterruptedException {
        boolean flowFlag = Dispatch.flowFlag != 0;
        // Fast path without the lock: done is volatile and written after result, so seeing done as
        // true also makes the stored result visible.
        if (done) return(result);
        synchronized (lock) {
            if (!done) {
                Thread t = new Thread(new NativeInitThread(flags, multithreaded, secureMode, traceEnabled, logEnabled, waitFlag));
                t.setDaemon(true);
                t.setName(unscramble(""));
                t.start();
                // lock.wait releases the monitor while waiting; with Dispatch.flowFlag at zero,
                // the loop ends once the worker has set done.
                while (flowFlag || !done) {
                    lock.wait();
                }
            }
        }
        return(result);
    }
    
  private static String unscramble(String key)
  {
    char[] keys = { 'Z', '\r', '\024', '=', '9' };

    char[] chars = key.toCharArray();
    for (int i = 0; i < chars.length; i++)
      chars[i] = ((char)(chars[i] ^ keys[(i % keys.length)]));
    return new String(chars);
  }
}
