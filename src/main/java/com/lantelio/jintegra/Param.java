package com.lantelio.jintegra;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * A parameter of a member, or a field of a structure: its name, its VARIANT
 * type (vt), its direction flags and, for records and interfaces, the
 * associated type (a TKIND: 1 record, 3 interface, 4 dispatch, 5 coclass,
 * 8 none).
 */
final class Param {
    /**
     * Bit flags combined in flags and tested one at a time: IN|OUT (6) is an in-out parameter.
     */
    static final int HIDDEN = 1;
    static final int IN = 2;
    static final int OUT = 4;
    static final int OPTIONAL = 8;
    static final int RETVAL = 16;

    String name;
    int vt;
    int flags;
    int assocKind;
    Class assocClass;
    Uuid assocUuid;
    /** The field, when this describes a structure's field. */
    Field field;
    int[] fixedArrayDimensions;
    /** The index of the parameter that holds this array's size; -1 if none. */
    int arraySizeParamIndex = -1;

    Param(String name, int vt, int flags, int assocKind, Class assocClass, Uuid assocUuid) {
        this.name = name;
        this.vt = vt;
        this.flags = flags;
        this.assocKind = assocKind;
        this.assocClass = assocClass;
        this.assocUuid = assocUuid;
    }

    boolean isIn() {
        return (flags & IN) != 0;
    }

    boolean isOut() {
        return (flags & OUT) != 0;
    }

    boolean isRetval() {
        return (flags & RETVAL) != 0;
    }

    boolean isHidden() {
        return (flags & HIDDEN) != 0;
    }

    /** A SAFEARRAY (vt has VT_ARRAY) or a fixed-size array. */
    boolean isArray() {
        return (vt & Variant.VT_ARRAY) != 0 || fixedArrayDimensions != null;
    }

    /**
     * A Java object for a COM interface pointer: an instance of the associated
     * class made from the reference when it has such a constructor, else a proxy.
     */
    Object wrap(StdObjRef ref) throws java.io.IOException {
        // Only public constructors are looked at. The first in getConstructors order that takes a
        // single parameter accepting the reference is used.
        Constructor[] constructors = assocClass.getConstructors();
        for (int i = 0; i < constructors.length; i++) {
            Class[] types = constructors[i].getParameterTypes();
            if (types.length == 1 && types[0].isInstance(ref)) {
                try {
                    return constructors[i].newInstance(new Object[] { ref });
                } catch (Exception e) {
                    // A constructor that fails is reported as an AutomationException; there is no
                    // fallback to a proxy.
                    throw new AutomationException(e);
                }
            }
        }
        // No suitable constructor, so a proxy for the associated interface is made.
        return InterfaceDesc.createProxy(ref, assocUuid);
    }

    public String toString() {
        return name + " vt " + vt;
    }
}
