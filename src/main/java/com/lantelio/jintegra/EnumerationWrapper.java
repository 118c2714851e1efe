package com.lantelio.jintegra;

import java.util.Enumeration;

/** A Java Enumeration exported to COM clients as an IEnumVARIANT. */
final class EnumerationWrapper {
    final Enumeration enumeration;

    EnumerationWrapper(Enumeration enumeration) {
        this.enumeration = enumeration;
    }
}
