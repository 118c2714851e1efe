package com.lantelio.jintegra;

import com.lantelio.spi.Executor;

/**
 * A proxy to a COM object, called through IDispatch.
 */
public class Dispatch {

    // control-flow flags: 0 on the normal path
    public static int controlFlag;
    public static int flowFlag;
    public static int I;
    public static int mode;

    /** A description of this runtime, written at the top of the log. */
    static String description = Build.BANNER;

    static Class executorClass;
    static Class defaultExecutorClass;

    private static Executor executor;

    /**
     * Checks that this JVM can run the runtime. Pure-Java mode needs nothing from its environment.
     */
    static void verifyEnvironment() {
    }

    static void setExecutor(Executor newExecutor) {
        executor = newExecutor;
    }

    static Executor getExecutor() {
        return executor;
    }

    /**
     * Starts the work that runs on the executor once it is set.
     */
    static void startExecutor() {
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
