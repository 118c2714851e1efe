package com.lantelio.jintegra;

/** Marker: a key for InternalInstanciator.getObj. */
interface IRpcRequest {
}
