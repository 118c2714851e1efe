/*
 * Builds and caches, for each Java class, a list of Param entries that describe its public
 * instance fields as record fields, each with a VARIANT type code taken from Variant.typeOf.
 * forClass is the only way to get a descriptor: the first request for a class builds one and later
 * requests reuse it. alignment folds the fields' Marshaller alignments into the largest one.
 */
package com.lantelio.jintegra;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The description of a COM record that a Java class stands for: its public
 * instance fields, in declaration order, are the record's fields.
 */
final class StructDesc {
    /**
     * Keyed by Class and only read or written inside the synchronized forClass.
     */
    private static final Hashtable descriptors = new Hashtable();

    Class targetClass;
    Param[] fields;

    private StructDesc(Class targetClass) {
        this.targetClass = targetClass;
        Field[] declared = targetClass.getFields();
        Vector params = new Vector();
        for (int i = 0; i < declared.length; i++) {
            // Static fields are not part of the record.
            if (Modifier.isStatic(declared[i].getModifiers()))
                continue;
            Class type = declared[i].getType();
            int vt = Variant.typeOf(type.isArray() ? type.getComponentType() : type);
            // A field whose class maps to VT_DISPATCH but is neither an interface nor an array is
            // a nested record and gets code 29 with 1 as its fourth argument. An array field takes
            // its element's type with VT_ARRAY set, so int[] gives VT_I4 | VT_ARRAY = 0x2003.
            boolean record = vt == Variant.VT_DISPATCH && !type.isInterface() && !type.isArray();
            Param p = new Param(declared[i].getName(), record ? 29 : (type.isArray() ? vt | Variant.VT_ARRAY : vt), 0,
                record ? 1 : 8, type.isArray() ? type.getComponentType() : type, null);
            p.field = declared[i];
            params.addElement(p);
        }
        fields = new Param[params.size()];
        params.copyInto(fields);
    }

    /**
     * Synchronized so that two threads asking for the same class at once store a single
     * descriptor.
     */
    static synchronized StructDesc forClass(Class c) {
        StructDesc desc = (StructDesc) descriptors.get(c);
        if (desc == null) {
            desc = new StructDesc(c);
            descriptors.put(c, desc);
        }
        return desc;
    }

    static int alignmentOf(Class c) {
        return forClass(c).alignment();
    }

    /** The largest alignment of the fields. */
    int alignment() {
        // Starting at 1 gives a record with no fields an alignment of 1.
        int max = 1;
        for (int i = 0; i < fields.length; i++)
            max = Math.max(max, Marshaller.alignmentOf(fields[i]));
        return max;
    }
}
