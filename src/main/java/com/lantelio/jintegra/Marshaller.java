/*
 * Converts the parameters of one call on a described member to and from packet bytes, for both
 * ends of a call. On the calling side, setUuid and setVersions must run before buildRequest writes
 * the request; unmarshalOut then copies the results into the caller's holder arrays. On the
 * receiving side, unmarshal reads the arguments into args, and marshalReturn writes the out
 * parameters and the return value from that same args array. Every parameter goes through two
 * passes with the shared firstPass flag: the first handles fixed-size data and pointer ids, the
 * second the data those ids refer to. Pointer ids read in the first pass are queued in pointerIds
 * and taken back in the same order in the second pass, and an unclaimed id left after all
 * parameters is an error.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Vector;

/**
 * Handles the marshalling and unmarshalling of java parameters.
 * Returns output parameters.
 */

public class Marshaller {

    /**
     * Description of the member being called; its params array lists the parameters in order, and
     * the last entry may be the return value.
     */
    MemberDesc memberDesc;
    /**
     * Interface id written into the request header by buildRequest; set through setUuid, not by
     * the constructors.
     */
    Uuid uuid;
    /**
     * Argument values in parameter order. An out or in-out parameter is a one-element holder array
     * whose slot 0 carries the value, which is why marshalParam and unmarshalOut go through
     * Array.get and Array.set at index 0.
     */
    Object[] args;
    /**
     * Zero means the versions were never set; buildRequest throws while majorVersion is still
     * zero, so setVersions must be called first.
     */
    int majorVersion = 0;
    int minorVersion = 0;
    static volatile int sequence;

    /**
     * Reader used by unmarshalParam, readValue and readStruct; it is replaced on each call to
     * unmarshal or unmarshalOut, or given directly to the PacketReader constructor.
     */
    PacketReader stream;
    // true while writing or reading the fixed part, false for the referenced data
    boolean firstPass;
    // pointer ids read in the first pass, claimed in the second
    Vector pointerIds = new Vector();

    /**
     * Looks up the member description by interface id and member index and keeps the caller's
     * arguments; the uuid field stays unset here, so setUuid is still needed before buildRequest.
     */
    Marshaller(Uuid uuid, int index, Object[] args)
        throws IOException, AutomationException {
        memberDesc = InterfaceDesc.getMemberDesc(uuid, index);

        Log.log(Log.LEVEL_DEBUG, decrypt("") + memberDesc);

        this.args = args;
    }


    /**
     * Leaves args null; unmarshal builds a fresh args array, so an instance made here suits the
     * receiving side.
     */
    Marshaller(MemberDesc memberDesc)
        throws IOException, AutomationException {
        this.memberDesc = memberDesc;

        Log.log(Log.LEVEL_DEBUG, decrypt("") + memberDesc);
    }

    void setUuid(Uuid uuid) {
        this.uuid = uuid;
    }

    String getName() {
        return memberDesc.name;
    }

    void setVersions(int major, int minor) {
        majorVersion = major;
        minorVersion = minor;
    }

    /**
     * Only the reader is set and memberDesc stays null, so the member-based methods cannot run on
     * such an instance; readStruct needs just the stream and the pointer queue.
     */
    Marshaller(PacketReader in) {
        stream = in;
    }


    /*  Unmarshals the [in] parameters of an incoming call from the given
        stream; parameters that are not [in] get an empty holder array.
    */

    Object[] unmarshal(PacketReader in) throws IOException  {
        // Any arguments given earlier are kept and copied into the new array, so values that were
        // already present survive for parameters that are hidden or not read.
        Object [] oldArgs = args;
        // One slot fewer than params because the last parameter is the return slot; for example a
        // member with three params gets two argument slots.
        args = new Object[memberDesc.params.length - 1];
        if (oldArgs != null)
            for (int i = 0; i < oldArgs.length && i < args.length; i++)
                args[i] = oldArgs[i];

        stream = in;
        // When a reflected method is known, its Java parameter types are used instead, so the
        // holder arrays made below have the component type the Java signature expects.
        Class [] types = memberDesc.paramTypes;
        if (memberDesc.method != null) {
            types = memberDesc.method.getParameterTypes();
        }

        for (int i = 0; i < args.length; i++) {
            if (!memberDesc.params[i].isIn()) {
                // An out-only parameter reads nothing from the stream; it gets an empty
                // one-element holder, for example new int[1] for an int[] parameter, for the
                // callee to fill.
                args[i] = Array.newInstance(types[i].getComponentType(), 1);
                continue;
            }

            // Both passes for this parameter finish before the next parameter starts, so the
            // stream position moves strictly parameter by parameter.
            Object unmarshalledArg = 
                unmarshalParam(memberDesc.name, memberDesc.params[i]);

            Log.log(Log.LEVEL_DEBUG, decrypt("")
                    + i + decrypt("") + memberDesc.params[i].name + decrypt("") + unmarshalledArg);

            // A hidden parameter is still read so the stream advances past its bytes, but its
            // value is dropped and args[i] keeps whatever was copied in above, or null.
            if (memberDesc.params[i].isHidden()) continue;
            if (memberDesc.params[i].isOut())
            {
                // An in-out value is wrapped in a one-element holder of the declared component
                // type, so the callee can both read it and replace it.
                args[i] = Array.newInstance(types[i].getComponentType(), 1);
                Array.set(args[i], 0, unmarshalledArg);
            } else {
                args[i] = unmarshalledArg;
            }
        } // for loop

        // A pointer id queued in the first pass that no second pass claimed means the stream and
        // the parameter descriptions disagree.
        if (!pointerIds.isEmpty())
            throw new RuntimeException(
                Messages.UNCLAIMED_POINTER_IDS);

        return args;
    }


            /* 
                Writes the out parameters and then the return value.
            */

    void marshalReturn(PacketWriter writer, Object returnObj) 
        throws IOException {

        // Out data is written from byte offset 8; the bytes before it are not written by this
        // method.
        writer.position = 8;

        // Only out parameters are written, and each args[i] must be a holder array such as the
        // ones unmarshal built, because the log line and marshalParam read slot 0.
        for (int i = 0; i < args.length; i++) {
            if (memberDesc.params[i].isOut()) {
                Log.log(Log.LEVEL_DEBUG, decrypt("")
                        + i + decrypt("")
                        + memberDesc.params[i].name + decrypt("") 
                        + Array.get(args[i], 0));
                marshalParam(memberDesc.name, memberDesc.params[i], 
                             args[i], writer);
            }
        } // end for

        // return value, unless the member returns void
        int last = memberDesc.params.length - 1;
        // The last parameter is written only when it is marked as the return value and its type
        // code is not 24; when the member has such a last parameter with code 24, nothing follows
        // the out parameters.
        if (last >= 0
            && memberDesc.params[last].isRetval() 
            && memberDesc.params[last].vt != 24) {
            Log.log(Log.LEVEL_DEBUG, decrypt("") + returnObj);
            // The return object is wrapped in a one-element array so it has the same shape as the
            // out holders, which marshalParam unwraps when the parameter is marked out.
            marshalParam(memberDesc.name, memberDesc.params[last], new Object[] { returnObj }, writer);
        }
    }


        /* Builds the request packet for the call.
        */

    PacketWriter buildRequest () throws IOException
    {
        PacketWriter writer = 
            new PacketWriter(true, null);

        // Versions must come from setVersions first; a zero major version stops the request before
        // anything is written.
        if (majorVersion == 0)
            throw new RuntimeException(Messages.COM_VERSION_NOT_INITIALIZED);


        // The body starts at byte offset 40, and alignment is switched on so later padding is
        // measured from the packet start.
        writer.position = 40;
        writer.alignmentEnabled = true;
        writer.traceBegin(memberDesc.name + decrypt(""));

        // Fixed header fields that go before the interface id in every request, whatever the
        // member: two string byte runs, the two version numbers and two zero words.
        writer.writeStringBytes(decrypt(""), decrypt(""));
        writer.writeStringBytes(decrypt(""), decrypt(""));
        writer.writeShort(majorVersion, decrypt(""), decrypt(""));
        writer.writeShort(minorVersion, decrypt(""), decrypt(""));
        writer.traceEnd();
        writer.writeInt32(0L, decrypt(""), decrypt(""));
        writer.writeInt32(0L, decrypt(""), decrypt(""));

        // The interface id comes from setUuid; this header closes with one more zero word before
        // the parameters.
        writer.writeUuid(uuid, decrypt(""));
        writer.writeInt32(0L, decrypt(""), decrypt(""));
        writer.traceEnd();

        // Walks every parameter, including the last one; args[i] is read only for in parameters,
        // and in-out values are unwrapped from their holders inside marshalParam.
        for (int i = 0; i < memberDesc.params.length; i++) {
            // Fill in the [IN] parameters; ignore the others.
            if (memberDesc.params[i].isIn()) {
                marshalParam(memberDesc.name, memberDesc.params[i], args[i], writer);
            }
        }

        return writer;
    }


        /* Writes one parameter in two passes: the fixed part first,
           then the referenced data.
        */
    private void marshalParam(String memberName, Param param, 
                              Object arg, PacketWriter out)
        throws IOException {

        Log.log(Log.LEVEL_DEBUG, decrypt("") 
		    + param.name);

        // The flag is reset for each parameter, so every parameter starts with its own fixed-size
        // pass no matter how the previous parameter ended.
        firstPass = true;
        // The by-reference bit is cleared so a by-reference type and its plain form are handled by
        // the same case.
        int t = param.vt & ~Variant.VT_BYREF;
        if (param.isOut()) {
            Log.log(Log.LEVEL_DEBUG, decrypt("") + param.name);
            // For out and in-out parameters the real value is taken from slot 0 of the holder
            // array.
            arg = Array.get(arg, 0);
        }

        // An array with no fixed dimensions is written as a safe array in one call, with no
        // two-pass split at this level.
        if (param.isArray()
            && param.fixedArrayDimensions == null) {
            Variant array = 
                new Variant(param.name, 
                            t | Variant.VT_ARRAY,
                            arg);
            array.writeSafeArray(out, param.name);
        } 
        else if (param.isArray()) {
            // Fixed array: padding to the element alignment, then the fixed parts of all elements,
            // then the referenced data of all elements. Only the first dimension is used, so
            // dimensions [3] give three first-pass writes followed by three second-pass writes.
            out.writePadding(alignmentOf(param));
            for (int i = 0; i < param.fixedArrayDimensions[0]; i++) {
                writeValue(param, Array.get(arg, i),
                           memberName + decrypt("") + param.name 
                           + "" + i + "", out);
            }

            firstPass = false;
            for (int i = 0; i < param.fixedArrayDimensions[0]; i++) {
                writeValue(param, Array.get(arg, i),
                           memberName + decrypt("") + param.name 
                           + "" + i + "", out);
            }
        }  // end isArray
        else if (param.arraySizeParamIndex != -1) {
            // The element count comes from the argument named by arraySizeParamIndex, unwrapped
            // from its holder when that parameter is out; for a size argument of 3 the header
            // written is 3, 0, 3.
            int size;
            if (memberDesc.params[param.arraySizeParamIndex].isOut())
                size = 
                    ((Number)Array.get(args[param.arraySizeParamIndex], 0)).intValue();
            else
                size = 
                    ((Number)args[param.arraySizeParamIndex]).intValue();
            out.writeInt32(
                  (long)size,
                  decrypt(""), 
                  decrypt(""));
            out.writeInt32(0L, decrypt(""), decrypt(""));
            out.writeInt32(
                  (long)size,
                  decrypt(""), 
                  decrypt(""));

            // With a size of 1 and a value that is not a Java array, the value itself is written
            // as the single element instead of being indexed.
            if (size == 1 && !arg.getClass().isArray()) {
                writeValue(param, arg, 
                           memberName + decrypt("") + param.name, out);
                firstPass = false;
                writeValue(param, arg, 
                           memberName + decrypt("") + param.name, out);
            } else {
                for (int i = 0; i < size; i++) {
                    writeValue(param, Array.get(arg, i),
                               memberName + decrypt("") + param.name 
                               + "" + i + "", out);
                }
                firstPass = false;
                for (int i = 0; i < size; i++) {
                    writeValue(param, Array.get(arg, i),
                               memberName + decrypt("") + param.name 
                               + "" + i + "", out);
                }
            }
        } // end else if
        else {
            // A plain value goes through writeValue twice, once per pass; for most scalar types
            // the second call writes nothing.
            writeValue(param, arg,
                       memberName + decrypt("") + param.name, out);

            firstPass = false;

            writeValue(param, arg,
                       memberName + decrypt("") + param.name, out);
        }
    }


    private Object unmarshalParam(String memberName, Param param)
        throws IOException {
        // Resets the pass for each parameter, the same way marshalParam does on the writing side.
        firstPass = true;
        Object arg = null;
        int t = param.vt & ~Variant.VT_BYREF;

        if (param.isArray()) {
            if (param.fixedArrayDimensions == null) {

                // A dynamic array starts with a pointer; a zero pointer yields null and no array
                // body is read. This pointer is used at once and never queued.
                int ptr = 
                    stream.readInt(param.name + decrypt(""), decrypt(""));
                Log.log(Log.LEVEL_DEBUG, decrypt("") 
                        + ptr + decrypt("") + param.name);
                if (ptr != 0) {
                    Variant array = new Variant(param.name);
                    arg = array.readSafeArray(stream, param.vt);
                } else {
                    arg = null;
                }
            } else if (param.fixedArrayDimensions.length == 1) {
                // The element type comes from the reflected field's array type, and the length
                // from the first fixed dimension.
                Object array = 
                    Array.newInstance(
                                      param.field.getType().getComponentType(),
                                      param.fixedArrayDimensions[0]);

                stream.align(alignmentOf(param));
                for (int i = 0; i < param.fixedArrayDimensions[0]; i++) {
                    // A null result leaves the element at its default, so first-pass reads that
                    // only queue a pointer do not overwrite it.
                    Object value = readValue(param, null,
                                             param.name + "" + i + "");
                    if (value != null) {
                        Array.set(array, i, value);
                    }
                }

                firstPass = false;
                for (int i = 0; i < param.fixedArrayDimensions[0]; i++) {
                    // The second pass passes in the element from the first pass, so structs are
                    // filled in place and queued pointers are resolved in the same element order.
                    Object value = readValue(param, Array.get(array, i),
                                             param.name + "" + i + "");
                    if (value != null) {
                        Array.set(array, i, value);
                    }

                }

                arg = array;
            } else {
                // Fixed arrays with more than one dimension are rejected.
                throw new RuntimeException(Messages.CANNOT_HANDLE_MULTI_DIMENTIONAL_ARRAYS);
            }
        } else if (param.arraySizeParamIndex != -1) {
            long count;
            // A conformant array has a three-word header and the element count is the third word;
            // a header of 5, 0, 5 gives a count of 5.
            stream.readUnsignedInt(
                                   decrypt(""), 
                                   decrypt(""));
            stream.readUnsignedInt(
                                   decrypt(""),
                                   decrypt(""));
            count =
                stream.readUnsignedInt(
                                       decrypt(""),
                                       decrypt(""));
           
            // A count above Integer.MAX_VALUE is rejected before anything is allocated or read.
            if (count < 0 || count > Integer.MAX_VALUE) {
                throw new IOException("Array count out of range: " + count);
            }

            firstPass = true;

            // elements are collected as they are read, so the array never
            // grows beyond what the packet actually contains
            Vector values = new Vector();
            for (int i = 0; i < count; i++) {
                values.addElement(readValue(param, null,
                                            param.name + "" + i + ""));
            }

            // The array is sized from the values collected and typed from assocClass; its element
            // type must accept what readValue returns, or Array.set throws.
            Object array = 
                Array.newInstance(param.assocClass, values.size());

            for (int i = 0; i < values.size(); i++) {
                Array.set(array, i, values.elementAt(i));
            }
            firstPass = false;
            // The second pass runs over the same count and replaces each element with its resolved
            // value, taking queued pointer ids in element order.
            for (int i = 0; i < count; i++) {
                Array.set(array, i,
                          readValue(param, Array.get(array, i),
                                    param.name + "" + i + ""));
            }

            arg = array;
        } else {
            // A scalar is read once per pass; the first result goes into the second read, which
            // either returns it unchanged or resolves the pointer it queued.
            Object value = readValue(param, null, param.name);

            firstPass = false;
            arg = readValue(param, value, param.name);
        }

        return arg;
    }


    // Writes a single value; the first pass writes the fixed-size data and
    // referent ids, the second pass the referenced data.
    private void writeValue(Param param, Object value,
                            String valueName, 
                            PacketWriter out) throws IOException {
        int t = param.vt & ~Variant.VT_BYREF;
        
        // The associated interface id is used when an object reference is written in the second
        // pass; for codes 9 and 13 a missing id is filled in with a default there.
        Uuid uuid = param.assocUuid;
        
        if (firstPass) {
            // The numeric writes below need a Number: a Character becomes its char code, so 'A' is
            // written as 65, and anything else becomes 0.
            Number n; 
            if (value instanceof Number) n = (Number) value;
            else if (value instanceof Character) n = new Short((short)((Character)value).charValue());
            else n = new Long(0);
            
            switch (t) {
            case 8:
                // Codes 8 and 12 write only a 4-byte aligned placeholder in the first pass; the
                // string or variant body follows in the second pass.
                out.writePadding(4);
                out.writeStringBytes(decrypt(""), decrypt(""));
                break;

            case 12:
                out.writePadding(4);
                out.writeStringBytes(decrypt(""), decrypt(""));
                break;

            case 16:
            case 17:
                out.writeByte(n.byteValue(), valueName,
                      decrypt(""));
                break;

            case 2:
            case 18:
                out.writeShort(n.shortValue(), valueName,
                      decrypt(""));
                break;

            case 3:
            case 19:
            case 22:
            case 23:
            case 24:
                out.writeInt(n.intValue(), valueName,
                      decrypt(""));
                break;

            case 4:
                out.writeFloat(n.floatValue(), valueName,
                      decrypt(""));
                break;

            case 5:
                out.writeDouble(n.doubleValue(), valueName,
                      decrypt(""));
                break;

            case 6:
            case 20:
            case 21:
                out.writeAlignedInt64(n.longValue(), valueName,
                      decrypt(""));
                break;

            case 10:
            case 25:
                out.writeInt32(n.longValue(), valueName,
                      decrypt(""));
                break;

            case 7:
                out.writeDate((Date)value, valueName);
                break;

            case 14:
                out.writeDecimal((BigDecimal)value, valueName);
                break;

            case 11:
                {
                    // A Boolean is written as a short, -1 for true and 0 for false; a null value
                    // is also written as 0.
                    if (value != null) {
                        out.writeShort(
                              ((Boolean)value).booleanValue() ? -1 : 0,
                              valueName,
                              decrypt(""));
                        break;
                    }
                    out.writeShort(0, valueName, decrypt(""));
                    break;
                }

            case 30:
                {
                    // Code 30 strings are written entirely in the first pass: a header of length,
                    // 0, length and then the characters. A null string is treated as empty, and
                    // the second pass writes nothing for this code.
                    String s = (String)value;
                    if (s == null) {
                        s = "";
                    }
                    if (s.length()==0 ||
                        s.charAt(s.length() - 1) != 0) {
                        s += "";
                    }

                    out.writeInt32(
                          (long)s.length(),
                          decrypt(""), 
                          decrypt(""));
                    out.writeInt32(0L, decrypt(""), decrypt(""));
                    out.writeInt32(
                          (long)s.length(),
                          decrypt(""), 
                          decrypt(""));
                    
                    out.writeStringBytes(s, valueName);

                    break;
                }

            case 31:
                {
                    // A null value for code 31 writes nothing at all, not even the header;
                    // otherwise the layout matches code 30 but the characters are written as wide
                    // characters.
                    if (value == null) {
                        break;
                    }
                    String s = (String)value;
                    if (s == null) {
                        s = "";
                    }
                    if (s.length()==0 ||
                        s.charAt(s.length() - 1) != 0) {
                        s += "";
                    }

                    out.writeInt32(
                          (long)s.length(),
                          decrypt(""), 
                          decrypt(""));
                    out.writeInt32(0L, decrypt(""), decrypt(""));
                    out.writeInt32(
                          (long)s.length(),
                          decrypt(""), 
                          decrypt(""));
                    
                    out.writeWideString(s, valueName);

                    break;
                }

            case 36:
                {
                    // Structs of code 36 are written in place in both passes; writeStruct uses
                    // firstPass to choose which part to write.
                    writeStruct(value, out);
                    break;
                }

            case 29:
                // Associated kind 1 is written as an in-place struct; every other kind is written
                // as an object reference.
                if (param.assocKind == 1) {
                    writeStruct(value, out);
                    break;
                }

                out.writePadding(4);
                // The first pass writes a nonzero id from nextCallId when there is a value and 0
                // for null; the second pass writes a body only for a non-null value, so a zero id
                // is never followed by data.
                out.writeInt32(
                                value == null ? 0L : out.nextCallId(), decrypt(""), decrypt(""));
                break;

            case 9:
            case 13:
                out.writePadding(4);
                out.writeInt32(
                                value == null ? 0L : out.nextCallId(), decrypt(""), decrypt(""));
                break;

            default:

                // Any unknown type code fails here in the first pass, so the silent default in the
                // second-pass switch is reached only by codes this switch accepted.
                throw new RuntimeException(
                                          Messages.translate(Messages.CANNOT_HANDLE_COM_TYPE, valueName, Integer.toString(t)));
            } // end switch
        } // end if
        else { // marshal the actual value
            switch (t) {
            case 8:
                out.writeConformantString((String)value, valueName);
                break;

            case 9:
            case 13:
                if (value != null) {
		    // Without an associated interface id, code 9 uses the IDispatch interface id and code
		    // 13 the IUnknown interface id.
		    if (uuid == null) {
			uuid = (t == Variant.VT_DISPATCH
				? ComConstants.IID_IDISPATCH
				: ComConstants.IID_IUNKNOWN);
		    }

                    // The value is registered for export and its reference is written with the
                    // interface id chosen above.
                    ObjectExportRegistry.marshal(value, uuid, null).writeTo(out, uuid, false);
                }
                break;

            case 12:
                {
                    Variant v = null;
                    // A Variant holding the missing-parameter error is rebuilt as that same error;
                    // any other Variant is wrapped as a variant value.
                    if (value instanceof Variant) {
                        v = (Variant)value;
                        // 2147614724L is DISP_E_PARAMNOTFOUND, a missing parameter
                        if (v.vt == Variant.VT_ERROR &&
                            v.scode == 2147614724L)
                            v = new Variant(valueName, Variant.VT_ERROR,
                                            2147614724L);
                        else v = new Variant(valueName, Variant.VT_VARIANT, value);
                    }

                    // A value that is not a Variant is wrapped, and null becomes the
                    // missing-parameter error variant instead of an empty value.
                    if (v == null) {
                        if (value == null) {
                            // a null is sent as a missing parameter
                            v = new Variant(valueName, Variant.VT_ERROR,
                                            2147614724L);
                        } else   v = new Variant(valueName, Variant.VT_VARIANT, value);
                    }

                    // The variant body is aligned to 8 bytes before it is written.
                    out.writePadding(8);

                    v.writeVariant(out);
                    
                    break;
                }

            case 29:
                if (param.assocKind == 1) {
                    writeStruct(value, out);
                    break;
                }

                if (value != null) {
                    ObjectExportRegistry.marshal(value, uuid, null).writeTo(out, uuid, false);
                }
                break;

            case 36:
                writeStruct(value, out);
                break;

            default:
                break;
            } // end switch
        } // else
    }


    void writeStruct(Object value, PacketWriter out) throws IOException {
        // The struct layout is looked up from the value's runtime class, so value must not be null
        // here.
        StructDesc sd = StructDesc.forClass(value.getClass());
        Param [] fields = sd.fields;

        if (fields == null) {
            throw new RuntimeException(
                                      Messages.translate(Messages.DO_NOT_KNOW_HOW_TO_MARSHAL, sd));
        }

        // Struct alignment padding is written only in the first pass; the second pass writes each
        // field's referenced data straight after the previous field's data.
        if (firstPass) out.writePadding(sd.alignment());
        out.traceBegin(
                        decrypt("") + sd.targetClass);
        
        for (int i = 0; i < fields.length; i++) {
            
            Log.log(Log.LEVEL_DEBUG, decrypt("") + fields[i]);
            Object object = null;
            try {
                object = fields[i].field.get(value);
            } catch (IllegalAccessException iae) {
                Log.info(
                          Messages.translate(Messages.MARSHALLER_CANNOT_GET_FIELD, 
					  iae, fields[i].field));
                throw new RuntimeException(
                                          Messages.translate(Messages.MARSHALLER_CANNOT_GET_FIELD, iae,
                                                     fields[i].field));
            }

            int t = fields[i].vt & ~Variant.VT_BYREF;

            if (fields[i].isArray()) {
                if (fields[i].fixedArrayDimensions == null) {
                    // A dynamic array field writes a 4-byte aligned placeholder in the first pass
                    // and then moves on to the next field.
                    if (firstPass) {
                        out.writePadding(4);
			out.writeStringBytes(decrypt(""), decrypt(""));
			continue;
                    }

                    Variant array = 
                        new Variant(fields[i].name,
                                    t | Variant.VT_ARRAY,
                                    object);
                    // In the second pass the safe-array body is built in a cloned stream, then
                    // copied into this packet as raw bytes after 4-byte padding.
                    PacketWriter arrayPacket = out.cloneStream();
                    array.writeSafeArrayBody(arrayPacket,
                                    fields[i].name);
                    out.writePadding(4);
                    byte [] arrayData = arrayPacket.getBytes();
                        out.writeBytes(arrayData, 0, arrayData.length, decrypt(""));
            } else {
                if (firstPass) {
                    // A fixed array field is padded to its element alignment in the first pass,
                    // then each element is written for the current pass; only the first dimension
                    // is used.
                    out.writePadding(alignmentOf(fields[i]));
                    for (int j = 0; j < fields[i].fixedArrayDimensions[0]; j++) {
                        writeValue(fields[i], Array.get(object, j),
                                   fields[i].name, out);
                    }
                } else {
                    for (int j = 0; j < fields[i].fixedArrayDimensions[0]; j++) {
                        writeValue(fields[i], Array.get(object, j),
                                   fields[i].name + ""
                                   + j + "", out);
                    }
                }
                }
            } // end is Array
            else {
                // Plain fields go through writeValue with the same pass flag, so a nested struct
                // field recurses into writeStruct for the same pass.
                writeValue(fields[i], object, fields[i].name, out);
            }
        }

        out.traceEnd();

    }


    /* Reads the [out] and [in, out] parameters of a response
       into the argument holders. */


    void unmarshalOut(PacketReader in) throws IOException {
        // Reads the response with this reader; args must be the caller's array, with holders in
        // the out positions.
        stream = in;

        for (int i = 0; i < memberDesc.params.length; i++) {
            // Copy back the [OUT] and [IN, OUT] parameters

            if (memberDesc.params[i].isOut()) {
                // Both passes of each out parameter are read before the next one, matching how the
                // callee wrote them.
                Object out = unmarshalParam(memberDesc.name, memberDesc.params[i]);

                Log.log(Log.LEVEL_DEBUG, decrypt("")
                        + i + decrypt("") + memberDesc.params[i].name + decrypt("") + out);

                try
                {
                    // A missing holder is replaced with an Object[1], so the value is stored in
                    // the args array even though no caller holder existed.
                    if (args[i] == null) args[i] = new Object[] {null};
                    Array.set(args[i], 0, out);
                }
                catch (IllegalArgumentException iae)
                {
                    // Array.set rejects a value the holder type cannot take. When the holder is
                    // the class named by the cached lookup, the value is wrapped in a
                    // VariantEnumeration instead.
                    if (args[i].getClass()
                        == (cachedClass == null? 
                            (cachedClass=loadClass(decrypt(""))):cachedClass)) {
                        Array.set(args[i], 0, new VariantEnumeration(out));
                    }
                    else
                    {
                        Class cl = args[i].getClass().getComponentType();
                        // When the holder's element type and the value are both arrays, the value
                        // is coerced to the holder's element type; any failure there, or any other
                        // mismatch, is reported as a value that cannot be set.
                        if (cl.isArray() && out.getClass().isArray())
                        {
                            // Allow coercion between primitive arrays
                            try
                            { Array.set(args[i], 0, Variant.coerceArray(out, cl.getComponentType()));}
                            catch (Throwable t)
                            {
                                throw new RuntimeException(Messages.translate(
                                    Messages.MARSHALLER_CANNOT_SET_VALUE, new Object[] {out, args[i], memberDesc.params[i]}));
                            }
                        }
                        else         throw new RuntimeException(Messages.translate(
                        Messages.MARSHALLER_CANNOT_SET_VALUE, new Object[] {out, args[i], memberDesc.params[i]}));
                    }
                }
            }
        } // for loop

        // A pointer id left unclaimed after all out parameters means the response was read out of
        // step.
        if (!pointerIds.isEmpty())
            throw new RuntimeException(
                                      Messages.translate(Messages.UNCLAIMED_POINTER_IDS, pointerIds));
    }



    /*****************************************************************************
     * Methods to support unmarshalling.
     *****************************************************************************/

    Marshaller() {
    }

    Object readStruct(Class c, Object value) throws IOException {
        // Reads a struct of class c in the current pass; it is called from readValue for both
        // passes with the same value object, so the second pass fills in the instance that the
        // first pass created.
        StructDesc sd = StructDesc.forClass(c);
        Param [] fields = sd.fields;

        if (fields == null) {
            throw new RuntimeException(
                                      Messages.translate(Messages.DO_NOT_KNOW_HOW_TO_MARSHAL, c));
        }

        // As on the writing side, alignment is applied only in the first pass.
        if (firstPass) stream.align(sd.alignment());
        stream.traceBegin(
                        decrypt("") + sd.targetClass + decrypt("") + firstPass);


        // A new instance is made only in the first pass, through the no-argument constructor; the
        // second pass must get back the object the first pass returned.
        if (value == null) {
            if (!firstPass) 
                throw new RuntimeException(Messages.STRUCTURE_NULL_ON_SECOND_PASS);

            try {
                value = c.newInstance();
            } catch (InstantiationException ie) {
                Log.info(
                          Messages.translate(Messages.CREATE_INSTANCE_EXCEPTION, ie, c));
                throw new RuntimeException(
                                          Messages.translate(Messages.CREATE_INSTANCE_EXCEPTION, ie, c));
            } catch (IllegalAccessException iae) {
                Log.info(
                          Messages.translate(Messages.CREATE_INSTANCE_EXCEPTION, iae, c));
                throw new RuntimeException(
                                          Messages.translate(Messages.CREATE_INSTANCE_EXCEPTION, iae, c));
            }
        }

        for (int i = 0; i < fields.length; i++) {
            Log.log(Log.LEVEL_DEBUG, decrypt("") + fields[i]);

            Object newValue = null;

            if (fields[i].isArray()) {
                if (fields[i].fixedArrayDimensions != null) {
                    if (fields[i].fixedArrayDimensions.length != 1) {
                        throw new RuntimeException(Messages.
                                CANNOT_HANDLE_MULTI_DIMENTIONAL_ARRAYS);
                    }

                    // The first pass creates a fresh array for a fixed array field; the second
                    // pass takes the array already stored in the field so its elements can be
                    // completed.
                    if (firstPass) {
                        Log.log(Log.LEVEL_DEBUG, decrypt("") + fields[i].field);
                        newValue = Array.newInstance(fields[i].field.getType().getComponentType(),
                                                  fields[i].fixedArrayDimensions[0]);
                    } else {
                        Log.log(Log.LEVEL_DEBUG, decrypt("") + fields[i].field);
                        try {
                            newValue = fields[i].field.get(value);
                            if (newValue == null) {
                                Log.info(Messages.translate(Messages.INTERNAL_ERROR_ON, value));
                            }
                        } catch (IllegalAccessException iae) {
                            Log.info(
                                          Messages.translate(Messages.MARSHALLER_CANNOT_GET_FIELD, iae, fields[i].field));
                            throw new RuntimeException(
                                                      Messages.translate(Messages.MARSHALLER_CANNOT_GET_FIELD, iae,
                                                                 fields[i].field));
                        }
                    }

                    if (firstPass) stream.align(alignmentOf(fields[i]));

                    for (int j = 0; j < fields[i].fixedArrayDimensions[0]; j++) {
                        Object result = null;
                        if (!firstPass) {
                            result = Array.get(newValue, j);
                        }
                        
                        Object element = readValue(fields[i], result, 
                                      fields[i].name + "" + j + "");
                        // A null element result leaves the array slot unchanged, so values read in
                        // the first pass survive a second pass that returns null.
                        if (element != null) Array.set(newValue, j, element);
                    }  // for j
                } else { // dynamic array: pointer in the first pass, data in the second
                    // Dynamic array fields share the pointer queue with readValue, so ids go in
                    // and come out in field order; the second pass must walk the fields in the
                    // same order as the first.
                    if (firstPass)
                    {
                        int ptr = stream.readInt(fields[i].name + decrypt(""), decrypt(""));
                        Log.log(Log.LEVEL_DEBUG, decrypt("") + ptr + decrypt("") + fields[i].name);

                        pointerIds.addElement(new Integer(ptr));
                    }
                    else
                    {
    				int pointer = ((Integer)pointerIds.firstElement()).intValue();
                    pointerIds.removeElementAt(0);

                    Log.log(Log.LEVEL_DEBUG, decrypt("") + pointer + decrypt("") + fields[i].name);

                    // A zero pointer leaves newValue null, so the field keeps its current value
                    // and no safe array is read.
                    if (pointer != 0)
                    {
                        Variant array = new Variant(fields[i].name);
                        newValue = array.readSafeArray(stream, fields[i].vt);
                    }
                    }

                }  // end else
            } else {
                // In the second pass the field's current value is passed to readValue, which
                // returns it unchanged for first-pass types or resolves it for pointer and struct
                // types.
                if (!firstPass) {
                    try {
                        newValue = fields[i].field.get(value);
                    } catch (IllegalAccessException iae) {
                        Log.info(
                                  Messages.translate(Messages.MARSHALLER_CANNOT_GET_FIELD, iae, fields[i].field));
                        throw new RuntimeException(
                                                  Messages.translate(Messages.MARSHALLER_CANNOT_GET_FIELD, iae,
                                                             fields[i].field));
                    }
                }
                newValue = readField(fields[i], newValue);
            }

            // A null result never overwrites a field, so a field whose first-pass read only queued
            // a pointer keeps its value until the second pass sets it.
            if (newValue != null) {
                try {
                    Log.log(Log.LEVEL_DEBUG, decrypt("") + fields[i].name + decrypt("") + newValue);
                    fields[i].field.set(value, newValue);
                } catch (IllegalAccessException iae) {
                    Log.info(
                              Messages.translate(Messages.MARSHALLER_CANNOT_SET_FIELD, iae, fields[i].field));
                    throw new RuntimeException(
                                              Messages.translate(Messages.MARSHALLER_CANNOT_SET_FIELD, iae,
                                                         fields[i].field));
                }
            }
        }

        stream.traceEnd();
        return value;
    }

    private Object readField(Param field, Object value) throws IOException {
        // Reads a struct field under its own name, with the current pass flag.
        return readValue(field, value, field.name);
    }

    // Reads a single value; pointers found in the first pass are queued
    // and claimed again in the second pass.
    private Object readValue(Param field, Object value, String name) throws IOException {
        // Returns the value for the current pass. In the first pass, pointer types queue their id
        // and return null; in the second pass, the value from the first pass is returned unchanged
        // or a queued id is claimed.
        int t = field.vt & ~Variant.VT_BYREF;
        Object result = null;
        if (firstPass)
        {
            switch (t) {
            case 8:
            case 9:
            case 12:
            case 13:
                {
                    // Codes 8, 9, 12 and 13 read only a pointer id in the first pass; the id is
                    // queued for the matching second-pass read.
                    int ptr = stream.readInt(name + decrypt(""), decrypt(""));
                    Log.log(Log.LEVEL_DEBUG, decrypt("") + ptr + decrypt("") + name);
                    pointerIds.addElement(new Integer(ptr));
                    result = null;
                    break;
                }

            case 16:
            case 17:
                result = new Byte((byte)stream.readByte(decrypt(""), name));
                break;

            case 2:
            case 18:
                result = new Short(stream.readShort(decrypt(""), name));
                break;

            case 3:
            case 19:
            case 22:
            case 23:
                result = new Integer(stream.readInt(decrypt(""), name));
                break;

            case 4:
                result = new Float(stream.readLoggedFloat(decrypt(""), name));
                break;

            case 5:
                result = new Double(stream.readLoggedDouble(decrypt(""), name));
                break;

            case 6:
            case 20:
            case 21:
                result = new Long(stream.readAlignedInt64(decrypt(""), name));
                break;

            case 7:
                result = stream.readDate(name);
                break;

            case 10:
            case 25:
                result = new Long(stream.readUnsignedInt(name, decrypt("")));
                break;

            case 11:
                result = new Boolean(stream.readShort(name, decrypt("")) != 0);
                break;

            case 14:
                result = stream.readDecimal(name);
                break;

            case 29:

                // Associated kinds 4, 3 and 5 are references and queue a pointer; kind 1 is an
                // in-place struct; any other kind is rejected.
                if (field.assocKind == 4 || field.assocKind == 3 || field.assocKind == 5)
                {
                    int ptr = stream.readInt(name + decrypt(""), decrypt(""));
                    Log.log(Log.LEVEL_DEBUG, decrypt("") + ptr + decrypt("") + name);
                    pointerIds.addElement(new Integer(ptr));
                    result = null;
                    break;
                }

                else
                if (field.assocKind == 1)
                {
                    result = readStruct(field.assocClass, value);
                    break;
                }

                throw new RuntimeException(
                    Messages.translate(Messages.TKIND_NOT_SUPPORTED, Integer.toString(field.assocKind),
                    field));

            case 30:
                {
                    // A code 30 string carries a three-word header whose first word is the length
                    // and whose other two are skipped; a trailing zero character is dropped, so a
                    // length of 4 with text "abc" plus a zero gives "abc".
                    int length = (int)stream.readUnsignedInt(decrypt(""), decrypt(""));
                    stream.readUnsignedInt(decrypt(""), decrypt(""));
                    stream.readUnsignedInt(decrypt(""), decrypt(""));
                    String s = stream.readFixedString(length, name);
                    if (length != 0 && s.charAt(length - 1) == '\0') {
                        s = s.substring(0, length - 1);
                    }
                    result = s;
                    break;
                }

            case 31:
                {
                    // Code 31 has the same header and trailing-zero rule, but the characters are
                    // read as wide characters.
                    int length = (int)stream.readUnsignedInt(decrypt(""), decrypt(""));
                    stream.readUnsignedInt(decrypt(""), decrypt(""));
                    stream.readUnsignedInt(decrypt(""), decrypt(""));
                    String s = stream.readChars(name, length);
                    if (length != 0 && s.charAt(length - 1) == '\0') {
                        s = s.substring(0, length - 1);
                    }
                    result = s;
                    break;
                }

		    case 36:
				result = readStruct(field.assocClass, value);
				break;

            default:
                throw new RuntimeException(
                                          Messages.translate(Messages.CANNOT_HANDLE_COM_TYPE, name, Integer.toString(t)));
            }
        }
        else
        {
            // Types read completely in the first pass simply pass their value through.
            switch (t)
            {
                // read completely in the first pass
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 11:
            case 14:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 25:
            case 30:
            case 31:
                result = value;
                break;

            case 36:
                result = readStruct(field.assocClass, value);
                break;

            default:
                {
                    // a record is read in place, with no pointer of its own
                    if (t == 29 && field.assocKind == 1) {
                        result = readStruct(field.assocClass, value);
                        break;
                    }
                    // Takes the oldest queued id; because first-pass reads queue in order, this
                    // matches the pointer read for the same value.
                    int pointer =
                        ((Integer)pointerIds.firstElement()).intValue();
                    pointerIds.removeElementAt(0);

                    // A zero id means null was sent, and no referenced data follows in the stream.
                    if (pointer == 0) {
                        result = null;
                        break;
                    }

                    switch (t)
                    {
                    case 8:
                        result = stream.readWideString(name);
                        break;

                    case 9:
                    case 13:
                        {
                            // An object reference resolves to the local object when the registry
                            // knows it; otherwise a proxy is built for the reference's own
                            // interface id.
                            StdObjRef objRef = new StdObjRef(false, stream);

                            Object o = 
                                ObjectExportRegistry.deref(objRef);

                            result = (o == null)
                                      ? InterfaceDesc.createProxy(objRef, objRef.iid)
                                      : o;
                            break;
                        }

                    case 12:
                        {
                            Variant v = new Variant(name);
                            // The variant body is aligned to 8 bytes before it is read, matching
                            // the padding on the writing side.
                            stream.align(8);
                            v.readVariant(stream);
                            result = v.getVARIANT();
                            break;
                        }

                    case 29:
                        if (field.assocKind == 4 ||
                            field.assocKind == 3 ||
                            field.assocKind == 5)
                        {
                            StdObjRef oref = new StdObjRef(false, stream);
                            Object jObj = ObjectExportRegistry.deref(oref);

                            // A reference to an exported local object returns that object;
                            // otherwise the field wraps the reference when it has an associated
                            // class, or a proxy is built for the associated interface id.
                            if (jObj != null)
                            {
                                result = jObj;
                                break;
                            }
                            else
                            {
                                if (field.assocClass != null)
                                {
                                    result = field.wrap(oref);
                                    break;
                                }
                                else
                                {
                                    result = InterfaceDesc.createProxy(oref, field.assocUuid);
                                    break;
                                }
                            }

                        }

                        else
                        if (field.assocKind == 1)
                        {
                            result = readStruct(field.assocClass, value);
                            break;
                        }

                        throw new RuntimeException(Messages.translate(Messages.TKIND_NOT_SUPPORTED, Integer.toString(field.assocKind), field));

                    default:
                        throw new RuntimeException(Messages.translate(Messages.CANNOT_HANDLE_COM_TYPE, name, Integer.toString(t)));
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Returns the byte alignment for a parameter's type with the by-reference bit ignored; for
     * example code 5 gives 8, and so does code 5 with the by-reference bit set.
     */
    static int alignmentOf(Param param) {
        switch (param.vt & ~Variant.VT_BYREF) {
        case 2:
        case 11:
        case 18:
            return 2;

        case 3:
        case 4:
        case 8:
        case 9:
        case 10:
        case 13:
        case 19:
        case 22:
        case 23:
        case 25:
            return 4;

        case 5:
        case 6:
        case 7:
        case 12:
        case 20:
        case 21:
            return 8;

        case 16:
        case 17:
            return 1;

        case 29:
            if (param.assocKind == 4 ||
                param.assocKind == 3 ||
                param.assocKind == 5)
            {
                return 4;
            }
            break;

        case 36:
            break;

	    default: { 
            
                // An unknown type code is logged and gets alignment 0 instead of failing.
                Log.info(
                          Messages.translate(Messages.UNKNOWN_ALIGNMENT_FOR, param));
                return 0;
            }
        }

        // structures: arrays are referenced by pointer
        if (param.isArray()) {
           return 4;
        }

        return StructDesc.alignmentOf(param.assocClass);
    }

    /**
     * Loads a class by name and turns a missing class into an unchecked NoClassDefFoundError, so
     * callers need not declare it.
     */
    static Class  loadClass(String c) {
        try {
            return Class.forName(c);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    // Decodes an encoded string literal.
    private static String decrypt(String s) {
        // Each character is XORed with one of five keys chosen by its index modulo 5, so applying
        // the method twice gives back the input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 58;
                break;
            case 1:
                key = 115;
                break;
            case 2:
                key = 83;
                break;
            case 3:
                key = 90;
                break;
            default:
                key = 21;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

	/**
	 * Holder class found by name in unmarshalOut on its first use there and then reused by all
	 * instances.
	 */
	static Class cachedClass;
}
