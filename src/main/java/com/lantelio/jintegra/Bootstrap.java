package com.lantelio.jintegra;

import com.lantelio.spi.Executable;
import com.lantelio.spi.Executor;

import java.security.AccessController;

/**
 * Starts what the server runs beside its listener: the executor, the
 * periodic expiry of exported objects and the release of remote
 * references at shutdown.
 */
final class Bootstrap implements Executable {
    private static boolean started;

    private Bootstrap() {
    }

    /** The executor, set up through SpiInitAction on first use. */
    static synchronized Executor executor() {
        if (Dispatch.getExecutor() == null)
            AccessController.doPrivileged(new SpiInitAction());
        return Dispatch.getExecutor();
    }

    /** Called once the listener is up. */
    static synchronized void start() {
        if (started)
            return;
        started = true;
        executor().executeRepeatedly(new Bootstrap(), ComConstants.PONG_SLEEP_INTERVAL_MILLIS);
        Runtime.getRuntime().addShutdownHook(new ShutdownThread());
    }

    /** Releases the exports whose clients have gone and those past their reference timeout. */
    public void execute() {
        ObjectExportRegistry.releaseUnused();
        ObjectExportRegistry.expireProxies();
    }
}
