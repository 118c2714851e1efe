package com.lantelio.spi;

/**
 * A product licence.
 */
public interface License {

    /**
     * Checks the licence. Errors are appended to err and evaluation notices to evalMsg.
     */
    boolean check(boolean logging, StringBuffer err, StringBuffer evalMsg);
}
