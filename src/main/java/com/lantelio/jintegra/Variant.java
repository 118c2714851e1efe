/*
 * Holds a VARIANT's type code and Java value, and writes and reads them in their wire form through
 * PacketWriter and PacketReader. write and read handle the fixed header, then writeValue and
 * readValue switch on the type. Scalars go inline. BSTRs, interfaces and nested VARIANTs go as a
 * referent id followed by what it points to. Arrays go as one-dimensional SAFEARRAYs. Outgoing
 * interfaces are exported through ObjectExportRegistry as StdObjRefs, and incoming ones become the
 * local object or a proxy. The static helpers typeOf, coerceArray and convertArguments map Java
 * classes to VARIANT types and coerce values to parameter types.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A COM VARIANT: a value with its type (vt), read and written as a wire
 * VARIANT, and one-dimensional SAFEARRAYs of the scalar, string and VARIANT
 * types. Java values are converted to and from it.
 */
class Variant {
    /**
     * VT_ARRAY and VT_BYREF are flag bits ORed onto a base type, so VT_ARRAY | VT_BSTR is 0x2008.
     */
    static final int VT_EMPTY = 0, VT_NULL = 1, VT_I2 = 2, VT_I4 = 3, VT_R4 = 4, VT_R8 = 5,
        VT_CY = 6, VT_DATE = 7, VT_BSTR = 8, VT_DISPATCH = 9, VT_ERROR = 10, VT_BOOL = 11,
        VT_VARIANT = 12, VT_UNKNOWN = 13, VT_DECIMAL = 14, VT_I1 = 16, VT_UI1 = 17, VT_UI2 = 18,
        VT_UI4 = 19, VT_I8 = 20, VT_UI8 = 21, VT_INT = 22, VT_UINT = 23,
        VT_ARRAY = 0x2000, VT_BYREF = 0x4000;

    String name;
    int vt;
    /** The value of a VT_ERROR: its SCODE. */
    long scode;
    private Object value;

    Variant(String name) {
        this.name = name;
    }

    /** A variant of the type vt; VT_VARIANT (12) takes the type from the value. */
    Variant(String name, int vt, Object value) {
        this.name = name;
        // With VT_VARIANT the stored type is taken from the value, so an Integer value gives
        // VT_I4, not 12.
        if (vt == VT_VARIANT) {
            setFromJava(value);
        } else {
            this.vt = vt;
            this.value = value;
            // write sends scode, not value, for VT_ERROR, so the number has to be copied here.
            if (vt == VT_ERROR && value instanceof Number)
                scode = ((Number) value).longValue();
        }
    }

    private void setFromJava(Object v) {
        // Copying another Variant keeps its type and scode instead of nesting it.
        if (v instanceof Variant) {
            vt = ((Variant) v).vt;
            value = ((Variant) v).value;
            scode = ((Variant) v).scode;
            return;
        }
        value = v;
        vt = typeOf(v == null ? null : v.getClass());
        // An array takes its element class's type with VT_ARRAY set, so a String[] gives 0x2008.
        if (v != null && v.getClass().isArray())
            vt = VT_ARRAY | typeOf(v.getClass().getComponentType());
    }

    /** The VARIANT type that holds values of a Java class. */
    static int typeOf(Class c) {
        if (c == null) return VT_EMPTY;
        // Primitive and boxed classes map alike, and any Date subclass gives VT_DATE.
        if (c == Boolean.class || c == Boolean.TYPE) return VT_BOOL;
        if (c == Byte.class || c == Byte.TYPE) return VT_UI1;
        if (c == Short.class || c == Short.TYPE) return VT_I2;
        if (c == Character.class || c == Character.TYPE) return VT_UI2;
        if (c == Integer.class || c == Integer.TYPE) return VT_I4;
        if (c == Long.class || c == Long.TYPE) return VT_I8;
        if (c == Float.class || c == Float.TYPE) return VT_R4;
        if (c == Double.class || c == Double.TYPE) return VT_R8;
        if (c == String.class) return VT_BSTR;
        if (Date.class.isAssignableFrom(c)) return VT_DATE;
        if (c == BigDecimal.class) return VT_DECIMAL;
        // Object and Variant mean the type is decided by each value. Any class not matched above
        // falls through to VT_DISPATCH and is sent as an object reference.
        if (c == Object.class || c == Variant.class) return VT_VARIANT;
        return VT_DISPATCH;
    }

    int getVT() {
        return vt;
    }

    /** The Java value. */
    Object getVARIANT() {
        return value;
    }

    static void writeEmpty(PacketWriter out) throws IOException {
        new Variant(null, VT_EMPTY, null).write(out);
    }

    void writeVariant(PacketWriter out) throws IOException {
        write(out);
    }

    void readVariant(PacketReader in) throws IOException {
        read(in);
    }

    /** Writes a wire VARIANT; its size, in 8-byte units, comes first. */
    void write(PacketWriter out) throws IOException {
        out.writePadding(8);
        PacketWriter body = out.cloneStream();
        // This word is a placeholder for the size in 8-byte units, patched below once the body's
        // length is known.
        body.writeInt32(0L, null, null);
        body.writeInt32(0L, null, null);
        body.writeShort(vt, null, null);
        body.writeShort(0, null, null);
        body.writeShort(0, null, null);
        body.writeShort(0, null, null);
        // The type is repeated here as a 32-bit word after the reserved shorts.
        body.writeInt32(vt, null, null);
        if ((vt & VT_BYREF) != 0)
            body.writeInt32(body.nextCallId(), null, null);
        // For VT_ERROR the value sent is scode boxed as a Long, so changing value alone does not
        // change what goes out.
        writeValue(body, vt & ~VT_BYREF, vt == VT_ERROR ? new Long(scode) : value);
        byte[] bytes = body.getBytes();
        // The size is rounded up: a 27-byte body gives (27 + 7) / 8 = 4 units.
        int units = (bytes.length + 7) / 8;
        // Patches the first four body bytes in the writer's byte order: low byte at index 0 when
        // little-endian, at index 3 otherwise.
        for (int i = 0; i < 4; i++)
            bytes[out.littleEndian ? i : 3 - i] = (byte) (units >>> (8 * i));
        out.writeBytes(bytes, 0, bytes.length, name);
    }

    private void writeValue(PacketWriter out, int type, Object v) throws IOException {
        // The array flag is tested first, so VT_ARRAY | VT_BSTR takes the SAFEARRAY path, not the
        // BSTR case.
        if ((type & VT_ARRAY) != 0) {
            writeSafeArrayPointer(out, type & ~VT_ARRAY, v);
            return;
        }
        switch (type) {
            case VT_EMPTY:
            case VT_NULL:
                return;
            case VT_VARIANT:
                // No referent id is written for a nested VARIANT; the inner VARIANT follows
                // directly, with its type taken from v.
                writeReferent(out, VT_VARIANT, v);
                return;
            case VT_DISPATCH:
            case VT_UNKNOWN:
            case VT_BSTR:
                if (type != VT_BSTR)
                    v = objRefOf(v, type);
                // A null pointer is a zero id with nothing after it; otherwise a fresh id from
                // nextCallId comes first.
                out.writeInt32(v == null ? 0L : out.nextCallId(), null, null);
                if (v != null)
                    writeReferent(out, type, v);
                return;
            case VT_DECIMAL:
                out.writeDecimal((BigDecimal) v, name);
                return;
            case VT_DATE:
                out.writeDate((Date) v, name);
                return;
        }
        // Every remaining type is a fixed-size scalar.
        writeScalar(out, type, v);
    }

    /** What a pointer of these types points to: the VARIANT, the BSTR's text, the OBJREF. */
    private void writeReferent(PacketWriter out, int type, Object v) throws IOException {
        if (type == VT_VARIANT)
            new Variant(name, VT_VARIANT, v).write(out);
        else if (type == VT_BSTR)
            out.writeConformantString(v.toString(), name);
        else
            ((StdObjRef) v).marshal(out, type == VT_DISPATCH ? ComConstants.IID_IDISPATCH : ComConstants.IID_IUNKNOWN, false);
    }

    /**
     * Array elements of these types are written as ids first, with their referents after the whole
     * array.
     */
    private static boolean isPointer(int type) {
        return type == VT_BSTR || type == VT_DISPATCH || type == VT_UNKNOWN || type == VT_VARIANT;
    }

    private void writeScalar(PacketWriter out, int type, Object v) throws IOException {
        switch (type) {
            case VT_BOOL:
                // TRUE is 0xffff; FALSE, null or any other value is 0.
                out.writeShort(Boolean.TRUE.equals(v) ? 0xffff : 0, name, null);
                return;
            case VT_I1:
            case VT_UI1:
                out.writeByte(number(v).intValue(), name, null);
                return;
            case VT_I2:
            case VT_UI2:
                // A Character goes out as its code, so 'A' is sent as 65.
                out.writeShort(v instanceof Character ? ((Character) v).charValue() : number(v).intValue(), name, null);
                return;
            case VT_I4:
            case VT_UI4:
            case VT_INT:
            case VT_UINT:
            case VT_ERROR:
                out.writeInt32(number(v).longValue(), name, null);
                return;
            case VT_R4:
                out.writeInt32(Float.floatToIntBits(number(v).floatValue()), name, null);
                return;
            case VT_R8:
                out.writeAlignedInt64(Double.doubleToLongBits(number(v).doubleValue()), name, null);
                return;
            case VT_I8:
            case VT_UI8:
                out.writeAlignedInt64(number(v).longValue(), name, null);
                return;
            case VT_CY:
                // Currency is scaled by 10000 and rounded, so 1.23456 becomes 12346.
                out.writeAlignedInt64(Math.round(number(v).doubleValue() * 10000), name, null);
                return;
        }
        // Any type not listed raises an AutomationException that carries the type number as text.
        throw new AutomationException(2147614728L, name, Integer.toString(type));
    }

    /**
     * Booleans become 1 or 0, Characters their code, and null becomes 0. Any other non-Number
     * value fails the cast.
     */
    private static Number number(Object v) {
        if (v instanceof Boolean)
            return new Integer(((Boolean) v).booleanValue() ? 1 : 0);
        if (v instanceof Character)
            return new Integer(((Character) v).charValue());
        return v == null ? new Integer(0) : (Number) v;
    }

    private static StdObjRef objRefOf(Object v, int type) throws IOException {
        if (v == null || v instanceof StdObjRef)
            return (StdObjRef) v;
        return ObjectExportRegistry.marshal(v, type == VT_DISPATCH ? ComConstants.IID_IDISPATCH : ComConstants.IID_IUNKNOWN, null);
    }

    /** Reads a wire VARIANT. */
    void read(PacketReader in) throws IOException {
        // Mirrors write: the size and reserved words are skipped, and the type is taken from the
        // 16-bit field while its 32-bit copy is ignored.
        in.readUnsignedInt(null, null);
        in.readUnsignedInt(null, null);
        vt = in.readUnsignedShort(null, null);
        in.readUnsignedShort(null, null);
        in.readUnsignedShort(null, null);
        in.readUnsignedShort(null, null);
        in.readUnsignedInt(null, null);
        // The by-reference id is skipped; the value follows it.
        if ((vt & VT_BYREF) != 0)
            in.readUnsignedInt(null, null);
        value = readValue(in, vt & ~VT_BYREF);
        // readValue returns a Long for VT_ERROR, and that Long is copied into scode.
        if (vt == VT_ERROR)
            scode = ((Long) value).longValue();
    }

    private Object readValue(PacketReader in, int type) throws IOException {
        if ((type & VT_ARRAY) != 0)
            return in.readUnsignedInt(null, null) == 0 ? null : readSafeArray(in, type);
        switch (type) {
            case VT_EMPTY:
            case VT_NULL:
                return null;
            case VT_VARIANT:
                return readReferent(in, VT_VARIANT);
            case VT_DISPATCH:
            case VT_UNKNOWN:
            case VT_BSTR:
                return in.readUnsignedInt(null, null) == 0 ? null : readReferent(in, type);
            case VT_DECIMAL:
                return in.readDecimal(name);
            case VT_DATE:
                if (in.alignmentEnabled)
                    in.align(8);
                // The date arrives as the bits of a double and NDRStream converts it to a Java
                // Date.
                return NDRStream.comDateToJavaDate(Double.longBitsToDouble(in.readInt64(name, null)));
            case VT_BOOL:
                return Boolean.valueOf(in.readUnsignedShort(name, null) != 0);
            case VT_I1:
                // VT_I1 and VT_UI1 both come back as a signed Byte, so 200 reads as -56.
                return new Byte((byte) in.readUnsignedByte(name, null));
            case VT_UI1:
                return new Byte((byte) in.readUnsignedByte(name, null));
            case VT_I2:
                return new Short(in.readShort(name, null));
            case VT_UI2:
                // VT_UI2 comes back as an Integer so the range 0 to 65535 fits.
                return new Integer(in.readUnsignedShort(name, null));
            case VT_I4:
            case VT_INT:
                return new Integer(in.readInt(name, null));
            case VT_UI4:
            case VT_UINT:
            case VT_ERROR:
                // These unsigned 32-bit types come back as Long, so 0xFFFFFFFF reads as
                // 4294967295.
                return new Long(in.readUnsignedInt(name, null));
            case VT_R4:
                return new Float(Float.intBitsToFloat(in.readInt(name, null)));
        }
        // Every type left is 8 bytes wide, aligned to 8 when the reader aligns.
        if (in.alignmentEnabled)
            in.align(8);
        long bits = in.readInt64(name, null);
        switch (type) {
            case VT_R8:
                return new Double(Double.longBitsToDouble(bits));
            case VT_I8:
            case VT_UI8:
                return new Long(bits);
            case VT_CY:
                // Currency is scaled back, so 12346 becomes 1.2346.
                return new Double(bits / 10000.0);
        }
        // An unknown type throws only after its 8 bytes have been consumed.
        throw new AutomationException(2147614728L, name, Integer.toString(type));
    }

    /** Reads what a pointer of these types points to. */
    private Object readReferent(PacketReader in, int type) throws IOException {
        if (type == VT_BSTR)
            return in.readWideString(name);
        // Any type other than BSTR and VARIANT is an interface pointer, read as an OBJREF.
        if (type != VT_VARIANT)
            return toJava(new StdObjRef(false, in));
        if (in.alignmentEnabled)
            in.align(8);
        Variant inner = new Variant(name);
        inner.read(in);
        // Only the inner value is returned; the inner type code is dropped.
        return inner.getVARIANT();
    }

    /** An interface pointer read: the object itself when this JVM exports it, else a proxy. */
    private static Object toJava(StdObjRef ref) throws IOException {
        // The registry returns the exported object when this JVM owns the reference; otherwise a
        // proxy for the reference's IID is made.
        Object local = ObjectExportRegistry.deref(ref);
        return local != null ? local : InterfaceDesc.createProxy(ref, ref.iid);
    }

    /** Writes a pointer to a SAFEARRAY of this variant's value, then the SAFEARRAY. */
    void writeSafeArray(PacketWriter out, String name) throws IOException {
        // Both flags are stripped, so VT_ARRAY | VT_BYREF | VT_I4 gives an element type of VT_I4.
        writeSafeArrayPointer(out, vt & ~VT_ARRAY & ~VT_BYREF, value);
    }

    private void writeSafeArrayPointer(PacketWriter out, int elementType, Object array) throws IOException {
        if (array == null) {
            out.writeInt32(0L, null, null);
            return;
        }
        // A non-null array gets a fresh referent id, and its body follows at once.
        out.writeInt32(out.nextCallId(), null, null);
        writeSafeArrayBody(out, elementType, array);
    }

    /** Writes this variant's value as a SAFEARRAY, without a pointer before it. */
    void writeSafeArrayBody(PacketWriter out, String name) throws IOException {
        writeSafeArrayBody(out, vt & ~VT_ARRAY & ~VT_BYREF, value);
    }

    /** A one-dimensional SAFEARRAY: its header, its bound, then its elements. */
    private void writeSafeArrayBody(PacketWriter out, int elementType, Object array) throws IOException {
        // Writes the dimension count, the dimension count again, fFeatures, the element size and
        // cLocks, then the union discriminant, the element count and the data pointer id.
        int count = Array.getLength(array);
        out.writeInt32(1L, null, null);
        out.writeShort(1, null, null);
        out.writeShort(0x80, null, null);
        out.writeInt32(elementSize(elementType), null, null);
        // The element type goes in the high word, so VT_BSTR makes 0x00080000.
        out.writeInt32((long) elementType << 16, null, null);
        out.writeInt32(unionTypeOf(elementType), null, null);
        out.writeInt32(count, null, null);
        out.writeInt32(out.nextCallId(), null, null);
        // This is the single bound: the element count, then a lower bound of 0, so Java index i is
        // SAFEARRAY index i.
        out.writeInt32(count, null, null);
        out.writeInt32(0L, null, null);
        // The count is written once more, just ahead of the elements.
        out.writeInt32(count, null, null);
        // NDR: an element that is a pointer (BSTR, interface, VARIANT) has its pointer here, its referent after the array
        Object[] referents = new Object[count];
        for (int i = 0; i < count; i++) {
            Object element = Array.get(array, i);
            if (!isPointer(elementType)) {
                writeValue(out, elementType, element);
                continue;
            }
            // Interface elements are exported first, so the id written for them depends on the
            // resulting OBJREF.
            referents[i] = elementType == VT_DISPATCH || elementType == VT_UNKNOWN ? objRefOf(element, elementType) : element;
            // A VARIANT element always gets a nonzero id, even when null, and its referent is then
            // written as an empty variant.
            out.writeInt32(referents[i] == null && elementType != VT_VARIANT ? 0L : out.nextCallId(), null, null);
        }
        for (int i = 0; i < count; i++)
            if (referents[i] != null || elementType == VT_VARIANT)
                writeReferent(out, elementType, referents[i]);
    }

    /**
     * The SF_TYPE that selects the SAFEARRAYUNION arm: the element size for scalars
     * (SF_I1, SF_I2, SF_I4, SF_I8), else the type itself. The element type goes in
     * the high word of cLocks, with FADF_HAVEVARTYPE (0x80) in fFeatures.
     */
    private static int unionTypeOf(int type) {
        // Scalars choose the arm by size: VT_BOOL (2 bytes) gives VT_I2, VT_R4 gives VT_I4, and
        // VT_DATE gives VT_I8.
        switch (type) {
            case VT_BSTR: case VT_DISPATCH: case VT_UNKNOWN: case VT_VARIANT: case VT_DECIMAL: return type;
        }
        switch (elementSize(type)) {
            case 1: return VT_I1;
            case 2: return VT_I2;
            case 8: return VT_I8;
        }
        return VT_I4;
    }

    /**
     * Any type not listed, such as VT_I4, VT_R4, VT_BSTR or an interface, counts as 4 bytes.
     */
    private static int elementSize(int type) {
        switch (type) {
            case VT_I1: case VT_UI1: return 1;
            case VT_I2: case VT_UI2: case VT_BOOL: return 2;
            case VT_R8: case VT_I8: case VT_UI8: case VT_CY: case VT_DATE: return 8;
            case VT_VARIANT: return 16;
            case VT_DECIMAL: return 16;
        }
        return 4;
    }

    /** Reads a SAFEARRAY (after its pointer) into a Java array of the element type. */
    Object readSafeArray(PacketReader in, int type) throws IOException {
        // Skips the dimension count, cDims, fFeatures and the element size.
        in.readUnsignedInt(null, null);
        in.readUnsignedShort(null, null);
        in.readUnsignedShort(null, null);
        in.readUnsignedInt(null, null);
        long locks = in.readUnsignedInt(null, null);
        int elementType = (int) in.readUnsignedInt(null, null);
        // A type in the high word of cLocks overrides the union discriminant. When that word is
        // zero, the discriminant stands, so an array sent with only SF_I4 is read as VT_I4.
        if ((locks >>> 16) != 0)
            elementType = (int) (locks >>> 16);
        // A caller asking for VT_ARRAY | VT_VARIANT forces VARIANT elements whatever the header
        // says.
        if (elementType == VT_VARIANT || (type & ~VT_ARRAY & ~VT_BYREF) == VT_VARIANT)
            elementType = VT_VARIANT;
        in.readUnsignedInt(null, null);
        in.readUnsignedInt(null, null);
        // The count comes from the bound; the size, pointer id, lower bound and conformance count
        // around it are skipped.
        int count = (int) in.readUnsignedInt(null, null);
        in.readUnsignedInt(null, null);
        in.readUnsignedInt(null, null);
        Object[] elements = new Object[count];
        long[] pointers = new long[count];
        for (int i = 0; i < count; i++) {
            if (isPointer(elementType))
                pointers[i] = in.readUnsignedInt(null, null);
            else
                elements[i] = readValue(in, elementType);
        }
        // Referents are read in the same order writeSafeArrayBody wrote them; a zero pointer
        // leaves its element null.
        for (int i = 0; i < count; i++)
            if (pointers[i] != 0)
                elements[i] = readReferent(in, elementType);
        Class component = javaClassOf(elementType);
        // Element types that map to Object, such as VARIANT, interfaces and DECIMAL, come back as
        // Object[]. Others are coerced, for example VT_BOOL elements into a boolean[].
        return component == Object.class ? elements : coerceArray(elements, component);
    }

    private static Class javaClassOf(int type) {
        switch (type) {
            case VT_BOOL: return Boolean.TYPE;
            case VT_I1: case VT_UI1: return Byte.TYPE;
            case VT_I2: return Short.TYPE;
            // Unsigned types are widened so their range fits: VT_UI2 maps to int and VT_UI4 to
            // long.
            case VT_I4: case VT_INT: case VT_UI2: return Integer.TYPE;
            case VT_UI4: case VT_UINT: case VT_I8: case VT_UI8: case VT_ERROR: return Long.TYPE;
            case VT_R4: return Float.TYPE;
            case VT_R8: case VT_CY: return Double.TYPE;
            case VT_BSTR: return String.class;
            case VT_DATE: return Date.class;
        }
        return Object.class;
    }

    /** A copy of an array with its elements converted to the component type. */
    static Object coerceArray(Object array, Class component) {
        int n = Array.getLength(array);
        Object result = Array.newInstance(component, n);
        for (int i = 0; i < n; i++)
            Array.set(result, i, convert(Array.get(array, i), component));
        return result;
    }

    /**
     * The arguments converted to the parameter types, or null when one of them
     * does not convert.
     */
    static Object[] convertArguments(Object[] values, Class[] types) {
        // values and types are indexed together by position. A null argument fails only for a
        // primitive parameter. For example, Integer 5 for a long parameter becomes Long 5, while a
        // Date for an int parameter makes the whole result null.
        Object[] result = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (v == null ? types[i].isPrimitive() : !isConvertible(v, types[i]))
                return null;
            result[i] = v == null ? null : convert(v, types[i]);
        }
        return result;
    }

    private static boolean isConvertible(Object v, Class type) {
        // A String parameter accepts any value, through toString.
        if (type.isInstance(v) || type == String.class)
            return true;
        // Any array fits any array parameter; its elements are converted later by coerceArray.
        if (type.isArray())
            return v.getClass().isArray();
        // A primitive's boxed class is found by reading element 0 of a one-element array of it, so
        // int gives Integer.
        Class boxed = type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0).getClass() : type;
        // Numbers, Booleans and Characters convert among each other, so true for an int parameter
        // gives 1.
        return (v instanceof Number || v instanceof Boolean || v instanceof Character)
            && (Number.class.isAssignableFrom(boxed) || boxed == Boolean.class || boxed == Character.class);
    }

    private static Object convert(Object v, Class type) {
        if (v == null || type.isInstance(v))
            return v;
        if (type == String.class)
            return v.toString();
        if (type.isArray())
            return coerceArray(v, type.getComponentType());
        Number n = number(v);
        if (type == Integer.TYPE || type == Integer.class) return new Integer(n.intValue());
        if (type == Long.TYPE || type == Long.class) return new Long(n.longValue());
        if (type == Short.TYPE || type == Short.class) return new Short(n.shortValue());
        if (type == Byte.TYPE || type == Byte.class) return new Byte(n.byteValue());
        if (type == Double.TYPE || type == Double.class) return new Double(n.doubleValue());
        if (type == Float.TYPE || type == Float.class) return new Float(n.floatValue());
        // Any nonzero number is true, so 2 gives true.
        if (type == Boolean.TYPE || type == Boolean.class) return Boolean.valueOf(n.intValue() != 0);
        if (type == Character.TYPE || type == Character.class) return new Character((char) n.intValue());
        // A class not handled above gets the value unchanged.
        return v;
    }

    public String toString() {
        return name + " vt " + vt + " " + value;
    }
}
