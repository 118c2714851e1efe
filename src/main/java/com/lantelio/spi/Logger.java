package com.lantelio.spi;

import java.io.PrintStream;

/**
 * Where log lines go.
 */
public interface Logger {

    /**
     * The stream the log should be written to from now on.
     */
    void suggestOutput(PrintStream out);

    /**
     * level tags the line; StreamLogger writes every line whatever its level.
     */
    void println(int level, String line);

    void flush();
}
