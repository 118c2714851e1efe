package com.lantelio.jintegra;

import java.util.Enumeration;

/** A Java Enumeration that is exported to COM clients as an IEnumVARIANT. */
final class EnumerationWrapper implements Enumeration {
    private final Enumeration enumeration;

    EnumerationWrapper(Enumeration enumeration) {
        this.enumeration = enumeration;
    }

    public boolean hasMoreElements() {
        return enumeration.hasMoreElements();
    }

    public Object nextElement() {
        return enumeration.nextElement();
    }
}
