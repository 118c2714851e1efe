package com.lantelio.jintegra;

/**
 * Turns a Throwable thrown by a Java object into the AutomationException that COM clients are given.
 *
 * @see AutomationException#setExceptionInterceptor(ExceptionInterceptor)
 */
public interface ExceptionInterceptor {

    /**
     * Returns the AutomationException for t, or null to let the runtime make one.
     */
    AutomationException handleException(Throwable t);
}
