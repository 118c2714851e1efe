package com.lantelio.spi;

/**
 * Runs Executables on threads of its own.
 */
public interface Executor {

    /**
     * Runs the task once, with the given thread context and caller credentials.
     * Returns false if it could not be started.
     */
    boolean executeOnce(Executable task, Object context, CallerCredentials credentials);

    /**
     * Runs the task again and again, waiting the interval (milliseconds) between runs.
     */
    void executeRepeatedly(Executable task, long intervalMillis);

    /**
     * The value to hand to executeOnce so a task runs with this thread's context.
     */
    Object getCurrentThreadContext();

    /**
     * In milliseconds, like the interval of executeRepeatedly.
     */
    void setIdleThreadTimeout(long millis);
}
