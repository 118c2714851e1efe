package com.lantelio.jintegra;

import com.lantelio.spi.Logger;

import java.io.PrintStream;

/**
 * The Logger that Log is handed by default: it writes each line to the stream it was last given.
 */
public class StreamLogger implements Logger {

    private PrintStream out = System.err;

    public synchronized void suggestOutput(PrintStream out) {
        this.out = out;
    }

    public synchronized void println(int level, String line) {
        out.println(line);
    }

    public synchronized void flush() {
        out.flush();
    }
}
