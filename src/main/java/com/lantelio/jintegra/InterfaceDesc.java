package com.lantelio.jintegra;

import java.util.Hashtable;

/**
 * The description of a COM interface that a Java class implements: its IID,
 * its Java class and its members in vtable order.
 */
final class InterfaceDesc {
    /** The descriptions by IID. */
    static Hashtable descriptors = new Hashtable();

    Uuid iid;
    Class targetClass;
    InterfaceDesc baseInterface;
    int typeKind;
    Object typeInfo;
    private MemberDesc[] members;

    static {
        // Listed with no members, so getMember throws for every opnum on it.
        InterfaceDesc dispatch = new InterfaceDesc(ComConstants.IID_IDISPATCH, Object.class, null, 7, new MemberDesc[0]);
        descriptors.put(dispatch.iid, dispatch);
        // IEnumVARIANT, served by EnumerationWrapper: IUnknown's three methods, then Next, Skip, Reset, Clone
        Param celt = new Param("celt", Variant.VT_UI4, Param.IN, 8, null, null), hresult = new Param("hresult", 24, 0, 8, null, null);
        Param rgVar = new Param("rgVar", Variant.VT_VARIANT, Param.OUT, 8, Object.class, null);
        // rgVar's element count is given by parameter 0, celt.
        rgVar.arraySizeParamIndex = 0;
        // Type kind 3 puts Next at opnum 3, Skip at 4, Reset at 5 and Clone at 6.
        InterfaceDesc enumVariant = new InterfaceDesc(ComConstants.IID_IENUM_VARIANT, EnumerationWrapper.class,
            new InterfaceDesc(ComConstants.IID_IUNKNOWN, Object.class, null, 3, new MemberDesc[0]), 3, new MemberDesc[] {
                new MemberDesc("next", new Class[] { int.class, Object[].class, int[].class },
                    new Param[] { celt, rgVar, new Param("pCeltFetched", 16403, Param.OUT, 8, null, null), hresult }),
                new MemberDesc("skip", new Class[] { int.class }, new Param[] { celt, hresult }),
                new MemberDesc("reset", new Class[0], new Param[] { hresult }),
                new MemberDesc("clone", new Class[] { Object[].class },
                    new Param[] { new Param("ppEnum", 16397, Param.OUT, 3, null, ComConstants.IID_IENUM_VARIANT), hresult }) });
        descriptors.put(enumVariant.iid, enumVariant);
    }

    InterfaceDesc(Uuid iid, Class targetClass, InterfaceDesc baseInterface, int typeKind, MemberDesc[] members) {
        this.iid = iid;
        this.targetClass = targetClass;
        this.baseInterface = baseInterface;
        this.typeKind = typeKind;
        this.members = members;
    }

    /**
     * The member called by opnum: members follow IUnknown's three methods, and
     * IDispatch's four more on interfaces that derive from IDispatch (type kind 3
     * is an interface that derives from IUnknown only).
     */
    MemberDesc getMember(int opnum) {
        // On an IDispatch-derived interface opnum 7 is members[0]; an opnum below the offset gives
        // a negative index and throws.
        return members[opnum - (typeKind == 3 ? 3 : 7)];
    }

    static InterfaceDesc forIid(Uuid iid) {
        return (InterfaceDesc) descriptors.get(iid);
    }

    /** Gives the IID the name of its Java class in the runtime's logs. */
    static void registerIid(Uuid iid) {
        InterfaceDesc desc = forIid(iid);
        // Only described interfaces with a Java class get a name; other IIDs are left as they are.
        if (desc != null && desc.targetClass != null)
            ComConstants.uuidsToNames.put(iid, desc.targetClass.getName());
    }

    static MemberDesc getMemberDesc(Uuid iid, int opnum) {
        InterfaceDesc desc = forIid(iid);
        if (desc == null)
            throw new RuntimeException(Messages.translate(Messages.INTERFACE_IS_NULL, iid));
        return desc.getMember(opnum);
    }

    /** A proxy through which Java calls the interface iid of a COM object. */
    static Object createProxy(StdObjRef ref, Uuid iid) throws java.io.IOException {
        // A null iid gives an IDispatch proxy.
        return new Dispatch(ref, iid == null ? null : iid.toString());
    }
}
