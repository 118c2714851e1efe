package com.lantelio.spi;

/**
 * A unit of work that an Executor runs.
 */
public interface Executable {

    /**
     * One run of the work; executeRepeatedly calls it again and again.
     */
    void execute();
}
