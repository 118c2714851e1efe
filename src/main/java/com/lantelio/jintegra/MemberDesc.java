package com.lantelio.jintegra;

import java.lang.reflect.Method;

/**
 * A member of an interface description: its name, the Java parameter types
 * and the COM parameters, the return value last.
 */
final class MemberDesc {
    String name;
    Class[] paramTypes;
    Param[] params;
    /**
     * Not set by the constructor, so it stays null until assigned elsewhere.
     */
    Method method;

    MemberDesc(String name, Class[] paramTypes, Param[] params) {
        this.name = name;
        this.paramTypes = paramTypes;
        this.params = params;
    }

    public String toString() {
        return name;
    }
}
