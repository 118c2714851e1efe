package com.lantelio.jintegra;

import com.lantelio.spi.Executable;
import com.lantelio.spi.Executor;

import java.security.AccessController;

/**
 * Starts what the server runs beside its listener: the executor and the
 * release of remote references at shutdown. As an Executable, it is the
 * periodic expiry of exported objects that Dispatch.startExecutor schedules.
 */
final class Bootstrap implements Executable {
    private static boolean started;

    Bootstrap() {
    }

    /** The executor, set up through SpiInitAction on first use. */
    static synchronized Executor executor() {
        // Synchronized, so two threads never both set up the executor here.
        if (Dispatch.getExecutor() == null)
            AccessController.doPrivileged(new SpiInitAction());
        return Dispatch.getExecutor();
    }

    /** Called once the listener is up. */
    static synchronized void start() {
        if (started)
            return;
        // Set first, so any later call returns at once and only one shutdown hook is added.
        started = true;
        executor();
        Runtime.getRuntime().addShutdownHook(new ShutdownThread());
    }

    /** Releases the exports whose clients have gone and those past their reference timeout. */
    public void execute() {
        // Run periodically by the executor.
        ObjectExportRegistry.releaseUnused();
        ObjectExportRegistry.expireProxies();
    }
}
