package com.lantelio.jintegra;

import com.lantelio.spi.Logger;

import java.io.PrintStream;

/**
 * The Logger that Log is handed by default: it writes each line to the stream it was last given,
 * and nothing before one is given (logging is off until then).
 */
public class StreamLogger implements Logger {

    /**
     * Null until suggestOutput is called, and println and flush do nothing while it is.
     */
    private PrintStream out;

    public synchronized void suggestOutput(PrintStream out) {
        this.out = out;
    }

    public synchronized void println(int level, String line) {
        if (out != null)
            out.println(line);
    }

    public synchronized void flush() {
        if (out != null)
            out.flush();
    }
}
