package com.lantelio.jintegra;

/**
 * The constants of the DCE RPC connection-oriented common header, looked up
 * by index (see InternalInstanciator).
 */
interface IRpcCommonHeader {
    /**
     * InternalInstanciator throws IllegalArgumentException for an index it has no constant for.
     */
    int getValue(int index);
}
