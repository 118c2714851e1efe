/*
 * Starts the in-process side of a native COM bridge. init loads the native library, calls
 * initializeCOM, and then either registers this JVM under an id or launches a named main class on
 * a daemon thread and blocks until that JVM appears. getThunkForJvm runs init, makes sure a JVM
 * with the id exists and returns a native thunk for the current JVM, or 0 on any failure. Waiting
 * and waking go through the monitor of lockClass in awaitJvm and notifyWaiters, and the static
 * started flag lets the start-up body run at most once.
 */
package com.lantelio.jintegra;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class NativeInitInproc implements Runnable {

    static boolean initCalled = false;
    private Method mainMethod;
    String[] args;
    
    private static boolean started = false;
    /** Native mode (Dispatch.isNativeMode): the library is loaded and initializeCOM has answered. */
    static boolean nativeMode = false;

    private static native String initializeCOM(boolean restrictedMode, boolean secureMode, boolean traceEnabled);

    private NativeInitInproc(Method mainMethod, String[] args) {
        this.mainMethod = mainMethod;
        this.args = args;
    }

    public void run() {
        try {
            // Any failure of the launched main method is only logged at debug level.
            mainMethod.invoke(null, new Object[]{args});
        } catch (Throwable t) {
            Log.log(Log.LEVEL_DEBUG, unscramble("") + t + unscramble("") + args);
        }
    }

    static Class lockClass;
    static Class stringArrayClass;
    

    static synchronized void awaitJvm(String id) {
        Log.log(Log.LEVEL_DEBUG, unscramble("") + id + unscramble(""));
        // When Dispatch.flowFlag is non-zero the first lookup is skipped, so the caller always
        // waits for at least one wake-up before checking. After that, every wake-up, including one
        // from an interrupt, leads to a fresh Jvm.find.
        boolean check = Dispatch.flowFlag == 0;
        while (true) {
            if (check && Jvm.find(id) != null) return;
            try {
                if (lockClass == null) lockClass = loadClass(unscramble(""));
                lockClass.wait();
            } catch (InterruptedException ie) {
                // woken up: check again
            }
            check = true;
        }
    }

    static synchronized void notifyWaiters() {
        if (lockClass == null) lockClass = loadClass(unscramble(""));
        lockClass.notifyAll();
    }

    public static synchronized long getThunkForJvm(String master, String id) {
        try {
            init(master, id, null);
            if (Jvm.find(id) == null) {
                // With no master this call registers the JVM itself; with a master it waits for
                // the JVM to be registered elsewhere.
                if (master == null || master.length() == 0) {
                    Jvm.register(id);
                    if (Dispatch.flowFlag != 0) awaitJvm(id);
                } else awaitJvm(id);
                Jvm.find(id);
            }
            long thunk = NativeObjectProxy.thunkFor(Jvm.current(), unscramble(""));
            Log.flush();
            return(thunk);
        } catch (Throwable t) {
            // Any failure, including one from init or from the wait, is logged with its stack
            // trace and reported to the native caller as a zero thunk.
            StringWriter st = new StringWriter();
            t.printStackTrace(new PrintWriter(st));
            Log.log(Log.LEVEL_DEBUG, st.toString());
            return(0);
        }
    }

    public static synchronized String init(String master, String id) {
        return(init(master, id, null));
    }

    public static synchronized String init(String mainClause, String id, String stdFile) {
        // A null or whitespace-only stdFile leaves the streams alone, and if the file cannot be
        // opened the redirect is skipped silently.
        if (stdFile != null && stdFile.trim().length() != 0) {
            try {
                PrintStream out = new PrintStream(new FileOutputStream(stdFile));
                System.setOut(out);
                System.setErr(out);
            } catch (IOException fnf) {
                // ignore
            }
        }
        initCalled = true;
        // started is set before the work, so even after a failed start-up, later calls return here
        // at once instead of retrying.
        if (started) return(unscramble(""));
        started = true;
        Log.log(Log.LEVEL_DEBUG, unscramble(""));
        try {
            boolean restrictedMode = RuntimeSettings.isRestrictedMode();
            boolean secureMode = RuntimeSettings.isSecureMode();
            boolean traceEnabled = RuntimeSettings.isFlagSetting6();
            try {
                // optional hook, invoked only if the class is present
                Class store = Class.forName(unscramble(""));
                Method attach = store.getMethod(unscramble(""));
                attach.invoke(null);
                Log.log(Log.LEVEL_DEBUG, unscramble(""));
            } catch (Throwable ignore) { }
            System.loadLibrary(unscramble(""));
            String status = initializeCOM(restrictedMode, secureMode, traceEnabled);
            // A null status means native start-up failed, and nativeMode stays false.
            if (status == null) {
                Log.info(Messages.FAILED_TO_INITIALIZE_NATIVE_CODE_LIBRARY);
                Log.flush();
                return (null);
            } else {
                nativeMode = true;
                Log.log(Log.LEVEL_DEBUG, status);
                // register the JVM, or start the main class and wait for it to register
                if (mainClause == null || mainClause.length() == 0) {
                    Jvm.register(id);
                } else {
                    Vector parameters = new Vector();
                    // The clause is split on whitespace: the first token names the class and the
                    // rest become its arguments, so "app.Main a b" starts app.Main with {"a",
                    // "b"}. A clause of only spaces makes nextToken throw, and the outer catch
                    // turns that into a null result.
                    StringTokenizer st = new StringTokenizer(mainClause);
                    String className = st.nextToken();
                    while (st.hasMoreTokens()) {
                        parameters.addElement(st.nextElement());
                    }
                    String[] args = new String[parameters.size()];
                    int i = 0;
                    Enumeration enum2 = parameters.elements();
                    while (enum2.hasMoreElements()) {
                        args[i++] = enum2.nextElement() + "";
                    }
                    Class mainClass = Class.forName(className);
                    if (stringArrayClass == null) stringArrayClass = loadClass(unscramble(""));
                    Method main = mainClass.getMethod(unscramble(""), stringArrayClass);
                    NativeInitInproc runMain = new NativeInitInproc(main, args);
                    Thread request = new Thread(runMain, unscramble(""));
                    // Being a daemon, the launched thread does not keep the process alive; init
                    // then blocks in awaitJvm until Jvm.find(id) succeeds.
                    request.setDaemon(true);
                    request.start();
                    awaitJvm(id);
                }
            }
            Log.flush();
            return(unscramble("") + status);
        } catch (Throwable t) {
            Log.info(Messages.translate(Messages.INITIALIZE_FAILED, t));
        }
        Log.flush();
        return(null);
    }

    static Class loadClass(String className) {
        try {
            return(Class.forName(className));
        } catch (ClassNotFoundException cnf) {
            // Turns the checked exception into an Error, so callers need no throws clause.
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }
    
    private static String unscramble(String key)
    {
      char[] keys = { 'x', '\013', '$', '\021', 'b' };

      char[] chars = key.toCharArray();
      for (int i = 0; i < chars.length; i++)
        chars[i] = ((char)(chars[i] ^ keys[(i % keys.length)]));
      return new String(chars);
    }
}
