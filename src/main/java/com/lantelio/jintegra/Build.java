package com.lantelio.jintegra;

/**
 * The build's version and the banner that Version prints.
 */
final class Build {

    static final String VERSION = "1.0";

    /**
     * Built from VERSION, so the two always agree.
     */
    static final String BANNER = "Java DCOM runtime, version " + VERSION;
}
