package com.lantelio.jintegra;

/** Marker: a key for InternalInstanciator.getObj. */
interface D5F73474_B4DE_4f02_BDEB_ADAB1ABB5A7D {
}
